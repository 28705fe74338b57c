/*
 * Stand-in for the Facebook SDK's Graph object (the SDK is not part of this project):
 * the JSON object that the stand-in Graph answered with.
 */
package com.facebook.model;

import org.json.JSONObject;

/**
 * A class with a public constructor here; in the SDK it is an interface made through
 * GraphObject.Factory.
 */
public class GraphObject {

	private final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}
}
