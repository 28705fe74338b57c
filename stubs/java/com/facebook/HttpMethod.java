/*
 * Stand-in for the Facebook SDK's HTTP method of a Graph request (the SDK is not part of this project).
 */
package com.facebook;

public enum HttpMethod {
	/**
	 * Only GET and POST here; the SDK's enum also has DELETE.
	 */
	GET, POST
}
