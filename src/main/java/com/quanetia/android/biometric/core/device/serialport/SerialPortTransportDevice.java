/*
 * Implements the TransportDevice contract over a serial port. init reads the device path and baud
 * rate from the inherited parameters map, open creates a SerialPort and takes its input and output
 * streams, and read and write move bytes through those streams. The call order is init, then open,
 * then read or write; read and write throw deviceNotOpened while the port or the needed stream is
 * null. close and destroy release the port, control always throws methodNotSupport, and the
 * remaining overrides return fixed values.
 */
package com.quanetia.android.biometric.core.device.serialport;

import android.content.Context;

import com.quanetia.android.biometric.core.device.TransportDevice;
import com.quanetia.android.biometric.core.device.TransportType;
import com.quanetia.android.biometric.core.device.serialport.exception.SerialPortTransportException;
import com.quanetia.android.biometric.core.utils.LogHelper;
import com.quanetia.android.biometric.core.utils.ToolUtils;
import com.quanetia.android.util.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @brief 串口传输设备类，提供与底层串口传输设备交互的接口。
 */
public class SerialPortTransportDevice extends TransportDevice {
    private InputStream mInputStream = null;
    private OutputStream mOutputStream = null;
    /**
     * Kept when init finds no positive baud rate; open rejects a value of 0 or below.
     */
    private int mBaudRate = 115200;						//串口波特率
    private String mSerialName = null;					//串口名称，如/dev/ttyS0
    private SerialPort serialPort = null;
    /**
     * Saved by open so that destroy can pass it to close.
     */
    private int index=0;


    public SerialPortTransportDevice(Context context) {
        super(context);
    }

    /**
     * 初始化设备，根据参数类型解析参数
     * 初始化成功，返回1，否则返回0
     */
    @Override
    public int init(){
        // A missing baud rate entry counts as 0, so the current rate is kept (see below).
        Object baudValue    = this.parameters.get("param.key.baudrate");
        // The cast throws ClassCastException if the stored value is not an Integer.
        int   baudrate      = baudValue == null ? 0 : (Integer) baudValue;
        String strSerialName = (String) this.parameters.get("param.key.serialname");

        // A missing or empty serial name makes init return 0 and leaves any earlier settings
        // unchanged.
        if(strSerialName == null || strSerialName.isEmpty()){
            return 0;
        }

        mSerialName = strSerialName;

        // For example, a baudrate of 9600 replaces the default, while 0 or a negative value keeps
        // 115200 or whatever an earlier init set.
        if(baudrate>0){
            mBaudRate = baudrate;
        }
        return 1;
    }

    /**
     * 打开设备
     *
     * @param index 设备索引
     * @throws SerialPortTransportException 如果设备打开失败则抛出异常
     *
     */
    @Override
    public void open(int index) throws SerialPortTransportException {
        if(mSerialName == null || mSerialName.isEmpty() || mBaudRate <= 0){
            LogHelper.e("Invalid serialport params  !");
            throw SerialPortTransportException.invalidSerialDeviceParams();
        }

        this.index = index;
        try{

            // Any exception from the SerialPort constructor or the stream getters clears all three
            // fields, so a failed open leaves the object in the not-opened state that read and
            // write check for.
            serialPort = new SerialPort(new File(mSerialName), mBaudRate);
            mOutputStream = serialPort.getOutputStream();
            mInputStream = serialPort.getInputStream();
        }catch (Exception e){
            serialPort = null;
            mOutputStream = null;
            mInputStream = null;
            LogHelper.e("open fail!, msg= "+e.getMessage());
            throw SerialPortTransportException.openSerialDeviceFailed(e.getMessage());
        }

        // This check covers getters that return null without throwing.
        if(serialPort == null || mOutputStream == null || mInputStream == null){
            LogHelper.e("opendevice fail!");
            throw SerialPortTransportException.openSerialDeviceFailed();
        }
    }

    /**
     * 控制操作，串口设备不支持
     *
     * @param index     设备索引
     * @param buffer    数据缓冲区
     * @param size      数据长度
     * @param timeout   超时时间
     * @throws SerialPortTransportException 总是抛出不支持异常
     */
    @Override
    public void control(int index, byte[] buffer, int size, int timeout) throws SerialPortTransportException{
        LogHelper.e("Method not support!");
        throw SerialPortTransportException.methodNotSupport();
    }

    /**
     * 从设备读取数据
     *
     * @param index     设备索引
     * @param buffer    存放读取到的数据
     * @param size      需要读取的数据长度
     * @param timeout   超时时间
     * @return 最后一次读取到的数据长度，超时未读到数据时返回最后一次读取的结果。
     * @throws SerialPortTransportException 如果设备未打开则抛出异常
     */
    @Override
    public int read(int index, byte[] buffer, int size, int timeout) throws SerialPortTransportException {
        int nReadLen = size;
        int ret = 0;
        if ( serialPort == null || mInputStream == null) {
            LogHelper.e("Device not opened!");
            throw SerialPortTransportException.deviceNotOpened();
        }

        long nTickStart = System.currentTimeMillis();
        // Polls until one read returns at least one byte or timeout milliseconds have passed since
        // the start. A ret of 0, or -1 at end of stream, keeps the loop spinning with no pause
        // between attempts.
        while (nReadLen > 0 && System.currentTimeMillis() - nTickStart < timeout) {
            try{
                ret = mInputStream.read(buffer, 0, nReadLen);

                // The loop stops after the first read that returns data, so the result can be
                // fewer than size bytes, and callers must loop to collect a full frame. The hex
                // dump is given the whole buffer, not just the ret bytes read.
                if(ret>0){
                    ToolUtils.outputHexString(buffer);
                    break;
                }

            }catch (IOException e){
                e.printStackTrace();
                LogHelper.e("read fail, msg="+e.getMessage()+" !");
            }
        }
        // With a timeout of 0 or less the loop never runs and 0 is returned.
        return ret;
    }

    /**
     * 写数据到设备
     *
     * @param index     设备索引
     * @param buffer    需要发送的数据
     * @param size      发送的数据长度
     * @param timeout   超时时间
     * @throws SerialPortTransportException 如果设备未打开或写失败则抛出异常
     */
    @Override
    public void write(int index, byte[] buffer, int size, int timeout) throws SerialPortTransportException{
        if ( serialPort == null || mOutputStream == null) {
            LogHelper.e("Device not opened!");
            throw SerialPortTransportException.deviceNotOpened();
        }

        try{
            // Sends size bytes from the start of buffer; an IOException becomes writeFailed
            // carrying its message.
            mOutputStream.write(buffer, 0, size);
            ToolUtils.outputHexString(buffer);
        }catch (IOException e){
            e.printStackTrace();
            LogHelper.e("write fail, msg="+e.getMessage()+" !");
            throw SerialPortTransportException.writeFailed(e.getMessage());
        }
    }

    /**
     * 关闭设备
     *
     * @param index 设备索引
     */
    @Override
    public void close(int index) throws SerialPortTransportException{
        // Acts only while a port is set, so a second close does nothing. Stream close errors are
        // ignored so that the port itself is still closed.
        if ( serialPort != null) {
            try{
                mInputStream.close();
                mOutputStream.close();
            }catch (IOException e){
            }
            serialPort.close();
            // With the port nulled, later read and write calls throw deviceNotOpened.
            serialPort = null;

        }
    }

    /**
     * 释放设备资源
     *
     * @param index 设备索引
     */
    @Override
    public void free(int index) throws SerialPortTransportException{

    }

    /**
     * 销毁设备，关闭串口
     */
    @Override
    public void destroy(){
        try{
            // Uses the index saved by the last open; a close exception is only printed, so destroy
            // never throws.
            close(index);
        }catch(SerialPortTransportException e){
            e.printStackTrace();
        }

    }

    /**
     * 查询设备类型
     *
     * @return 返回设备类型
     */
    @Override
    public TransportType getType() {
        return TransportType.SERIALPORT;
    }

    @Override
    public Object getConnectionService() {
        return null;
    }

    @Override
    public void setCtlRetryFlag(boolean bFlag){

    }

    @Override
    public String getSerialNumber(int index){
        return "";
    }

}
