/*
 * Holds one static method whose body is empty, so calling it does nothing.
 */
package com.evnovik.bestwealth.util;

public class UIUtil {

	public static void startStrategyDetailActivity() {
	}

}
