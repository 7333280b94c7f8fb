/*
 * Positions of each ID card field in the semicolon-separated info record; they match the result
 * indexes that ParseKtp.getPersonalInfo reads, for example Index_Name 13 and Index_Nationality 19.
 * Positions 17 and 18 have no name here.
 */
package com.dorsatra;

public class KtpDataDefine {
	public static  int Index_Nik             = 0;
	public static  int Index_Address         = 1;
	public static  int Index_RT              = 2;
	public static  int Index_RW              = 3;
	public static  int Index_Born_Address    = 4;
	public static  int Index_Kecamatan		 = 5;
	public static  int Index_Kel_Desa		 = 6;
	public static  int Index_City            = 7;
	public static  int Index_Gender          = 8;
	public static  int Index_Blood_Type      = 9;
	public static  int Index_Religion        = 10;
	public static  int Index_Marriage_Status = 11;
	public static  int Index_Job             = 12;
	public static  int Index_Name            = 13;
	public static  int Index_Birthday        = 14;
	public static  int Index_Province        = 15;
	public static  int Index_Expired_Date        = 16;
	public static  int Index_Nationality        = 19;
	/**
	 * Position 20 is not read by getPersonalInfo.
	 */
	public static  int Index_OpenCardPlace   = 20;

}
