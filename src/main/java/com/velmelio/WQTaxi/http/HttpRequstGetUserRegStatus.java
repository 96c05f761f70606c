/*
 * A request carrying a phone String; its constructor sets the inherited funcName to the
 * registration-status path.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpRequest;

public class HttpRequstGetUserRegStatus extends HttpRequest {
	private String phone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public HttpRequstGetUserRegStatus() {
		super();
		this.funcName = "users/getUserRegStatus";
		
	}

}
