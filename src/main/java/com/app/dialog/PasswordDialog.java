/*
 * Shows a full-screen translucent login dialog with username and password fields and two buttons.
 * Views are looked up in onCreate, and onStart then applies the stored button texts and title, so
 * button texts can be set before show(). Pressing accept dismisses the dialog and hands both
 * entered strings to the OnLoginListener. Pressing cancel dismisses it and then calls the optional
 * cancel listener.
 */
package com.app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.ussi.R;

public class PasswordDialog extends android.app.Dialog {

	TextView titleTextView;
	Button buttonAccept, buttonCancel;
	EditText edtUserName, edtPassword;

	String positiveText = "LOGIN", negativeText = "BACK";
	String title = "Login";

	public interface OnLoginListener {
		public void onLogin(String userName, String password);
	}

	OnLoginListener onLoginListener;
	View.OnClickListener onCancelButtonClickListener;

	public PasswordDialog(Context context) {
		super(context, android.R.style.Theme_Translucent);
	}

	public PasswordDialog(Context context, String title) {
		super(context, android.R.style.Theme_Translucent);
		this.title = title;
	}

	/**
	 * The title starts as null, so onStart hides the title view.
	 */
	public PasswordDialog(Context context, boolean noTitle) {
		super(context, android.R.style.Theme_Translucent);
		this.title = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.password_dialog);

		titleTextView = (TextView) this.findViewById(R.id.title);
		buttonAccept = (Button) this.findViewById(R.id.button_accept);
		buttonCancel = (Button) this.findViewById(R.id.button_cancel);

		edtUserName = (EditText) this.findViewById(R.id.edtUserName);
		edtPassword = (EditText) this.findViewById(R.id.edtPassword);

		// setting the stuff here
		buttonAccept.setTypeface(null, Typeface.BOLD);
		buttonCancel.setTypeface(null, Typeface.BOLD);

		buttonAccept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses first, then reports the entered text; the listener receives it raw,
				// including any spaces.
				dismiss();
				onLoginListener.onLogin(
					edtUserName.getText().toString(),
					edtPassword.getText().toString()
				);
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

	public String getTitle() {
		return title;
	}

	/**
	 * Needs onCreate to have run, since it touches titleTextView; null hides the view, and any
	 * other value shows it.
	 */
	public void setTitle(String title) {
		this.title = title;

		if (title == null) {
			titleTextView.setVisibility(View.GONE);
		} else {
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(title);
		}
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public Button getButtonAccept() {
		return buttonAccept;
	}

	public Button getButtonCancel() {
		return buttonCancel;
	}

	/**
	 * Stored uppercase, so "masuk" becomes "MASUK", and applied on the next onStart, so a change
	 * made while the dialog is showing waits until it starts again.
	 */
	public void setLoginButtonText(String positiveText) {
		this.positiveText = positiveText.toUpperCase();
	}

	public void setBackButtontext(String negativeText) {
		this.negativeText = negativeText.toUpperCase();
	}

	public void setOnLoginListener(OnLoginListener onSetookClickListener) {
		this.onLoginListener = onSetookClickListener;
	}

	public void setOnCancelButtonClickListener(View.OnClickListener onCancelButtonClickListener) {
		this.onCancelButtonClickListener = onCancelButtonClickListener;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on each start, re-applying both button texts and the title.
		buttonAccept.setText(positiveText);
		buttonCancel.setText(negativeText);
		setTitle(title);
	}

}
