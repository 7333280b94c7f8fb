package com.quanetia.android.biometric.module.fingerprint;

/**
 * Command codes, parameter identifiers, status codes, timeouts and packet limits for the sensor
 * protocol. Constants only.
 */
final class FingerprintCommand {
	/**
	=======================================================================================
			define all commands
	=======================================================================================*/
	// system control commands
	public static final byte CMD_SYS_STATUS		= 0x14;
	public static final byte CMD_SYS_SP			= 0X12;	// set parameter
	public static final byte CMD_SYS_RP			= 0X13;	// reset parameter
	public static final byte CMD_SYS_WP			= 0X11;
	public static final byte CMD_FP_STATUS		= 0X15;	// operation status(scan)
	public static final byte CMD_VER_FEATURE	= 0X20;
	public static final byte CMD_CANCEL_OP		= 0X78;	// cancel current operation
	/**
	 * Codes above 0x7F need the (byte) cast and are stored as negative Java bytes. Compare
	 * received bytes against these constants, not against int literals such as 0x98.
	 */
	public static final byte CMD_SLEEP			= (byte) 0X98;	// keep idle

	public static final byte CMD_WAKEUP			= (byte) 0X99;	// wake up from sleeping
	public static final byte CMD_RESET			= (byte) 0XD0;

	// data processing commands
	public static final byte CMD_SCAN_TEMPLATE 	= (byte) 0XFC;
	public static final byte CMD_SCAN_IMAGE_X 	= (byte) 0X83;
	
	
	/**
	=======================================================================================
			define other constants
	=======================================================================================*/
	// system parameter identifiers

	public static final byte CODE_SYS_WORKMODE			= 0x50;			// WORKMODE
	public static final byte CODE_SYS_TEMPLATE_FMT 	    = 0x51;			// TEMPLATE_FMT
	public static final byte CODE_SYS_TIMEOUT			= (byte) 0x62;
	public static final byte CODE_SYS_FIRMWARE_VER		= 0x6E;
	public static final byte CODE_SYS_ALGVER			= (byte) 0xAA;
	public static final byte CODE_SYS_SLEEP_MODE		= (byte) 0xA5;

	// operation mode of system(workmode)
	public static final int WORKMODE_VERIFY			= 0x30;
	public static final int WORKMODE_SCANIMAGE 		= 0x31;
	public static final int WORKMODE_SCANTEMPLATE	= 0x32;


	// algorithm version
	public static final byte MD_GET_VER_RESULT 	=  (byte) 0x90;			// get algorithm version
	public static final byte MD_ENROLL_SCAN		=  (byte) 0x88;
	public static final byte MD_UPLOAD_TMP		=  (byte) 0x93;


	/**
	 * 0x83 and 0x82 are negative as Java bytes. The others fit in the positive byte range.
	 */
	public static final byte STATUS_ACK_CORRECTDATA = (byte)0x83;	// received correct firmware data
	public static final byte STATUS_ACK_ERRORDATA	= (byte)0x82;	// received error firmware data
	public static final byte STATUS_ACK_NOERROR 	= 0x00;			// success
	public static final byte STATUS_ACK_NODATA 		= 0x63;			// detected no finger
	public static final byte STATUS_ACK_NOPREPARE 	= 0x6D;			// sensor needed to be prepared(initialized)
	public static final byte STATUS_ACK_NOPRESS 	= 0x69;			// got image but no finger pressed
	public static final byte STATUS_ACK_SUCCESS 	= 0x61;			// succeeded
	public static final byte STATUS_HAVE_FP 		= 0x62;			// detected finger

	/**
	 * 0x64 is 100, in the same unit as the other timeouts.
	 */
	public static final int TIMEOUT_CONTROL			= 0x64;
	public static final int TIMEOUT_MINIDATA 		= 200;
	public static final int TIMEOUT_COMMON 			= 2000;
	public static final int TIMEOUT_LONGTIME 		= 3000;
	public static final int TIMEOUT_LARGEDATA 		= 10000;


	public static final int TIMEOUT_SEND 			= 500;

	
	/**
	=======================================================================================
			define packet property 
	=======================================================================================*/
	public static final int HEAD_SIZE		= 13;		// length of packet head
	/**
	 * 1024*16 = 16384 bytes.
	 */
	public static final int DEF_PACKET_LEN	= 1024*16;		// default packet buffer size for data delivery
	public static final int MAX_DATA_LENGTH	= 1024*16;		// maximum packet buffer size for data delivery
	/**
	 * 1024*128 = 131072 bytes.
	 */
	public static final int MAX_PACKET_LENGTH	= 1024*128; // the maximum packet length for buffer read
	public static final int MAX_TRY_CNT		= 3;		// times to try when error occurs
	
}
