/*
 * Shows a translucent dialog with a NumberProgressBar, a message, a detail line and a progress
 * number text. Setters store values in fields and call onProgressChanged, which queues at most one
 * pending message to a Handler. The handler then copies the fields into the views on the handler's
 * thread. setProgress reaches the bar only while the dialog is started, tracked by mHasStarted
 * between onStart and onStop.
 */
package com.app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Window;
import android.widget.TextView;

import com.app.dialog.widget.NumberProgressBar;
import com.mobile.ussi.R;

public class ProgressBarDialog extends android.app.Dialog {

	private NumberProgressBar lProgress;

	private TextView progressMessage, progressMessageDetail, progressNumber;

	private CharSequence mMessage;

	private String mProgressDetailMessage = "";
	private String mProgressNumber = "";

	private int mMax = 0, mProgressVal, mIncrementBy;
	private boolean mHasStarted;
	private Handler mViewUpdateHandler;

	public ProgressBarDialog(Context context) {
		super(context, android.R.style.Theme_Translucent);
		initFormats();
		init();

		// Created with no Looper argument, so it runs on the thread that builds the dialog.
		mViewUpdateHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Update the messages and the progress number
				int progress = lProgress.getProgress();
				int max = lProgress.getMax();

				progressMessage.setText(mMessage);
				progressMessageDetail.setText(mProgressDetailMessage);
				// An empty number text is rebuilt from the bar, so progress 3 of max 10 shows
				// "3/10"; null is shown as empty, and any other custom text is kept as is.
				if (mProgressNumber != null) {
					if (mProgressNumber.length() == 0) {
						mProgressNumber = progress + "/" + max;
					}
				} else {
					mProgressNumber = "";
				}

				// Applies a normal-style span across the whole text before showing it.
				SpannableString tmp = new SpannableString(mProgressNumber);
				tmp.setSpan(new StyleSpan(Typeface.NORMAL), 0, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				progressNumber.setText(tmp);
			}
		};

		if (mMax > 0)
			setMax(mMax);
		if (mProgressVal > 0)
			setProgress(mProgressVal);
		if (mIncrementBy > 0)
			incrementProgressBy(mIncrementBy);
		onProgressChanged();
	}

	private void initFormats() {
	}

	void init() {
		requestWindowFeature((int) Window.FEATURE_NO_TITLE);

		setContentView(R.layout.progress_number_dialog);
		lProgress = (NumberProgressBar) findViewById(R.id.numberProgressBar1);

		progressMessage = (TextView) findViewById(R.id.progress_message);
		progressNumber = (TextView) findViewById(R.id.progress_number);
		progressMessageDetail = (TextView) findViewById(R.id.progress_message_detail);
	}

	@Override
	public void onStart() {
		super.onStart();
		mHasStarted = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHasStarted = false;
	}

	/**
	 * When started, updates the bar and rebuilds the number text, so value 4 with max 8 gives
	 * "4/8"; otherwise only mProgressVal is stored.
	 */
	public void setProgress(int value) {
		if (mHasStarted) {
			lProgress.setProgress(value);
			mProgressNumber = getProgress() + "/" + getMax();
			onProgressChanged();
		} else {
			mProgressVal = value;
		}
	}

	public int getProgress() {
		if (lProgress != null) {
			return lProgress.getProgress();
		}
		return mProgressVal;
	}

	/**
	 * Changes the bar's max without rebuilding the number text, so a non-empty text keeps the old
	 * max until progress changes.
	 */
	public void setMax(int max) {
		if (lProgress != null) {
			lProgress.setMax(max);
			onProgressChanged();
		} else {
			mMax = max;
		}
	}

	public int getMax() {
		if (lProgress != null) {
			return lProgress.getMax();
		}
		return mMax;
	}

	public void incrementProgressBy(int diff) {
		if (lProgress != null) {
			lProgress.incrementProgressBy(diff);
			mProgressNumber = getProgress() + "/" + getMax();
			onProgressChanged();
		} else {
			mIncrementBy += diff;
		}
	}

	private void onProgressChanged() {
		// Skips sending if an update is already queued, so rapid setter calls collapse into one
		// view refresh that reads the latest fields.
		if ((mViewUpdateHandler != null) && !mViewUpdateHandler.hasMessages(0)) {
			mViewUpdateHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void show() {

		// Each show starts the bar from zero.
		lProgress.setProgress(0);
		super.show();
	}

	public void setProgressMessageDetail(String progressDetailMessage) {
		this.mProgressDetailMessage = progressDetailMessage;
		onProgressChanged();
	}

	public void setProgressMessageNumber(String progressMessageNumber) {
		// A custom text replaces the "progress/max" form until the next setProgress or
		// incrementProgressBy; an empty string lets the handler rebuild it.
		this.mProgressNumber = progressMessageNumber;
		onProgressChanged();
	}

	public void setMessage(String mMessage) {
		this.mMessage = mMessage;
		onProgressChanged();
	}
}
