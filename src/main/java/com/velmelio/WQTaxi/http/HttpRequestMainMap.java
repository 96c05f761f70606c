/*
 * Sends lat, lon, uid and device_id. The coordinates here are Strings, so an unset one is omitted
 * rather than sent as "0.0" as in the driver lookup.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpRequest;

/**
 * 上传用户位置（users/setUserPosition）
 */
public class HttpRequestMainMap extends HttpRequest {
	private String lat;
	private String lon;
	private String uid;
	private String device_id;

	public HttpRequestMainMap() {
		super();
		this.funcName = "users/setUserPosition";
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
}
