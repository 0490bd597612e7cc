package com.example.mydidizufang.utils;

import java.util.ArrayList;

/** The photos picked for the screens, shared through the class. */
public class Bimp {
	public static int max = 0;
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
	public static ArrayList<ImageItem> tempSelectBitmap2 = new ArrayList<ImageItem>();
}
