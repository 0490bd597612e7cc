/*
 * Encodes a bitmap as a JPEG at quality 100 and returns the bytes, all held in memory.
 */
package com.example.mydidizufang.photountil;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
	public static byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}
}
