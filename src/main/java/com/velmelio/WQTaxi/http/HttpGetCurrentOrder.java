/*
 * A request carrying a uid; its constructor sets the inherited funcName to the current-order path.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpRequest;

public class HttpGetCurrentOrder extends HttpRequest {
	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public HttpGetCurrentOrder() {
		super();
		this.funcName = "users/getCurrentOrder";
	}

}
