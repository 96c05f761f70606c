/*
 * A result type whose data field is another instance of this same class.
 */
package com.velmelio.WQTaxi.http;

import com.velmelio.WQTaxi.tools.HttpResult;

public class HttpResultEditPeopleInfo extends HttpResult {
	public HttpResultEditPeopleInfo data;
}
