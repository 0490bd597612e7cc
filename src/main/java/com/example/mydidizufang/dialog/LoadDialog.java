package com.example.mydidizufang.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/** A modal progress dialog showing the given text. */
public class LoadDialog extends ProgressDialog {
	public LoadDialog(Context context, String text) {
		super(context);
		setMessage(text);
		setCancelable(false);
	}
}
