/*
 * Builds one journal entry in memory: a header (id, date, time, description) plus detail lines,
 * each with an account code, an account description read from the database, a debit and a credit.
 * Either prepare starts a fresh entry, or attachFromJson loads one from JSON; both clear the lines
 * and then notify a listener that must be registered beforehand. Every change to the lines
 * reorders them so debit lines come first, then recomputes the float debit and credit totals.
 * toJson writes the header and lines back out with the same keys that attachFromJson reads.
 */
package com.db.helper;

import android.content.Context;

import com.app.sys.GlobalUtility;
import com.app.sys.RecordExistException;
import com.app.sys.StringUtils;
import com.db.crud.CRUDRecordTransJurnal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransJurnalHolder {
	private String id;
	private String dateTrans;
	private String timeTrans;
	private String transDesc;
	private Context context; 
	/**
	 * Cached totals, valid only after reCounting; callers read them through getTotalDebet and
	 * getTotalKredit.
	 */
	private float sumDebet = 0;
	private float sumKredit = 0;
	private onPrepare onprepare;
	private onAttachedListener onattach;
	
	/**
	 * Current detail lines; reorderDetail swaps in a new list, so a reference from getDetail goes
	 * stale after the next add or remove.
	 */
	List<RecordJurnalTransaksi> list;
	
	
	public TransJurnalHolder(Context context){
		this.context = context;
		this.list = new ArrayList<RecordJurnalTransaksi>(); 
	}
	
	public void setOnPrepare(onPrepare onprepare){
		this.onprepare = onprepare;
	}
	
	public void setOnAttached(onAttachedListener attachListener){
		this.onattach = attachListener;
	}
	
	/**
	 * Recomputes both totals from scratch over the current lines, so it must run after
	 * reorderDetail has built the final list.
	 */
	private void reCounting(){
		sumDebet = 0;
		sumKredit = 0;
		for (RecordJurnalTransaksi r : list) {
			sumDebet += r.getDebet();
			sumKredit += r.getKredit();
		}
	}
	
	
	public void setTransDescription(String transDesc){
		this.transDesc = transDesc;
	}
	
	/**
	 * Rebuilds the list as debit lines followed by credit lines, each group in its old order. A
	 * line whose debit and credit are both zero or below is dropped; one with both above zero
	 * appears twice.
	 */
	private void reorderDetail(){
		List<RecordJurnalTransaksi> listTemp = new ArrayList<RecordJurnalTransaksi>(); 

		for (RecordJurnalTransaksi r : list) {
			if(r.getDebet() > 0){
				listTemp.add(r);		
			}	
		}
		for (RecordJurnalTransaksi r : list) {
			if(r.getKredit() > 0){
				listTemp.add(r);	
			}	
		}
		this.list = listTemp;
	}
	
	
	/**
	 * Linear search; account codes match case-insensitively, so "a1" counts as a duplicate of
	 * "A1".
	 */
	private boolean isExist(String kdperk){
		boolean exist = false;
		for (RecordJurnalTransaksi r : list) {
			if(kdperk.equalsIgnoreCase(r.getKodePerk())){
				exist = true;
				break;
			}
		}
		return exist;
	}
	
	
	/**
	 * Throws RecordExistException when the account code is already used; otherwise it looks up the
	 * account description, appends the line, reorders and retotals.
	 */
	public void addDetail(String kdPerk,float debet, float kredit) throws RecordExistException{
		
		if(isExist(kdPerk)){
			throw new RecordExistException("Perkiraan sudah di gunakan!");
		}else{
			// Opens a database helper just for this lookup and closes it right away.
			CRUDRecordTransJurnal db = new CRUDRecordTransJurnal(context);
			String nmPerkiraan = db.getDeskAkun(kdPerk);
			db.close();
			
			RecordJurnalTransaksi r = new RecordJurnalTransaksi();
			r.setKodePerk(kdPerk);
			r.setKeterangan(nmPerkiraan);
			r.setDebet(debet);
			r.setKredit(kredit);
			this.list.add(r);
			reorderDetail();
			reCounting();
		}
	}	
	
	/**
	 * Reads kd_perk, debit and kredit; when any key is missing or malformed the JSONException is
	 * swallowed and the line is skipped without notice.
	 */
	public void addDetailFromJson(JSONObject json) throws RecordExistException{
		try {	
			String kdPerk = json.getString("kd_perk");
			float debet = (float) json.getDouble("debit");
			float kredit = (float) json.getDouble("kredit");
			addDetail(kdPerk, debet, kredit);
		}
		catch(JSONException jsonexception) {}
	}	
	
	/**
	 * Starts a new entry: date as yyyyMMdd, time as HHmmss, a timestamp-based id and no lines.
	 * setOnPrepare must be called first, since onprepare is used without a null check.
	 */
	public void prepare(){
		this.dateTrans = StringUtils.getFormattedDate("yyyyMMdd");
		this.timeTrans = StringUtils.getFormattedDate("HHmmss");
		this.id = GlobalUtility.createnumbertimestamp();
		
		this.sumDebet = 0;
		this.sumKredit = 0;
		this.list.clear();
		
		// The listener gets the date in dd/MM/yyyy form, not the stored yyyyMMdd value.
		onprepare.prepared(
				StringUtils.getFormattedDate("dd/MM/yyyy"), 
				StringUtils.convertToFormatTime(timeTrans), 
				id
			);
	}	
	
	/**
	 * Replaces the entry with the JSON contents. A missing header key or data_detail array becomes
	 * RecordExistException("Error parsing data!"). A duplicate account code in the details throws
	 * mid-loop, leaving the lines added so far and skipping the listener.
	 */
	public void attachFromJson(JSONObject json) throws RecordExistException{
		
		this.sumDebet = 0;
		this.sumKredit = 0;
		this.list.clear(); 		
		
		try {	
			this.id = json.getString("no_kuitansi");
			this.dateTrans = json.getString("tgl_trans");
			this.timeTrans = json.getString("jam_trans");
			this.transDesc = json.getString("keterangan");
			
			
			JSONArray arr = json.getJSONArray("data_detail");
			for (int i = 0; i < arr.length(); i++){
				addDetailFromJson(arr.getJSONObject(i));
			}		
			
			
		}
		catch(JSONException jsonexception) {
			throw new RecordExistException("Error parsing data!");
		}
		
		// Reached only when parsing succeeded; needs setOnAttached to have been called.
		onattach.onAttached(dateTrans, timeTrans, id, transDesc);
		
	}	
	
	
	public int getDetailCount(){
		return this.list.size();
	}
	
	public List<RecordJurnalTransaksi> getDetail(){
		return this.list;
	}	
	
	/**
	 * Emits kd_perk, debit and kredit per line, then wraps them with no_kuitansi, tgl_trans,
	 * jam_trans, keterangan and data_detail, the same keys attachFromJson reads.
	 */
	public JSONObject toJson(){
		
		JSONObject json = new JSONObject();
		JSONArray jsonArray = new JSONArray();
	  	
		for (RecordJurnalTransaksi r : list) {
			json = new JSONObject();
			try {
				json.put("kd_perk",r.getKodePerk());
				json.put("debit",r.getDebet());
				json.put("kredit",r.getKredit());
			} catch (JSONException e) {}
			jsonArray.put(json);
		}
		
		try{
			
			json = new JSONObject();
			json.put("no_kuitansi",this.id);
			json.put("tgl_trans",this.dateTrans);
			json.put("jam_trans",this.timeTrans);
			json.put("keterangan",this.transDesc);
			json.put("data_detail",jsonArray);

		} catch (JSONException e) {}
	
		return json;
	}
	
	/**
	 * Index refers to the current order, debit lines first; an index out of range throws
	 * IndexOutOfBoundsException.
	 */
	public void removeDetailByIndex(int index){
		list.remove(index);
		reorderDetail();
		reCounting();
	}
	
	public float getTotalDebet(){
		return sumDebet;
	}
	
	public float getTotalKredit(){
		return sumKredit;
	}

	public static interface onAttachedListener { 
	    public void onAttached(String dateTrans,String timeTrans,String id,String transDesc);
	} 	
	
	public static interface onPrepare { 
	    public void prepared(String date, String time, String id);
	} 
	
}
