/*
 * Wraps an AsyncTask around three optional listeners. onBegin runs before the background step,
 * onWorking produces the result off the main thread, and onFinish receives that result afterwards.
 * Listeners must be set before execute() to take part.
 */
package com.app.general;

import android.os.AsyncTask;

public class TaskLoader extends AsyncTask<Void, Void, Object> {

	public interface OnTaskBeginListener {
		void onBegin();
	}

	public interface OnTaskFinishedListener {
		void onFinish(Object result);
	}

	public interface OnTaskWorkingListener {
		Object onWorking();
	}

	private OnTaskBeginListener onTaskBeginListener;
	private OnTaskFinishedListener onTaskFinishedListener;
	private OnTaskWorkingListener onTaskWorkingListener;

	public void setOnTaskBeginListener(OnTaskBeginListener onTaskBeginListener) {
		this.onTaskBeginListener = onTaskBeginListener;
	}

	public void setOnTaskWorkingListener(OnTaskWorkingListener onTaskWorkingListener) {
		this.onTaskWorkingListener = onTaskWorkingListener;
	}

	public void setOnTaskfinishedListener(OnTaskFinishedListener onTaskFinishedListener) {
		this.onTaskFinishedListener = onTaskFinishedListener;
	}

	@Override
	protected Object doInBackground(Void... voids) {
		// Without a working listener, the task still completes and hands Boolean false to
		// onFinish.
		if (onTaskWorkingListener != null)
			return onTaskWorkingListener.onWorking();
		else
			return false;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (onTaskBeginListener != null)
			onTaskBeginListener.onBegin();
	}

	@Override
	protected void onPostExecute(Object o) {
		// The finish listener receives whatever onWorking returned, including null.
		if (onTaskFinishedListener != null)
			onTaskFinishedListener.onFinish(o);
	}
}
