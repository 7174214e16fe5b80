/*
 * Stand-in for xUtils 2's HttpRequest, kept only for its nested HttpMethod (the app only POSTs).
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		POST
	}
}
