/*
 * Fixes each screen's start-up order: the layout from getLayoutId is set first, so initView can
 * find its views, then initData runs, then initListener.
 */
package com.example.mydidizufang.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initView();
		initData();
		initListener();
	}

	public abstract int getLayoutId();

	public abstract void initView();

	public abstract void initData();

	public abstract void initListener();
}
