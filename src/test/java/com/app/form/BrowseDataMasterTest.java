package com.app.form;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mobile.ussi.AppFixture;
import com.mobile.ussi.MainMenu;
import com.mobile.ussi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The accounts of the downloaded office database (menus 2001, 2002): list, search, and a pick handed on to a screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowseDataMasterTest {

	@Test
	public void savingsListedSearchedAndPickedForADeposit() {
		BrowseDataMasterTab browse = AppFixture.openMenu(AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1"), 2001, BrowseDataMasterTab.class);
		// the officer's office (K01) only
		List<String> all = accounts(browse);
		assertTrue(all.toString(), all.containsAll(Arrays.asList("1010001", "1010002", "1010003", "1010004", "1020001")) && !all.contains("2010001"));

		((EditText) browse.findViewById(R.id.edtSearch)).setText("kebon jati");
		assertEquals(Arrays.asList("1010002"), accounts(browse));
		((EditText) browse.findViewById(R.id.edtSearch)).setText("xyz");
		assertEquals(View.VISIBLE, browse.findViewById(R.id.tvEmpty).getVisibility());

		((EditText) browse.findViewById(R.id.edtSearch)).setText("wahyuni");
		Intent next = pick(browse, 0, "Setoran Tunai");
		assertEquals(TransSetorTunai.class.getName(), next.getComponent().getClassName());
		assertEquals("1010002", next.getStringExtra("norek"));
		assertEquals(3001, next.getIntExtra("menu_id", 0));
	}

	@Test
	public void loansListedAndPickedForTheLoanHistory() {
		BrowseDataMasterKre browse = AppFixture.openMenu(AppFixture.loginOnline("KOLEKTOR1", "RAHASIA1"), 2002, BrowseDataMasterKre.class);
		List<String> all = accounts(browse);
		assertTrue(all.toString(), all.containsAll(Arrays.asList("3010001", "3010002")) && !all.contains("4010001"));

		Intent next = pick(browse, all.indexOf("3010002"), "Riwayat Kredit");
		assertEquals(LaporanRiwayatKredit.class.getName(), next.getComponent().getClassName());
		assertEquals("3010002", next.getStringExtra("norek"));
		assertEquals(4005, next.getIntExtra("menu_id", 0));
	}

	private static List<String> accounts(BrowseDataMasterTab browse) {
		ListAdapter a = ((ListView) browse.findViewById(R.id.lvDataMaster)).getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++)
			out.add(((com.app.general.DataMasterAdapter) a).getTitle(i));
		return out;
	}

	/** Taps the row and the offered screen with that caption; returns what starts. */
	private static Intent pick(BrowseDataMasterTab browse, int row, String caption) {
		ListView list = (ListView) browse.findViewById(R.id.lvDataMaster);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<CharSequence> items = Arrays.asList(shadowOf(dialog).getItems());
		assertTrue(items.toString(), items.contains(caption));
		shadowOf(dialog).clickOnItem(items.indexOf(caption));
		return shadowOf(browse).getNextStartedActivity();
	}
}
