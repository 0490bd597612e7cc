package com.example.mydidizufang.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	/** Writes the bitmap as picName.jpg into the app's folder on external storage. */
	public static void saveBitmap(Bitmap bm, String picName) {
		File dir = new File(Environment.getExternalStorageDirectory(), "mydidizufang");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, picName + ".jpg"))) {
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
