package com.app.dialog.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with the percentage drawn in the bar: the reached part left of the
 * text, the unreached part right of it. Declared in the progress_number_dialog layout and driven
 * by ProgressBarDialog.
 */
public class NumberProgressBar extends View {

	private int mMax = 100;
	private int mProgress = 0;

	private final int reachedColor = Color.rgb(66, 145, 241);
	private final int unreachedColor = Color.rgb(204, 204, 204);

	private final float barHeight;
	private final float textOffset;
	private final Paint reachedPaint;
	private final Paint unreachedPaint;
	private final Paint textPaint;

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		float scaled = context.getResources().getDisplayMetrics().scaledDensity;
		barHeight = 2f * density;
		textOffset = 3f * density;

		reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		reachedPaint.setColor(reachedColor);
		unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		unreachedPaint.setColor(unreachedColor);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(reachedColor);
		textPaint.setTextSize(10f * scaled);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wanted = (int) Math.max(textPaint.descent() - textPaint.ascent(), barHeight)
				+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;

		String text = getPercent() + "%";
		float textWidth = textPaint.measureText(text);
		float usable = right - left - textWidth - 2 * textOffset;
		if (usable < 0) {
			usable = 0;
		}

		float reachedEnd = left + usable * getProgress() / (float) (getMax() > 0 ? getMax() : 1);
		if (reachedEnd > left) {
			canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
		}

		float textStart = reachedEnd + (reachedEnd > left ? textOffset : 0);
		float textBaseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(text, textStart, textBaseline, textPaint);

		float unreachedStart = textStart + textWidth + textOffset;
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
		}
	}

	private int getPercent() {
		if (mMax <= 0) {
			return 0;
		}
		return (int) (mProgress * 100L / mMax);
	}

	public int getMax() {
		return mMax;
	}

	/**
	 * Ignored unless positive; a progress above the new maximum is cut down to it.
	 */
	public void setMax(int max) {
		if (max > 0) {
			mMax = max;
			if (mProgress > mMax) {
				mProgress = mMax;
			}
			invalidate();
		}
	}

	public int getProgress() {
		return mProgress;
	}

	/**
	 * Kept within 0..max.
	 */
	public void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > mMax) {
			progress = mMax;
		}
		mProgress = progress;
		invalidate();
	}

	public void incrementProgressBy(int by) {
		setProgress(mProgress + by);
	}
}
