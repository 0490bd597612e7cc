/*
 * Builds, once per process in onCreate, the shared statics that other classes read through
 * MyApplication: the config preferences, the HTTP client, the initialized image loader with one
 * placeholder option per contract page, and an empty landlord record. All of them stay null until
 * onCreate has run.
 */
package com.example.mydidizufang;

import android.app.Application;

import com.example.mydidizufang.bean.FangdongBean;
import com.example.mydidizufang.utils.SharedPrefsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.tsz.afinal.FinalHttp;

public class MyApplication extends Application {
	public static SharedPrefsUtil sp;
	public static FinalHttp http;
	public static ImageLoader fb;
	public static FangdongBean fangdong;
	public static DisplayImageOptions leaseContract1, leaseContract2;

	@Override
	public void onCreate() {
		super.onCreate();
		sp = new SharedPrefsUtil(this);
		http = new FinalHttp();
		fb = ImageLoader.getInstance();
		fb.init(ImageLoaderConfiguration.createDefault(this));
		leaseContract1 = contractOptions(R.drawable.contract_first);
		leaseContract2 = contractOptions(R.drawable.contract_last);
		fangdong = new FangdongBean();
	}

	/**
	 * Shows the given placeholder both when the image URI is empty and when loading fails.
	 */
	private static DisplayImageOptions contractOptions(int placeholder) {
		return new DisplayImageOptions.Builder().showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
				.build();
	}
}
