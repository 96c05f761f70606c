/*
 * Posts only uid; with uid unset, genParams adds nothing, and the call carries no parameters of
 * its own.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpRequest;

/**
 * 个人信息（users/getUserInfo）
 */
public class HttpRequestGetUserInfo extends HttpRequest {
	private String uid;

	public HttpRequestGetUserInfo() {
		super();
		this.funcName = "users/getUserInfo";
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
