// Stand-in for afinal's FinalHttp (the library is not served): a real HTTP POST on a background
// thread, with onStart on the caller's thread and the result on the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {
	public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
		callBack.onStart();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", params.getContentType());
					params.writeTo(conn.getOutputStream());
					if (conn.getResponseCode() >= 300) {
						throw new IOException(conn.getResponseCode() + " " + conn.getResponseMessage());
					}
					final T result = (T) new String(conn.getInputStream().readAllBytes(), "UTF-8");
					main.post(() -> callBack.onSuccess(result));
				} catch (final Exception e) {
					main.post(() -> callBack.onFailure(e, e.getMessage()));
				}
			}
		}.start();
	}
}
