package com.velmelio.WQTaxi.tools;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.tsz.afinal.http.AjaxParams;

/**
 * Base of the requests: the request object itself is posted as the params. A subclass sets
 * funcName (the path under basePath) and its own fields; genParams copies those fields in.
 */
public class HttpRequest extends AjaxParams {
	// Server address: the setting (system property) wqtaxi.server, by default the server on this machine.
	public static String basePath = System.getProperty("wqtaxi.server", "http://127.0.0.1:8088/");
	public static String picPath = basePath;

	protected String funcName;

	public HttpRequest() {
		super();
	}

	public String getFuncName() {
		return basePath + funcName;
	}

	/**
	 * Puts every non-static, non-null field the subclass declares, name = field name, value as text.
	 */
	public void genParams() {
		for (Field field : getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
				continue;
			}
			try {
				field.setAccessible(true);
				Object value = field.get(this);
				if (value != null) {
					put(field.getName(), String.valueOf(value));
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
