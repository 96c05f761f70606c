/*
 * status has no setter, so only reflection, such as a JSON parser, can fill it.
 */
package com.velmelio.WQTaxi.bean;

/**
 * 推送消息里的 type：订单状态。
 */
public class TypeBean {
	private String status;

	public String getStatus() {
		return status;
	}
}
