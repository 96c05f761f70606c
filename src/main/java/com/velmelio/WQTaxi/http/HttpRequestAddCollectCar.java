/*
 * Request that carries uid and did as post fields; genParams sends each under its field name and
 * skips any left null.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpRequest;

/**
 * 收藏司机（users/addCollectCar）
 */
public class HttpRequestAddCollectCar extends HttpRequest {
	private String uid;
	private String did;

	public HttpRequestAddCollectCar() {
		super();
		this.funcName = "users/addCollectCar";
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setDid(String did) {
		this.did = did;
	}
}
