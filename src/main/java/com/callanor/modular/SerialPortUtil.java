/*
 * Keeps one process-wide serial connection in static fields and offers open, send, receive and
 * close on it. newSerialPort must run first; otherwise sendData only logs an error and recvData
 * returns null. sendData drains pending input before writing, so a following recvData reads only
 * newer bytes. close resets the fields so the port can be reopened.
 */
package com.callanor.modular;

import android.util.Log;

import com.serials.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPortUtil {
    private static final String TAG = "DeviceSerialPort";
    public static final String serialPortDevice1Path = "/dev/ttyAMA3";
    public static final int    serialPortDeviceBaudRate = 115200;
    public static SerialPort mSerialPort = null;
    public static OutputStream mOutputStream = null;
    public static InputStream mInputStream = null;
    public static final int RECV_BETWEEN_TIMEOUT_MS = 200; // 最后一个数据返回后的间隔超时

    //串口打开
    public static void newSerialPort(String portPath, int baudrate){
        // An open port is kept as it is, so a second call with another path or baud rate has no
        // effect until close runs.
        if (mSerialPort==null){
            Log.d(TAG, "newSerialPort!!");
            mSerialPort = new SerialPort(new File(portPath), baudrate, 0);
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();
        }
    }
    //串口发送
    public static void sendData(byte[] data) {
        try {
            if(mOutputStream != null) {
                clearRecvBuff();
                mOutputStream.write(data);
            } else {
                Log.e(TAG, "Must open uart first !!");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //串口接收
    /*
        参数解释：
        expectLen:期望收到的数据   timeoutMs：串口没收到数据的超时时间
     */
    public static byte[] recvData(int expectLen, int timeoutMs) {
        if(mSerialPort == null || mInputStream == null) {
            return null;
        }
        int recvSize = 0;
        // The returned array always has expectLen bytes. After an early stop, the slots past
        // recvSize stay zero, so the array length does not show the byte count.
        byte[] recvData = new byte[expectLen];
        long startTimeMs = System.currentTimeMillis();
        long betweenLoopTimeMs = startTimeMs;

        Log.d(TAG, " start to read ");
        try {
            while (true) {

                // This is rechecked on every pass, so close on another thread ends the wait with
                // null.
                if (mSerialPort == null)
                    return null;
                if (mInputStream.available() != 0) { // 有新数据都会进去
                    recvData[recvSize] = (byte) mInputStream.read();
                    Log.d(TAG, recvSize + " recv: " + Integer.toHexString(recvData[recvSize] & 0xFF));
                    timeoutMs = RECV_BETWEEN_TIMEOUT_MS; // 收到数据后改用字节间隔超时
                    betweenLoopTimeMs = System.currentTimeMillis();
                    recvSize++;
                    if (recvSize == expectLen) // 收到一帧数据，马上返回
                        return recvData;
                }
                long curTimeMs = System.currentTimeMillis();
                // Example: for recvData(64, 1000), the first byte has up to 1000 ms to arrive.
                // Once 10 bytes are in, 200 ms of silence ends the loop and the 64-byte array
                // returns with 10 bytes filled.
                if ((curTimeMs - betweenLoopTimeMs) > timeoutMs) { // 最后一个数据返回后的延时，认为串口返回结束。检测的是最后一个字节和当前
                    break;
                }
            }

            // This tests whether any byte arrived. When nothing arrives the caller gets null,
            // whatever timeout it passed.
            if (recvSize > 0) // 按字节间隔超时结束时返回缓冲区
            {
                return recvData;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    public static void clearRecvBuff() {
        try {
            // This needs an open input stream, because available() on a null field throws
            // NullPointerException.
            while (mInputStream.available() != 0) { // 有新数据都会进去
                mInputStream.read();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //串口关闭
    public static void close() {
        try {
            if (mSerialPort!=null) {
                // The fields are cleared one by one. If closing the input stream throws, the
                // output stream is neither closed nor cleared.
                SerialPort.SerialClose();
                mSerialPort = null;
            }
            if (mInputStream!=null) {
                mInputStream.close();
                mInputStream = null;
            }
            if (mOutputStream!=null) {
                mOutputStream.close();
                mOutputStream = null;
            }
        }catch (IOException e) {
            e.printStackTrace();
        }
    }
}
