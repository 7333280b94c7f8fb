package com.db.helper;

import com.app.sys.StringUtils;

public class GroupInfo {
	private String _kode = "";
	private String _deskripsi = "";
	private String _keterangan = "";
	private String _no_id = "";
	private String _nama_ibu_kandung = "";
	
	public void setItem1(String kode){
		this._kode = kode;
	}
	public String getItem1(){
		return _kode;
	}
	
	public void setItem2(String deskripsi){
		this._deskripsi = deskripsi;
	}
	public String getItem2(){
		return StringUtils.stringConvert(_deskripsi);
	}
	
	public void setItem3(String keterangan){
		this._keterangan = keterangan;
	}
	public String getItem3(){
		return StringUtils.stringConvert(_keterangan);
	}
	
	public void setItem4(String no_id){
		this._no_id = no_id;
	}
	public String getItem4(){
		return StringUtils.stringConvert(_no_id);
	}
	
	public void setItem5(String nama_ibu){
		this._nama_ibu_kandung = nama_ibu;
	}
	public String getItem5(){
		return StringUtils.stringConvert(_nama_ibu_kandung);
	}
	
	public void setRecordCount(int rcount){
		
	}
}
