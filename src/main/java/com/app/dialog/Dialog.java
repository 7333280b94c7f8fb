package com.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Message dialog in a translucent, title-less window, like PasswordDialog: a title, a message
 * (plain or HTML) and an accept button, plus a cancel button once a cancel text is set. Both
 * buttons close the dialog first and then run their listener, if one is set. The int type of the
 * four-argument constructor tells what kind of message it is (0 question, 1 information, ...);
 * every kind looks the same, the caller decides the buttons.
 */
public class Dialog extends android.app.Dialog {

	TextView titleTextView, messageTextView;
	Button buttonAccept, buttonCancel;

	String title;
	CharSequence message = "";
	/**
	 * Applied to the views in onStart, so values set before show() take effect. The cancel
	 * button stays hidden while negativeText is null.
	 */
	String positiveText = "OK", negativeText = null;

	View.OnClickListener onAcceptButtonClickListener;
	View.OnClickListener onCancelButtonClickListener;

	public Dialog(Context context, String title) {
		super(context, android.R.style.Theme_Translucent);
		this.title = title;
	}

	public Dialog(Context context, String title, String message) {
		super(context, android.R.style.Theme_Translucent);
		this.title = title;
		this.message = message;
	}

	public Dialog(Context context, String title, String message, int type) {
		super(context, android.R.style.Theme_Translucent);
		this.title = title;
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView; Android rejects window features requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		Context context = getContext();

		// Dimmed full-window background with a white card in the middle.
		FrameLayout root = new FrameLayout(context);
		root.setBackgroundColor(Color.argb(0x88, 0, 0, 0));

		LinearLayout card = new LinearLayout(context);
		card.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable cardBackground = new GradientDrawable();
		cardBackground.setColor(Color.WHITE);
		cardBackground.setCornerRadius(dp(4));
		card.setBackground(cardBackground);
		card.setPadding(dp(24), dp(24), dp(16), dp(8));
		FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		cardParams.setMargins(dp(32), dp(32), dp(32), dp(32));
		root.addView(card, cardParams);

		titleTextView = new TextView(context);
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleTextView.setTypeface(null, Typeface.BOLD);
		titleTextView.setPadding(0, 0, dp(8), dp(12));
		card.addView(titleTextView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Long messages scroll inside the card; the buttons stay visible below.
		ScrollView scroll = new ScrollView(context);
		messageTextView = new TextView(context);
		messageTextView.setTextColor(Color.DKGRAY);
		messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		messageTextView.setPadding(0, 0, dp(8), dp(8));
		scroll.addView(messageTextView);
		card.addView(scroll, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.END);
		card.addView(buttons, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		buttonCancel = new Button(context, null, android.R.attr.borderlessButtonStyle);
		buttonAccept = new Button(context, null, android.R.attr.borderlessButtonStyle);
		buttonAccept.setTypeface(null, Typeface.BOLD);
		buttonCancel.setTypeface(null, Typeface.BOLD);
		buttons.addView(buttonCancel);
		buttons.addView(buttonAccept);

		setContentView(root, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		buttonAccept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (onAcceptButtonClickListener != null) {
					onAcceptButtonClickListener.onClick(v);
				}
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (onCancelButtonClickListener != null) {
					onCancelButtonClickListener.onClick(v);
				}
			}
		});
	}

	private int dp(int value) {
		return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setMessage(String message) {
		this.message = message;
		applyTexts();
	}

	/**
	 * Renders the HTML (headings, bold, line breaks) as styled text in the message area.
	 */
	@SuppressWarnings("deprecation")
	public void setHtmlMessage(String html) {
		this.message = Html.fromHtml(html);
		applyTexts();
	}

	public void setPositiveButtonText(String positiveText) {
		this.positiveText = positiveText;
		applyTexts();
	}

	public void setNegativeButtontext(String negativeText) {
		this.negativeText = negativeText;
		applyTexts();
	}

	public void setOnAcceptButtonClickListener(View.OnClickListener onAcceptButtonClickListener) {
		this.onAcceptButtonClickListener = onAcceptButtonClickListener;
	}

	public void setOnCancelButtonClickListener(View.OnClickListener onCancelButtonClickListener) {
		this.onCancelButtonClickListener = onCancelButtonClickListener;
	}

	@Override
	public void onStart() {
		super.onStart();
		applyTexts();
	}

	/**
	 * Copies title, message and button texts into the views; does nothing before onCreate.
	 */
	private void applyTexts() {
		if (buttonAccept == null) {
			return;
		}
		if (title == null) {
			titleTextView.setVisibility(View.GONE);
		} else {
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(title);
		}
		messageTextView.setText(message);
		buttonAccept.setText(positiveText);
		if (negativeText == null) {
			buttonCancel.setVisibility(View.GONE);
		} else {
			buttonCancel.setVisibility(View.VISIBLE);
			buttonCancel.setText(negativeText);
		}
	}
}
