/*
 * A request carrying a mobile number; the field is public and also has a getter and setter.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpRequest;

public class HttpRequestCode extends HttpRequest {

	public String mobile;

	public HttpRequestCode() {
		super();
		this.funcName = "users/sendSMS";
		
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	

}
