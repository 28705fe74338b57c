/*
 * Stand-in for the Facebook SDK's Graph response (the SDK is not part of this project):
 * the answered object, or none and the error the stand-in Graph gave.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {

	private final GraphObject graphObject;
	/**
	 * A plain message read only by toString; the SDK's Response gives a FacebookRequestError
	 * through getError.
	 */
	private final String error;

	Response(GraphObject graphObject, String error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public GraphObject getGraphObject() {
		return graphObject;
	}

	@Override
	public String toString() {
		return "{Response: " + (error != null ? "error: " + error : graphObject.getInnerJSONObject()) + "}";
	}
}
