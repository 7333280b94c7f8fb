/*
 * Shows a translucent, title-less dialog with a single message line; the static show helpers
 * build, configure and display it in one call.
 */
package com.app.dialog;

import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.mobile.ussi.R;

public class ProgressDialog extends android.app.Dialog {
	
	private TextView tmessage;
	String message = "";

	public ProgressDialog(Context context) {
		super(context, android.R.style.Theme_Translucent);
		init(context,"");
	}

	public ProgressDialog(Context context,String message) {
		super(context, android.R.style.Theme_Translucent);
		init(context,message);
	}
    /**
     * Not cancelable, so the back button does not close it; the caller must dismiss the returned
     * dialog.
     */
    public static ProgressDialog show(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context,message);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }	
    public static ProgressDialog show(Context context, String message,boolean allowCancel) {
        ProgressDialog progressDialog = new ProgressDialog(context,message);
        progressDialog.setCancelable(allowCancel);
        progressDialog.show();
        return progressDialog;
    }	

	private void init(Context context,String message) {
		requestWindowFeature((int) Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialogprogress);
		this.message = message;

		tmessage = (TextView) findViewById(R.id.message);
		tmessage.setText(message);
	}
	/**
	 * Changes only the text view; the message field keeps the value given to the constructor.
	 */
	public void setMessage(String message){
		tmessage.setText(message);
	}
	

}
