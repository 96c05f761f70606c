package com.velmelio.WQTaxi.tools;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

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

	/**
	 * The message of a failure body in this form; the fallback when the body is not JSON, as with
	 * a network error's text, or has no message.
	 */
	public static String messageOf(String body, String fallback) {
		try {
			HttpResult result = new Gson().fromJson(body, HttpResult.class);
			if (result != null && result.message != null) {
				return result.message;
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		return fallback;
	}
}
