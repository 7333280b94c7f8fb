/*
 * Lists the loan accounts of the local database (data_master_rekening_kredit) the way
 * BrowseDataMasterTab lists the savings accounts; a tap offers the loan screens that take the
 * account in their norek extra (menu 2002).
 */
package com.app.form;

import com.app.form.cetak_ulang.ActivityCetakUlang;
import com.app.sys.GlobalVar;

import java.util.ArrayList;
import java.util.List;

public class BrowseDataMasterKre extends BrowseDataMasterTab {

	@Override
	protected String getTitleText() {
		return "Data " + GlobalVar.sess.get("label_kredit");
	}

	@Override
	protected String getTableName() {
		return "data_master_rekening_kredit";
	}

	/**
	 * The follow-up screens of a loan account; the history needs menu_id 4005 to show as the loan
	 * history, and the reprint flag_cetak 1 for the loan path.
	 */
	@Override
	protected List<Pilihan> getPilihan() {
		String label = GlobalVar.sess.get("label_kredit");
		List<Pilihan> list = new ArrayList<Pilihan>();
		list.add(new Pilihan("Angsuran " + label, TransAngsuranKredit.class, 3003, 1));
		list.add(new Pilihan("Riwayat " + label, LaporanRiwayatKredit.class, 4005, 1));
		list.add(new Pilihan("Cetak Ulang " + label, ActivityCetakUlang.class, 0, 1));
		return list;
	}
}
