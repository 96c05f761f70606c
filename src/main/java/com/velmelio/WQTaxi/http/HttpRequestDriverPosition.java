/*
 * lat and lon are primitive doubles, so genParams always sends them: unset they go as "0.0", and
 * 23.5 goes as "23.5". pro_type is skipped while null.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpRequest;

/**
 * 附近车辆（users/getDriverPosition）
 */
public class HttpRequestDriverPosition extends HttpRequest {
	private double lat;
	private double lon;
	private String pro_type;

	public HttpRequestDriverPosition() {
		super();
		this.funcName = "users/getDriverPosition";
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setPro_type(String pro_type) {
		this.pro_type = pro_type;
	}
}
