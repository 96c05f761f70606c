/*
 * funcName, not the class name, decides the call: it lists collected addresses, posting uid and p
 * and omitting either while it is null.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpRequest;

/**
 * 收藏的地址（users/getCollectAddr）
 */
public class HttpRequestSearchAllAds extends HttpRequest {
	private String uid;
	private String p;

	public HttpRequestSearchAllAds() {
		super();
		this.funcName = "users/getCollectAddr";
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setP(String p) {
		this.p = p;
	}
}
