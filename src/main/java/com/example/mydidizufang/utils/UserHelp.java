package com.example.mydidizufang.utils;

import android.content.Context;
import android.text.TextUtils;

import com.example.mydidizufang.Api;
import com.example.mydidizufang.MyApplication;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserHelp {
	public interface aftergetservertime {
		void next(String token);

		void next(String dat, int status);
	}

	/**
	 * Asks the backend for its time, which is the token, and hands it to next.next(token) on the main
	 * thread. When the time can't be had, the user is told and next.next(message, -1) gets the failure.
	 */
	public static void checktoken(final Context context, final aftergetservertime next) {
		MyApplication.http.post(Api.GetServerTime, new AjaxParams(), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject ob = new JSONObject(t);
					if (TextUtils.equals("0", ob.getString("ret"))) {
						next.next(ob.getString("time"));
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				onFailure(null, t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				ToastUtil.showToast(context, "获取服务器时间失败");
				next.next(strMsg, -1);
			}
		});
	}
}
