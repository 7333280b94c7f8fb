/*
 * Builds full 128-bit Bluetooth service UUIDs from 16-bit short identifiers, exposes a few of them
 * as public constants, and also publishes a set of integer message codes. Each short identifier is
 * masked to 16 bits, zero-padded to eight hex digits, joined with a fixed base suffix and then
 * parsed by java.util.UUID. The public UUID fields are built once during class initialization.
 * They depend only on compile-time constants, so their textual order in the class does not matter.
 */
package com.norvaza.services.bluetooth;

import java.util.UUID;

/**
 * 
 * List of built-in protocol definition for UUID 
 * This allow us to get services implemented in the remote device
 */
public class BluetoothServiceClass  {  
	private static final int SyncMLClient_UUID = ((int)0x02);
	/**
	 * Short identifiers are grouped by range (0x1000, 0x1100, 0x1200). Only the ones passed to
	 * fromUUID16 below become public UUIDs.
	 */
	private static final int ServiceDiscoveryServerServiceClassID_UUID16                  = ((int)0x1000);
	private static final int BrowseGroupDescriptorServiceClassID_UUID16                   = ((int)0x1001);
	private static final int PublicBrowseGroupServiceClassID_UUID16                       = ((int)0x1002);
	
	private static final int PnPInformationServiceClassID_UUID16                          = ((int)0x1200);
	private static final int GenericNetworkingServiceClassID_UUID16                       = ((int)0x1201);
	private static final int GenericFileTransferServiceClassID_UUID16                     = ((int)0x1202);
	private static final int GenericAudioServiceClassID_UUID16                            = ((int)0x1203);
	private static final int GenericTelephonyServiceClassID_UUID16                        = ((int)0x1204);
	
	private static final int SerialPortServiceClassID_UUID16                              = ((int)0x1101);
	private static final int LANAccessUsingPPPServiceClassID_UUID16                       = ((int)0x1102);
	private static final int DialupNetworkingServiceClassID_UUID16                        = ((int)0x1103);
	private static final int IrMCSyncServiceClassID_UUID16                                = ((int)0x1104);
	private static final int OBEXObjectPushServiceClassID_UUID16                          = ((int)0x1105);
	private static final int OBEXFileTransferServiceClassID_UUID16                        = ((int)0x1106);
	private static final int IrMcSyncCommandServiceClassID_UUID16                         = ((int)0x1107);
	private static final int HeadsetServiceClassID_UUID16                                 = ((int)0x1108);
	private static final int CordlessServiceClassID_UUID16                                = ((int)0x1109);
	private static final int AudioSourceServiceClassID_UUID16                             = ((int)0x110a);
	private static final int AudioSinkServiceClassID_UUID16                               = ((int)0x110b);
	private static final int AV_RemoteControlTargetServiceClassID_UUID16                  = ((int)0x110c);
	private static final int AdvancedAudioDistributionServiceClassID_UUID16               = ((int)0x110d);
	private static final int AV_RemoteControlServiceClassID_UUID16                        = ((int)0x110e);
	private static final int VideoConferencingServiceClassID_UUID16                       = ((int)0x110f);
	private static final int IntercomServiceClassID_UUID16                                = ((int)0x1110);
	private static final int FaxServiceClassID_UUID16                                     = ((int)0x1111);
	private static final int HeadsetAudioGatewayServiceClassID_UUID16                     = ((int)0x1112);
	
	private static final int PANUServiceClassID_UUID16                                    = ((int)0x1115);
	private static final int NAPServiceClassID_UUID16                                     = ((int)0x1116);
	private static final int GNServiceClassID_UUID16                                      = ((int)0x1117);
	private static final int HandsfreeServiceClassID_UUID16                               = ((int)0x111e);
	private static final int HandsfreeAudioGatewayServiceClassID_UUID16                   = ((int)0x111f);
	
    /**
     * Integer codes exposed to callers; each value from 1 to 5 is distinct, and none is related to
     * the UUID values in this class.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    
    /**
     * Keeps only the low 16 bits, so an identifier above 0xffff loses its upper bits; for example,
     * 0x11101 becomes 0x1101.
     */
    private final static int MASK_UUID16 = 0xffff;
    /**
     * Fixed suffix after the first group. Together with the padded eight-digit prefix, it forms
     * the five dash-separated groups that UUID.fromString expects.
     */
    private final static String UUID_BASE = "0000-1000-8000-00805F9B34FB";
    
    private static final String uuidStringFromUuid16(
			int uuid16) {
		// Eight zeros act as padding. After masking, the hex string has at most four digits, so
		// the substring index never exceeds eight. For 0x1101 the hex is "1101", the kept prefix
		// is "0000", and the result is "00001101".
		String uuid_prefix = "00000000";	
		String uuid16_hex = Integer.toHexString(uuid16 
								& BluetoothServiceClass.MASK_UUID16);
		uuid16_hex = uuid_prefix.substring(uuid16_hex.length())
								+ uuid16_hex;
		
		// For 0x1101 this returns 00001101-0000-1000-8000-00805F9B34FB. The lowercase hex digits
		// and the uppercase base can be mixed because UUID.fromString accepts either case.
		return uuid16_hex+"-"+UUID_BASE;
    }
    
    private static final UUID fromUUID16(int uuid16) {
    	// Runs while the public UUID fields are initialized. The string is always well-formed
    	// because of the mask and padding, so parsing here does not fail.
    	return UUID.fromString(BluetoothServiceClass.uuidStringFromUuid16(uuid16));
    }
    
    /* Bluetooth built-in UUID service definitions */
	// Service Discovery Protocol (SDP) SERVER
    public static final UUID SDP_UUID = 
		BluetoothServiceClass.fromUUID16
					(BluetoothServiceClass.ServiceDiscoveryServerServiceClassID_UUID16);
    
    // Bluetooth Serial Port Profile
    public static final UUID SERIAL_PORT_UUID = 
		BluetoothServiceClass.fromUUID16
					(BluetoothServiceClass.SerialPortServiceClassID_UUID16);
    
    // OBEX OBJECT PUSH
    public static final UUID OBEX_OBJECT_PUSH_UUID = 
    	BluetoothServiceClass.fromUUID16
    				(BluetoothServiceClass.OBEXObjectPushServiceClassID_UUID16);
    
    // OBEX FILES TRANSFER (FTP - File Transfer Profile)
    public static final UUID OBEX_FILE_TRANSFER_UUID = 
    	BluetoothServiceClass.fromUUID16
						(BluetoothServiceClass.OBEXFileTransferServiceClassID_UUID16);
    
    // PERSONAL AREA NETWORKING USER
    public static final UUID PERSONAL_AREA_NETWORKING_UUID = 
    	BluetoothServiceClass.fromUUID16
    						(BluetoothServiceClass.PANUServiceClassID_UUID16);    
}
