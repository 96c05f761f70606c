package com.velmelio.WQTaxi.tools;

/**
 * The reply envelope every call shares: code and the message for the user.
 */
public class HttpResult {
	public String code;
	public String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
