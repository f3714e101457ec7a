/*
 * Holds the base server URL and a path derived from it.
 */
package com.evnovik.bestwealth.util;

public class BaseHelper {

	public static final String BASE_URL = "https://www.service.example";
	public static final String OTHER = BASE_URL + "/other";

}
