/*
 * Both levels use this class: getData() returns the inner object that carries head_pic, nickname
 * and mobile. The outer object's own three fields are separate and are not copied from the inner
 * one.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpResult;

/**
 * 个人信息：data holds the head picture path, nickname and phone.
 */
public class HttpResultGetUserInfo extends HttpResult {
	private HttpResultGetUserInfo data;
	private String head_pic;
	private String nickname;
	private String mobile;

	public HttpResultGetUserInfo getData() {
		return data;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public String getNickname() {
		return nickname;
	}

	public String getMobile() {
		return mobile;
	}
}
