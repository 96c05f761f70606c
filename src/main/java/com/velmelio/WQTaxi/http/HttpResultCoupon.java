/*
 * Reply with the base code and message, plus end_time and amount, both kept as unparsed strings.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpResult;

/**
 * 优惠券：到期时间和金额。
 */
public class HttpResultCoupon extends HttpResult {
	private String end_time;
	private String amount;

	public String getEnd_time() {
		return end_time;
	}

	public String getAmount() {
		return amount;
	}
}
