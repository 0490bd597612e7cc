package com.example.mydidizufang.utils;

public class CommonUtils {
	private static long lastClickTime;

	/** True for a call within 800 ms after the last one that passed. */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long gap = time - lastClickTime;
		if (0 < gap && gap < 800) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
