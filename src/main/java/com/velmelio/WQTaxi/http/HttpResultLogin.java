/*
 * Read uid and member_id through getData(); getData() returns null unless data was filled, so
 * check it before reading.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpResult;

/**
 * 登录结果：data holds the account's uid and member_id.
 */
public class HttpResultLogin extends HttpResult {
	private HttpResultLogin data;
	private String uid;
	private String member_id;

	public HttpResultLogin getData() {
		return data;
	}

	public String getUid() {
		return uid;
	}

	public String getMember_id() {
		return member_id;
	}
}
