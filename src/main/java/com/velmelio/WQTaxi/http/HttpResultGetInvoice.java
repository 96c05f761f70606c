/*
 * A result type pairing a data object of type HttpRequestGetInvoice with an int invoice_money,
 * which stays 0 until it is set.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpResult;

public class HttpResultGetInvoice extends HttpResult {
  private HttpRequestGetInvoice data;
  private int invoice_money;

public int getInvoice_money() {
	return invoice_money;
}

public void setInvoice_money(int invoice_money) {
	this.invoice_money = invoice_money;
}

public HttpRequestGetInvoice getData() {
	return data;
}

public void setData(HttpRequestGetInvoice data) {
	this.data = data;
}
  
}
