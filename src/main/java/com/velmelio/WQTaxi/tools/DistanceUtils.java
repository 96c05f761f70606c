package com.velmelio.WQTaxi.tools;

import java.util.Locale;

public class DistanceUtils {

	/**
	 * @param km 距离（公里）
	 * @return 如 "3.25公里"
	 */
	public static String calculationDistance(double km) {
		return String.format(Locale.US, "%.2f", km) + "公里";
	}
}
