package com.db.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.app.form.AnalisaKredit;
import com.app.form.BrowseDataMasterKre;
import com.app.form.BrowseDataMasterTab;
import com.app.form.LaporanLR;
import com.app.form.LaporanMutasiKas;
import com.app.form.LaporanNeraca;
import com.app.form.LaporanRekKoran;
import com.app.form.LaporanRekapTransaksi;
import com.app.form.LaporanRekapTransaksiOff;
import com.app.form.LaporanRiwayatKredit;
import com.app.form.LaporanStatusPengajuan;
import com.app.form.LaporanTransJurnal;
import com.app.form.PengajuanKredit;
import com.app.form.RegisterMasterKredit;
import com.app.form.RegisterMasterNasabah;
import com.app.form.RegisterMasterTabungan;
import com.app.form.StatusAnalisa;
import com.app.form.TransAngsuranKredit;
import com.app.form.TransJurnal;
import com.app.form.TransReversal;
import com.app.form.TransSetorTunai;
import com.app.form.TransTabProgram;
import com.app.form.TransTarikTunai;
import com.app.form.UploadData;
import com.mobile.ussi.MainMenu;
import com.mobile.ussi.R;

public class Menus {
	private int kd_menu = 0;
	private String nm_menu = "";
	private Drawable imgdraw = null;
	private Class<?> mclass = null;
	private Context context = null;
	public Menus(Context cnt){
		this.context = cnt;		
		init(0);
	}
	
	public void setKodeMenu(int kmenu){
		this.kd_menu = kmenu;
		init(kmenu);
	}
	
	public int getKodeMenu(){
		return this.kd_menu;
	}
	
	public void setNamaMenu(String nmmenu){
		this.nm_menu = nmmenu;
	}
	
	public String getNamaMenu(){
		return this.nm_menu;
	}
	
	public Drawable getDrawable(){
		return this.imgdraw;
	}
	
	public Class<?> getMenuClass(){
		return this.mclass;
	}
	
	private void init(int kmenu){
		switch(kmenu){
		default:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_menu_transaksi);
			break;
		case 1000:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_menu_register);
			mclass = MainMenu.class;
			
			break;
		case 1001:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_menu_register_nasabah);
			mclass = RegisterMasterNasabah.class;
			break;
		case 1002:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_menu_register_tabung);
			mclass = RegisterMasterTabungan.class;			
			break;
		case 1003:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_menu_register_kredit);
			mclass = RegisterMasterKredit.class;
			break;
			//browse data master
		case 2000:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_menu_browse);
			mclass = MainMenu.class;
			break;
		case 2001:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_menu_register_tabung);
			mclass = BrowseDataMasterTab.class;
			break;
		case 2002:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_menu_register_kredit);
			mclass = BrowseDataMasterKre.class;
			break;
			//transaksi
		case 3000:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_menu_transaksi);
			mclass = MainMenu.class;
			break;
		case 3001:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_menu_transaksi_setoran);
			mclass = TransSetorTunai.class;
			
			break;
		case 3002:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_menu_transaksi_penarikan);
			mclass = TransTarikTunai.class;
			break;
		case 3003:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_menu_transaksi_kredit);
			mclass = TransAngsuranKredit.class;			
			break;
		case 3004:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_menu_transaksi_jurnal);
			mclass = TransJurnal.class;
			break;
			//transaksi lainnya
		case 3005:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_menu_transaksi_reversal);
			mclass = TransReversal.class;
			break;
		case 3006:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_menu_transaksi_setoran);
			mclass = TransTabProgram.class;
			break;
			//laporan
		case 4000:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_lap);
			mclass = MainMenu.class;
			break;
		case 4001:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_lap_neraca);
			mclass = LaporanNeraca.class;
			break;
		case 4002:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_lap_labarugi);
			mclass = LaporanLR.class;
			break;
		case 4003:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_lap_mutasikas);
			mclass = LaporanMutasiKas.class;
			break;
		case 4004:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_lap_rekkorantab);
			mclass = LaporanRekKoran.class;
			break;
		case 4005:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_lap_riwayatkredit);
			mclass = LaporanRiwayatKredit.class;
			break;
		case 4006:			
			imgdraw = context.getResources().getDrawable(R.drawable.ic_lap_jurnal);
			mclass = LaporanTransJurnal.class;
			break;
		case 4007:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_lap_rekaptransaksi);
			mclass = LaporanRekapTransaksi.class;
			break;
		case 4008:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_lap_rekaptransaksi_offline);
			mclass = LaporanRekapTransaksiOff.class;
			break;
		case 5000:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_lap);
			mclass = MainMenu.class;
			break;
		case 5001:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_lap_neraca);
			mclass = AnalisaKredit.class;
			break;
		case 5002:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_lap_neraca);
			mclass = StatusAnalisa.class;
			break;
		case 5003:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_lap_labarugi);
			mclass = PengajuanKredit.class;
			break;
		case 5004:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_lap_mutasikas);
			mclass = LaporanStatusPengajuan.class;
			break;
		case 9000:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_menu_upload);
			mclass = UploadData.class;
			break;
		case 9009:
			imgdraw = context.getResources().getDrawable(R.drawable.ic_menu_logout);
			break;
		}		
	}
}
