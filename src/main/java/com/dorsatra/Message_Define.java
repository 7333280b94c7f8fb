/*
 * Integer status codes and callback identifiers for card reading and fingerprint verification.
 * Success values are positive and failures negative, in pairs such as SUCCESS 50 against FAIL -50.
 */
package com.dorsatra;

public class Message_Define {

	public final static int READ_KTP_FAIL		= -1;
	public final static int READ_KTP_SUCCESS	= 1;

	/**
	 * Shares the value 1 with READ_KTP_SUCCESS, so a receiver cannot tell the two apart by value
	 * alone.
	 */
	public final static int TIME_COUNT = 1;

	public final static int SUCCESS              = 50;     
	public final static int READ_SUCCESS         = 51;     
	public final static int WORKING              = 52;      

	public final static int FAIL         		  = -50;         
	public final static int FP_VERIFY_FAIL      = -51;
	public final static int FP_THREE_TIMES_ERROR= -52;
	public final static int READING_TIME_OUT    = -53;
	public final static int READ_ERROR          = -54;

	/**
	 * Callback identifiers, numbered 30 to 33.
	 */
	public final static int CALL_BACK_CARD_NUMBERS		= 30;
	public final static int CALL_BACK_KTP_INFO			= 31;
	public final static int CALL_BACK_PASSWORD			= 32;
	public final static int CALL_BACK_NIK_GET           = 33;

}
