/*
 * Carries phone, code and user_pwd, which genParams posts under exactly those names, so renaming a
 * field renames the server parameter; null fields are left out.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpRequest;

/**
 * 忘记密码（users/forgotPassword）
 */
public class HttpRequestForgotPassword extends HttpRequest {
	private String code;
	private String phone;
	private String user_pwd;

	public HttpRequestForgotPassword() {
		super();
		this.funcName = "users/forgotPassword";
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setUser_pwd(String user_pwd) {
		this.user_pwd = user_pwd;
	}
}
