/*
 * Posts user_name, user_pwd and device_id under those names; the values go as given, with no
 * trimming or hashing here, and a null one is left out.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpRequest;

/**
 * 登录（users/login）
 */
public class HttpRequestLogin extends HttpRequest {
	private String user_name;
	private String user_pwd;
	private String device_id;

	public HttpRequestLogin() {
		super();
		this.funcName = "users/login";
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUser_pwd(String user_pwd) {
		this.user_pwd = user_pwd;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
}
