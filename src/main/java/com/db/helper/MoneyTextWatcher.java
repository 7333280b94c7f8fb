package com.db.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Keeps an amount field grouped in thousands with dots while the user types ("1500000" shows as
 * "1.500.000"); the forms read it back by removing the dots. After each change the listener is
 * told, so the form can recompute its totals.
 */
public class MoneyTextWatcher implements TextWatcher {

	public interface AfterTextChangeListener {
		public void onTextChange();
	}

	private final EditText editText;
	private final AfterTextChangeListener listener;

	public MoneyTextWatcher(EditText editText, AfterTextChangeListener listener) {
		this.editText = editText;
		this.listener = listener;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String digits = s.toString().replaceAll("[^0-9]", "");
		String formatted = "";
		if (digits.length() > 0) {
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			symbols.setGroupingSeparator('.');
			DecimalFormat df = new DecimalFormat("#,###", symbols);
			formatted = df.format(new BigInteger(digits));
		}
		if (!formatted.equals(s.toString())) {
			// Taken off while the text is replaced, so the replacement does not come back here.
			editText.removeTextChangedListener(this);
			editText.setText(formatted);
			editText.setSelection(formatted.length());
			editText.addTextChangedListener(this);
		}
		listener.onTextChange();
	}
}
