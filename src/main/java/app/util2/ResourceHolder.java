/*
 * Holds two public static string arrays, titles and hints, each filled with 27 CipherStrings
 * results when the class loads, and a static ResourceCallback field set through setCallback. All
 * entries are computed once during static initialization. An exception there surfaces as
 * ExceptionInInitializerError and leaves the class unusable.
 */
package app.util2;

import app.callbacks.ResourceCallback;
import app.ids.CipherStrings;

public class ResourceHolder {

	/**
	 * Public and not final, so any caller can replace the array or change its entries.
	 */
	public static String[] titles = {
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
	};

	/**
	 * Holds the same number of entries as titles, 27.
	 */
	public static String[] hints = {
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
			CipherStrings.decrypt("", ""),
	};

	/**
	 * Written only through setCallback; each call replaces the earlier callback, and passing null
	 * clears it.
	 */
	private static ResourceCallback callback;

	public static void setCallback(ResourceCallback callback) {
		ResourceHolder.callback = callback;
	}
}
