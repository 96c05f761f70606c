package com.velmelio.WQTaxi.bean;

import java.util.List;

/**
 * 启动页广告（driver/getBootPic）：the reply and each picture of data are this one class.
 */
public class KPBean {
	private List<KPBean> data;
	private String path;

	public List<KPBean> getData() {
		return data;
	}

	public String getPath() {
		return path;
	}
}
