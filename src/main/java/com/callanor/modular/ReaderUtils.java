/*
 * init opens the fixed serial port, then calls PowerControl.setBankFunctions_Power(true). close
 * shuts the port first, then passes false.
 */
package com.callanor.modular;

import com.calviro.PowerControl;

public class ReaderUtils {

    private static final String TAG = "ReaderUtils";

    public static void init(){
        SerialPortUtil.newSerialPort(SerialPortUtil.serialPortDevice1Path,
                SerialPortUtil.serialPortDeviceBaudRate);
        PowerControl.setBankFunctions_Power(true);
    }

    public static void close(){
        SerialPortUtil.close();
        PowerControl.setBankFunctions_Power(false);
    }
}
