package com.app.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message bar at the bottom of the activity's content: the text and one button that hides the
 * bar. With autoHide the bar also goes away by itself after a few seconds.
 */
public class SnackBar {

	private static final long HIDE_DELAY_MS = 3500;

	private final Activity activity;
	private final String text;
	private final String buttonText;
	private final boolean autoHide;
	private LinearLayout bar;

	public SnackBar(Activity activity, String text, String buttonText, boolean autoHide) {
		this.activity = activity;
		this.text = text;
		this.buttonText = buttonText;
		this.autoHide = autoHide;
	}

	public void show() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		float density = activity.getResources().getDisplayMetrics().density;

		bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(Color.rgb(0x32, 0x32, 0x32));
		bar.setPadding((int) (16 * density), (int) (6 * density), (int) (8 * density), (int) (6 * density));
		// Takes the touches on the bar so they do not reach the screen below it.
		bar.setClickable(true);

		TextView textView = new TextView(activity);
		textView.setText(text);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		bar.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		Button button = new Button(activity, null, android.R.attr.borderlessButtonStyle);
		button.setText(buttonText);
		button.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		bar.addView(button, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		content.addView(bar, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		if (autoHide) {
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, HIDE_DELAY_MS);
		}
	}

	private void dismiss() {
		if (bar != null && bar.getParent() != null) {
			((ViewGroup) bar.getParent()).removeView(bar);
		}
	}
}
