/*
 * A request with no fields of its own; its constructor only sets funcName.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpRequest;

public class HttpGetVersion extends HttpRequest {

	public HttpGetVersion() {
		super();
		this.funcName = "users/getVersion";

	}
}
