/*
 * Holds one picked photo as a bitmap, which stays null until set.
 */
package com.example.mydidizufang.utils;

import android.graphics.Bitmap;

public class ImageItem {
	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
