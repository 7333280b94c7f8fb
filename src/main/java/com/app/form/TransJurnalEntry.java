package com.app.form;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.app.dialog.SnackBar;
import com.app.general.BaseActivityIdle;
import com.app.general.ContentBrowserDialog;
import com.app.sys.GlobalVar;
import com.db.helper.DBComboOption;
import com.mobile.ussi.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One journal line for TransJurnal (request 101): an account from the officer's chart of
 * accounts (perkiraan), debit or credit, and an amount. Simpan returns RESULT_OK with the line in
 * the "RECORD" extra as {"kd_perk", "debit", "kredit"}, exactly one side above 0; Batal and Back
 * return RESULT_CANCELED.
 */
public class TransJurnalEntry extends BaseActivityIdle {

	private Context context;
	private TextView txtKodePerk, txtNamaPerk;
	private ImageButton btnBrowsePerk;
	private RadioButton rbDebet, rbKredit;
	private EditText edtNominal;
	private Button btnsimpan, btnbatal;
	private String kodePerk = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trans_jurnal_entry);
		context = this;
		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayUseLogoEnabled(false);
		ab.setDisplayShowTitleEnabled(true);
		ab.setIcon(getResources().getDrawable(R.drawable.logo));
		ab.setTitle(getString(R.string.jurnal_entry_title));

		txtKodePerk = (TextView) findViewById(R.id.txtKodePerk);
		txtNamaPerk = (TextView) findViewById(R.id.txtNamaPerk);
		btnBrowsePerk = (ImageButton) findViewById(R.id.btnBrowsePerk);
		rbDebet = (RadioButton) findViewById(R.id.rbDebet);
		rbKredit = (RadioButton) findViewById(R.id.rbKredit);
		edtNominal = (EditText) findViewById(R.id.edtNominalJurnal);
		btnsimpan = (Button) findViewById(R.id.btnsimpan);
		btnbatal = (Button) findViewById(R.id.btnbatal);

		rbDebet.setChecked(true);
		edtNominal.addTextChangedListener(watcher);
		btnBrowsePerk.setOnClickListener(browseClick);
		txtKodePerk.setOnClickListener(browseClick);
		btnsimpan.setOnClickListener(simpanClick);
		btnbatal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return false;
	}

	// the accounts the officer may post to: rows of perkiraan with the user's id
	private View.OnClickListener browseClick = new View.OnClickListener() {
		public void onClick(View v) {
			String[] content = {"kode_perk", "nama_perk"};
			String[] valwhere = {GlobalVar.sess.get("userid")};
			DBComboOption option = new DBComboOption();
			option.setTableName("perkiraan");
			option.setContent(content);
			option.setSelection("user_id = ?");
			option.setSelectionArguments(valwhere);
			option.setTitle("Pilih Perkiraan");
			ContentBrowserDialog bd = new ContentBrowserDialog(context);
			bd.setOption(option);
			bd.setOnContentSelected(new ContentBrowserDialog.OnContentSelected() {
				@Override
				public void onSelected(ComboSpinner result) {
					kodePerk = result.getKode();
					txtKodePerk.setText(kodePerk);
					txtNamaPerk.setText(result.getNama());
				}
			});
			bd.show();
		}
	};

	private View.OnClickListener simpanClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (kodePerk.length() == 0) {
				SnackBar sb = new SnackBar(TransJurnalEntry.this, "Perkiraan belum dipilih!", "OK", true);
				sb.show();
				return;
			}
			double nominal;
			try {
				String nom = edtNominal.getText().toString().trim().replaceAll("[.]", "").replaceAll("[,]", ".");
				nominal = nom.length() == 0 ? 0 : Double.parseDouble(nom);
			} catch (NumberFormatException e) {
				SnackBar sb = new SnackBar(TransJurnalEntry.this, "Nominal yang dimasukan tidak valid!", "OK", true);
				sb.show();
				return;
			}
			if (nominal <= 0) {
				SnackBar sb = new SnackBar(TransJurnalEntry.this, "Harap memasukan nominal!", "OK", true);
				sb.show();
				return;
			}
			JSONObject record = new JSONObject();
			try {
				record.put("kd_perk", kodePerk);
				record.put("debit", rbDebet.isChecked() ? nominal : 0);
				record.put("kredit", rbKredit.isChecked() ? nominal : 0);
			} catch (JSONException e) {
				SnackBar sb = new SnackBar(TransJurnalEntry.this, e.getMessage(), "OK", true);
				sb.show();
				return;
			}
			Intent data = new Intent();
			data.putExtra("RECORD", record.toString());
			setResult(RESULT_OK, data);
			finish();
		}
	};

	// formats the typed amount with '.' as grouping and ',' as decimal separator
	private TextWatcher watcher = new TextWatcher() {
		private String current = "";

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			if (!charSequence.toString().equals(current) && charSequence.length() <= 15) {
				String cleanString = charSequence.toString().replaceAll("[.]", "");
				if (cleanString.length() > 0 && !cleanString.endsWith(",")) {
					try {
						double parsed = Double.parseDouble(cleanString.replaceAll("[,]", "."));
						DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
						otherSymbols.setDecimalSeparator(',');
						otherSymbols.setGroupingSeparator('.');
						DecimalFormat df = new DecimalFormat("#,###,###.##", otherSymbols);
						String formatted = df.format(parsed);
						current = formatted;
						edtNominal.removeTextChangedListener(this);
						edtNominal.setText(formatted);
						edtNominal.setSelection(formatted.length());
						edtNominal.addTextChangedListener(this);
					} catch (NumberFormatException e) {
						current = charSequence.toString();
					}
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
