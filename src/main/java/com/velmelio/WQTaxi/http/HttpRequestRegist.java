/*
 * Posts phone, user_pwd, code and device_id, and drops any that are null. genParams takes them in
 * getDeclaredFields order, which Java does not promise, so nothing may rely on parameter order.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpRequest;

/**
 * 注册（users/regist）
 */
public class HttpRequestRegist extends HttpRequest {
	private String phone;
	private String user_pwd;
	private String code;
	private String device_id;

	public HttpRequestRegist() {
		super();
		this.funcName = "users/regist";
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setUser_pwd(String user_pwd) {
		this.user_pwd = user_pwd;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
}
