package com.evnevex.panel.daemon.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {
	/**
	 * Rounds half up to the given number of decimal places, e.g. round(12.345, 2) is 12.35.
	 */
	public static double round(double value, int places) {
		return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}
}
