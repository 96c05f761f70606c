/*
 * genParams sends the four text fields under their own names, and a field left unset is null and
 * is not posted at all, so the server sees no key rather than an empty one. It is the only request
 * class here with getters as well as setters.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpRequest;

/**
 * 评价订单（users/commentOrder）
 */
public class HttpRequestCommOrder extends HttpRequest {
	private String content;
	private String grade;
	private String status;
	private String order_id;

	public HttpRequestCommOrder() {
		super();
		this.funcName = "users/commentOrder";
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
