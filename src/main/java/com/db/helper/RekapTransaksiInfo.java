/*
 * Holds a recap as a transaction count and a float total amount, set and read through plain
 * accessors; both start at zero.
 */
package com.db.helper;

public class RekapTransaksiInfo {
	private int totalTrans = 0;
	private float totalAmount = 0;
	
	
	public void setTotalTransaksi(int totaltrans){
		this.totalTrans = totaltrans;
	}
	public void setTotalAmount(float totalamount){
		this.totalAmount = totalamount;
	}
	
	public int getTotalTransaksi(){
		return this.totalTrans;
	}
	
	public float getTotalAmount(){
		return this.totalAmount;
	}
}
