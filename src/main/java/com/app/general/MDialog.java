/*
 * Builds ready-made MaterialDialog and Snackbar objects that share the app's primary colour and
 * fixed button labels. Each method configures a builder or Snackbar and returns it without showing
 * it, so callers must call show() themselves. Some overloads only supply defaults and hand off to
 * a fuller overload. The Snackbar variants first build the base alert and then restyle its view.
 */
package com.app.general;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.mobile.ussi.R;

public class MDialog {
	/**
	 * The dialog has indeterminate progress and cannot be cancelled, so back presses and outside
	 * touches leave it open. The caller must dismiss it when the work ends.
	 */
	public static MaterialDialog getProgressDialog(Context context, String message) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
				.content(message)
				.titleColor(ContextCompat.getColor(context, R.color.colorPrimary))
				.widgetColor(ContextCompat.getColor(context, R.color.colorPrimary))
				.cancelable(false)
				.progress(true, 0);

		// build() only creates the dialog. Nothing appears until the caller shows it.
		return  builder.build();
	}

	public static MaterialDialog getQuestionMessageBox (Context context, String title, String message, final MaterialDialog.SingleButtonCallback positiveButtonCallback) {
		// The default negative action just closes the dialog, so callers that only care about "YA"
		// can omit the second callback.
		MaterialDialog.SingleButtonCallback negativeCallback = new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
				dialog.dismiss();
			}
		};
		return getQuestionMessageBox(context, title, message, positiveButtonCallback, negativeCallback);
	}

	public static MaterialDialog getQuestionMessageBox (Context context, String title, String message, final MaterialDialog.SingleButtonCallback positiveButtonCallback,  final  MaterialDialog.SingleButtonCallback negativeButtonCallback) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
				.title(title)
				.content(message)
				.titleColor(ContextCompat.getColor(context, R.color.colorPrimary))
				.negativeColor(ContextCompat.getColor(context, R.color.colorPrimary))
				.positiveColor(ContextCompat.getColor(context, R.color.colorPrimary))
				.negativeText("TIDAK")
				.positiveText("YA");

		// Both callbacks are registered exactly as given. Any dismissal beyond the library's own
		// handling is up to the callback.
		builder.onPositive(positiveButtonCallback);

		builder.onNegative(negativeButtonCallback);

		return builder.build();
	}

	public static MaterialDialog getSingleChoiceDialog(Context context, String title, String[] items, MaterialDialog.ListCallbackSingleChoice callBack) {
		// Passes -1 as the selected index, so no item starts checked, and uses "Pilih" as the
		// confirm button label.
		return getSingleChoiceDialog(context, title, items, "Pilih", -1, callBack);
	}

	public static MaterialDialog getSingleChoiceDialog(Context context, String title, String[] items, String chooseText, int selectedIndex, MaterialDialog.ListCallbackSingleChoice callBack) {
    	MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
				.title(title)
				.items(items)
				.titleColor(ContextCompat.getColor(context, R.color.colorPrimary))
				.positiveColor(ContextCompat.getColor(context, R.color.colorPrimary))
				.widgetColor(ContextCompat.getColor(context, R.color.colorPrimary))
				.itemsCallbackSingleChoice(selectedIndex, callBack)
				.positiveText(chooseText);

		return builder.build();
	}

	public static MaterialDialog getAlertBox (Context context, String title, String message) {
    	// A one-button alert. "OK" is placed on the negative slot, so it is coloured through
    	// negativeColor rather than positiveColor.
    	MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
				.title(title)
				.titleColor(ContextCompat.getColor(context, R.color.colorPrimary))
				.negativeColor(ContextCompat.getColor(context, R.color.colorPrimary))
				.content(message)
				.negativeText("OK");

		return builder.build();
	}

	@NonNull
	public static Snackbar getSnackBarAlert(Context context, View layout, String message, int duration) {
		// The Snackbar is final so the "Tutup" action's listener can refer to it and dismiss it.
		final Snackbar snackBar = Snackbar.make(layout, message, duration);
		snackBar.setActionTextColor(ContextCompat.getColor(context, R.color.snackBarTextColor));
		snackBar.setAction("Tutup", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				snackBar.dismiss();
			}
		});
		return snackBar;
	}

	public static Snackbar getSnackBarAlertWhite(Context context, View layout, String message, int duration) {

		// Starts from the standard alert, which keeps the "Tutup" dismiss action. It then
		// overrides the action colour, the background and the message text colour.
		final Snackbar snackBar = getSnackBarAlert(context, layout, message, duration);
		snackBar.setActionTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

		View sbView = snackBar.getView();
		sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.snackBarBackgroundColorWhite));

		// R.id.snackbar_text is the message TextView inside the Snackbar's own view. Recolouring
		// it keeps the text readable on the white background.
		TextView tv = (TextView) sbView.findViewById(R.id.snackbar_text);
		tv.setTextColor(ContextCompat.getColor(context, R.color.title_color));
		return snackBar;
	}

	public static Snackbar getSnackBarAlertOpacity(Context context, View layout, String message, int duration) {
		final Snackbar snackBar = getSnackBarAlert(context, layout, message, duration);

		View sbView = snackBar.getView();
		// Only the background changes here. The action colour from the base alert stays as it is.
		sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.snackBarBackgroundColor));

		return snackBar;
	}

	public static MaterialDialog getListDialog(Context context, String title, BaseAdapter adapter, MaterialDialog.ListCallback callback) {
    	// The adapter supplies the rows, and the callback fires when a row is clicked.
    	MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
				.title(title)
				.titleColor(ContextCompat.getColor(context, R.color.colorPrimary))
				.adapter(adapter, callback);
		return builder.build();
	}

	public static MaterialDialog getCustomDialog(Context context, String title, int layout, String positiveText, String negativeText, MaterialDialog.SingleButtonCallback positiveButtonCallback, MaterialDialog.SingleButtonCallback negativeButtonCallback) {
    	// The positive and negative buttons use the secondary and error colours instead of the
    	// primary one. The true flag wraps the inflated layout in a scroll view.
    	MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
				.title(title)
				.titleColor(ContextCompat.getColor(context, R.color.colorPrimary))
				.positiveText(positiveText)
				.negativeText(negativeText)
				.positiveColor(ContextCompat.getColor(context, R.color.colorSecondary))
				.negativeColor(ContextCompat.getColor(context, R.color.colorError))
				.onPositive(positiveButtonCallback)
				.onNegative(negativeButtonCallback)
				.customView(layout, true);
		return builder.build();
	}
}
