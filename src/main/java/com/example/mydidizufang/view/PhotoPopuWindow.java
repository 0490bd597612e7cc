package com.example.mydidizufang.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.mydidizufang.R;

/** The bottom popup for a contract page: taking a photo or choosing one from the album. */
public class PhotoPopuWindow extends PopupWindow {
	public PhotoPopuWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(View.inflate(context, R.layout.popup_photo, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		getContentView().findViewById(R.id.tv_camera).setOnClickListener(itemsOnClick);
		getContentView().findViewById(R.id.tv_album).setOnClickListener(itemsOnClick);
	}
}
