/*
 * Drives a fingerprint module through transportDevice by sending framed command packets and
 * reading framed replies back. Public operations take deviceLock and build a FingerprintData
 * request. controlDevice sends the request, uses readData to collect replies until one matches the
 * command, and turns the reply flag into a status of 0, STATUS_NO_DATA, STATUS_NO_REP or a
 * negative code, which callers either return or convert into FingerprintSensorException.
 * Multi-packet image transfers go through readDataExt, which acknowledges each frame it reads.
 * open probes the module and sets mbNIDFPModule, which turns on either the capture, listener and
 * template methods or the feature upload, verify and enroll methods, never both.
 */
package com.quanetia.android.biometric.module.fingerprint;

import android.content.Context;

import com.quanetia.android.biometric.core.device.BiometricDevice;
import com.quanetia.android.biometric.core.device.TransportType;
import com.quanetia.android.biometric.core.exception.BiometricTransportException;
import com.quanetia.android.biometric.core.utils.LogHelper;
import com.quanetia.android.biometric.module.fingerprint.exception.FingerprintSensorException;
import com.quanetia.android.biometric.module.fingerprint.meta.FingerprintData;
import com.quanetia.android.biometric.module.fingerprint.meta.FingerprintDataExt;
import com.quanetia.android.biometric.module.fingerprint.meta.FingerprintImage;

import java.util.HashMap;
import java.util.Map;

public class FingerprintSensor extends BiometricDevice implements FingerprintInterface {

    /**
     * Listener map keys are this prefix followed by the device index, so device 0 uses
     * "key.capture.listener.0"; the constant is public so the same key can be built outside this
     * class.
     */
    public static final String KEY_CAPTURE_LISTENER_PREFIX = "key.capture.listener.";
    /**
     * Status returned by controlDevice and readCMDData when the matching reply carries one of the
     * no-data flags; retrieveLastImage and acquireTemplate turn it into a result of 0 rather than
     * an error.
     */
    private static final int STATUS_NO_DATA = 1;
    /**
     * Status returned when readData gets no reply byte within the timeout; setSysOption_imp treats
     * it as a failure, while the image and template reads return 0.
     */
    private static final int STATUS_NO_REP = 2;
    /**
     * Returned unchanged by version().
     */
    private static final String gVersion = "2.0.24\t20171016";


    /**
     * Payload length of the last template reply seen by acquireTemplate, including 0 for a reply
     * with no payload; statuses 1 and 2 leave it unchanged.
     */
    private int lastTempLen = 0;

    /**
     * Set true by open when option 0xAA reads 0x3f or 0x0F, and never set back to false in this
     * class; it turns off the capture, listener and template methods and turns on uploadFeature,
     * getVerifyResult, verifyByFeature and enrollByScan.
     */
    private boolean mbNIDFPModule = false;
    /**
     * setFingerprintCaptureMode, startCapture and stopCapture only require this map to be
     * non-empty, not to hold a key for the index they are given.
     */
    private Map<String, FingerprintCaptureListener> fingerprintCaptureListenerList;
    /**
     * Receives OnCapture during enrollByScan; it may stay null, in which case progress is not
     * reported.
     */
    private NIDFPModuleListener mNIDModuleListener = null;

    public Map<String, FingerprintCaptureListener> getFingerprintCaptureListenerList() {
        return fingerprintCaptureListenerList;
    }
    public void setNIDFPModuleListener(NIDFPModuleListener l){
        mNIDModuleListener = l;
    }

    public int getLastTempLen() {
        return lastTempLen;
    }

    /**
     * Only the listener map is created here; no command reaches the device until open is called.
     */
    public FingerprintSensor(Context context, TransportType transportType, Map<String, Object> params) {

        super(context, transportType, params);

        fingerprintCaptureListenerList = new HashMap<String, FingerprintCaptureListener>();
    }

    /**
     * Writes option 0xA5 as 49, then sends command 0x98 with a 2000 ms reply timeout; a failed
     * option write skips the command, and any failure is printed rather than thrown.
     */
    public void sleep(int deviceIndex){
        synchronized (deviceLock) {
            try {
                setSysOption_imp(deviceIndex, (byte) 0xA5, 49);
                FingerprintData data = new FingerprintData();
                FingerprintData dataRPQ = new FingerprintData();
                data.setCommand((byte)0x98);
                controlDevice(deviceIndex, data, dataRPQ, 2000);

            }catch(FingerprintSensorException ex){
                ex.printStackTrace();
            }
        }
    }
    /**
     * Sends command 0x99 with a 2000 ms reply timeout; the status from controlDevice is discarded
     * and exceptions are printed rather than thrown.
     */
    public void wakeUp(int deviceIndex){
        synchronized (deviceLock) {
            try{
                FingerprintData data = new FingerprintData();
                FingerprintData dataRPQ = new FingerprintData();
                data.setCommand((byte)0x99);
                controlDevice(deviceIndex, data, dataRPQ, 2000);
            }catch(FingerprintSensorException ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Writes option 0x51 with nFmt unless open detected the nidfp module, in which case it only
     * logs; failures are printed, not thrown.
     */
    public void setTemplateFmt(int deviceIndex, int nFmt){
        if(mbNIDFPModule){
            LogHelper.e("It's nidfp module, this function was not supported!");
            return;
        }

        synchronized (deviceLock) {
            try{
                setSysOption_imp(deviceIndex, (byte) 0x51, nFmt);
            }catch(FingerprintSensorException ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Each get, set and save call takes deviceLock on its own, so the lock is released between
     * reading option 0xA7 and writing it. Values of nMode other than 1 or 2 do nothing, and so
     * does a current value other than the opposite mode's character, e.g. mode 1 with a stored
     * '0'. Failures are printed, not thrown.
     */
    public void setUSBMode(int nDeviceIndex, int nMode){
        try {
            // mode 1 wants option 0xA7 at '1', mode 2 wants it at '2'; changed values are saved
            if (1 == nMode) {
                int[] tempValue = new int[1];
                getSysOption(nDeviceIndex, (byte) 0xA7, tempValue);
                if (tempValue[0] == '2') {
                    setSysOption(nDeviceIndex, (byte) 0xA7, '1');
                    saveSysOption(nDeviceIndex);
                }

            } else if (2 == nMode) {
                int[] tempValue = new int[1];
                getSysOption(nDeviceIndex, (byte) 0xA7, tempValue);
                if (tempValue[0] == '1') {
                    setSysOption(nDeviceIndex, (byte) 0xA7, '2');
                    saveSysOption(nDeviceIndex);
                }
            }
        } catch (FingerprintSensorException e) {
            e.printStackTrace();
        }
    }
    /**
     * Initialises and opens the transport, then probes the module to set mbNIDFPModule and writes
     * the default options; any failure closes the index before an exception leaves this method.
     */
    @Override
    public void open(int deviceIndex) throws FingerprintSensorException {
        synchronized (deviceLock) {
            try {
                // init runs before open on the transport; a BiometricTransportException from
                // either lands in the first catch below, which closes the index and throws
                // openFingerprintSensorFailed.
                transportDevice.init();
                transportDevice.open(deviceIndex);
                try{
                     // Pauses 100 ms between opening the transport and the first command; an
                     // interrupt only shortens the pause and is printed, and opening continues.
                     Thread.sleep(100);
                 } catch(InterruptedException ex) {
                    ex.printStackTrace();
                 }
                transportDevice.setCtlRetryFlag(true);

                try
                {
                    // Both probes share one try: if reading option 0xAA or 0x6E fails, option 0x62
                    // is written as 0x3A and opening continues, with mbNIDFPModule left as the
                    // 0xAA read set it.
                    int[] pNIDModuleAlg = new int[1];
                    getSysOption_imp(deviceIndex, (byte) 0xAA, pNIDModuleAlg);
                    LogHelper.d("alg version:" + pNIDModuleAlg[0]);
                    // Any value other than 0x3f or 0x0F keeps the default path, which also
                    // receives the two option writes below.
                    if(pNIDModuleAlg[0] == 0x3f || pNIDModuleAlg[0] == 0x0F) {
                        LogHelper.i("It's nidfp module firmware");
                        mbNIDFPModule = true;
                    }
                    int[] pNIDModuleFirm = new int[1];
                    getSysOption_imp(deviceIndex, (byte) 0x6E, pNIDModuleFirm);
                    LogHelper.d("firmware version:" + pNIDModuleFirm[0]);
                }
                catch (FingerprintSensorException ex){
                    // A failure of this fallback write is not caught here; it reaches the outer
                    // FingerprintSensorException handler, which closes the device and rethrows.
                    setSysOption_imp(deviceIndex, (byte) 0x62, 0x3A);
                }

                // Only modules not marked nidfp get option 0x82 as 48 and 0x50 as 50; on nidfp
                // modules enrollByScan writes 0x82 itself.
                if(!mbNIDFPModule) {
                    setSysOption_imp(deviceIndex, (byte) 0x82, 48);
                    setSysOption_imp(deviceIndex, (byte) 0x50, 50);
                }
            } catch (BiometricTransportException e) {
                // Closing keeps a half-opened index from staying open; a close error is only
                // printed, so the caller sees the open failure.
                try {
                    transportDevice.close(deviceIndex);
                } catch (BiometricTransportException e1) {
                    e1.printStackTrace();
                }
                LogHelper.e("Open fingerprint sensor " + deviceIndex + " failed!"
                + "Reason: " + e.getMessage() + "Internal error code: " + e.getErrorCode());
                throw FingerprintSensorException.openFingerprintSensorFailed(e.getInternalErrorCode());
            } catch (FingerprintSensorException e) {
                try {
                    transportDevice.close(deviceIndex);
                } catch (BiometricTransportException e1) {
                    e1.printStackTrace();
                }
                // Option failures are rethrown unchanged instead of being converted to
                // openFingerprintSensorFailed.
                throw e;
            }

        }
    }

    /**
     * close runs before free on the same index; if close throws, free is skipped and the transport
     * error becomes closeFingerprintSensorFailed.
     */
    @Override
    public void close(int deviceIndex) throws FingerprintSensorException {
        synchronized (deviceLock) {
            try {
                transportDevice.close(deviceIndex);
                transportDevice.free(deviceIndex);
            } catch (BiometricTransportException e) {
                LogHelper.e("Close fingerprint sensor " + deviceIndex + " failed!"
                        + "Reason: " + e.getMessage() + "Internal error code: " + e.getErrorCode());
                throw FingerprintSensorException.closeFingerprintSensorFailed(e.getInternalErrorCode());
            }
        }
    }

    /**
     * Reads one reply frame into readbuffer and returns the bytes stored, or 0 when no header byte
     * arrived within timeout. The first phase gathers at least 13 header bytes; the second reads
     * the rest of the frame as sized by the header. The whole first-phase chunk is copied, so on
     * USB, where one read can return far more than 13 bytes, bytes past the header land in
     * readbuffer and count toward the total.
     */
    private int readData(int deviceIndex, byte[] readbuffer, int readlength, int timeout) throws FingerprintSensorException {
        int nReadLen = 0;
        try {

            // 16384 bytes is both the chunk size of each read and the largest request in the USB
            // header phase.
            byte[] tempHeadBuffer = new byte[16384];
            byte[] tempBuffer = new byte[16384];
            FingerprintData dataRPQ = new FingerprintData();

            // read the 13-byte packet head first
            long nWaitTickStart;
            nWaitTickStart = System.currentTimeMillis();
            while (System.currentTimeMillis() - nWaitTickStart <= timeout) {
                int nReadPacketLen = 0;
                // USB asks for a full 16384 bytes per read, while other transports ask only for
                // the header bytes still missing, e.g. 13 and then 8 after a first read of 5.
                if(transportDevice.getType() == TransportType.USB)
                    nReadPacketLen = transportDevice.read(deviceIndex, tempBuffer, 16384, timeout);
                else
                    nReadPacketLen = transportDevice.read(deviceIndex, tempBuffer, 13 - nReadLen, timeout);

                if(nReadPacketLen > 0) {
                    System.arraycopy(tempBuffer, 0, tempHeadBuffer, nReadLen, nReadPacketLen);
                    nReadLen += nReadPacketLen;
                }

                // The loop also stops once timeout ms have passed since it started; a partial
                // header of 1 to 12 bytes is not reported as 0 and still goes through
                // unpackHeadData.
                if(nReadLen >= 13) {
                    LogHelper.i("read head succ!");
                    break;
                }
            }
            int nPacketLen = 0;
            // Zero means the module sent nothing; controlDevice and readCMDData map this to
            // STATUS_NO_REP.
            if(nReadLen == 0)
                return 0;

            dataRPQ.unpacketHeadData(tempHeadBuffer);
            // A header that fails isVaildHeadData throws invalidFingerprintData, so this method
            // returns no frame whose header did not check out.
            if(dataRPQ.isVaildHeadData()){
                System.arraycopy(tempHeadBuffer, 0, readbuffer, nPacketLen, nReadLen);
                nPacketLen += nReadLen;
            } else {
                throw FingerprintSensorException.invalidFingerprintData();
            }

            int nTotalPacketLen = 0;

            // head + payload + 4-byte checksum
            if(dataRPQ.getBufferSize() > 0)
                nTotalPacketLen = 13 + dataRPQ.getBufferSize() + 4;
            else
                nTotalPacketLen = 13;

            // For a payload of 512 bytes the frame is 13 + 512 + 4 = 529 bytes; if that exceeds
            // readlength, bufferNotEnoughWhenReadData is thrown before anything more is read.
            if(nTotalPacketLen > readlength){
                throw FingerprintSensorException.bufferNotEnoughWhenReadData();
            }

            nWaitTickStart = System.currentTimeMillis();
            // The timer restarts whenever a read returns data, so timeout bounds a silent gap
            // rather than the whole transfer; each read waits up to 2000 ms. When the gap expires,
            // the shorter count is returned without an error.
            while (nPacketLen < nTotalPacketLen
                    && System.currentTimeMillis() - nWaitTickStart < timeout) {
                int nRequireSize = 16384;
                tempBuffer = new byte[16384];
                // Example: with 529 bytes in total and 13 already stored, a single read of 516
                // bytes completes the frame.
                if(nRequireSize > (nTotalPacketLen - nPacketLen))
                    nRequireSize = nTotalPacketLen - nPacketLen;

                int nReadPacketLen = transportDevice.read(deviceIndex, tempBuffer, nRequireSize, 2000);
                System.arraycopy(tempBuffer, 0, readbuffer, nPacketLen, nReadPacketLen);
                if(nReadPacketLen > 0)
                    nWaitTickStart = System.currentTimeMillis();
                nPacketLen += nReadPacketLen;

            }

            return nPacketLen;
        } catch (BiometricTransportException e) {
            LogHelper.e("Read fingerprint data " + deviceIndex + " failed!"
                    + "Reason: " + e.getMessage() + "Internal error code: " + e.getErrorCode());
            throw FingerprintSensorException.readFingerprintDataFailed(e.getInternalErrorCode());
        }
    }

    /**
     * 响应已经收到的数据包
     * @param deviceIndex               设备索引
     * @param dataExt                   命令数据
    */
    private void responseDataExt(int deviceIndex, FingerprintDataExt dataExt) throws FingerprintSensorException {
        // Builds an acknowledgement frame from dataExt and sends it with a 500 ms timeout, by
        // write on a serial port and by a control transfer on any other transport; no reply is
        // read.
        try {
            int nPacketLen = dataExt.getPacketLength();
            byte[] SendBuffer = new byte[nPacketLen];
            dataExt.packet(SendBuffer);

            if(transportDevice.getType() ==  TransportType.SERIALPORT)
                transportDevice.write(deviceIndex, SendBuffer, nPacketLen, 500);
            else
                transportDevice.control(deviceIndex, SendBuffer, nPacketLen, 500);

        } catch (BiometricTransportException e) {
            LogHelper.e("responseDataExt " + deviceIndex + " failed!"
                    + "Reason: " + e.getMessage() + "Internal error code: " + e.getErrorCode());
            throw FingerprintSensorException.responseDataFailed(e.getInternalErrorCode());
        }
    }

    /**
     * 读设备响应的数据包
     *
     * @param deviceIndex               设备索引
     * @param command                   请求命令
     * @param packetNum                 分包总数
     * @param packetIdx                 当前分包索引
     * @param readbuffer                获取缓冲区
     * @param readlength                缓冲区长度
     * @param timeout                   超时值(毫秒)
    */
    private void readDataExt(int deviceIndex, byte command, short packetNum, short packetIdx, byte[] readbuffer,int readlength, int timeout) throws FingerprintSensorException {
        // Reads one extended frame into readbuffer and acknowledges it; the acknowledgement echoes
        // the command and the packet index and number of the received frame.
        try {
            FingerprintDataExt dataRPQExt = new FingerprintDataExt();
            FingerprintDataExt dataRQExt = new FingerprintDataExt();

            byte flag = 0;

            // Invalid and failed frames are acknowledged with flag 0x82; the flag changes to 0x83
            // only just before the success reply.
            dataRQExt.setFlag((byte) 0x82);
            dataRQExt.setCommand(command);

            int nTry = 0;
            // Up to three frames are read; each frame for another command uses one attempt, and
            // after three of them operationTimeout is thrown.
            while(nTry++ < 3)
            {
                LogHelper.i("readDataExt read data, try=" + nTry);
                // timeout applies to each frame read separately, not to the three attempts
                // together.
                readData(deviceIndex, readbuffer, readlength, timeout);
                dataRPQExt.unpacket(readbuffer);
                // An invalid frame is still acknowledged with flag 0x82 before -20008 is thrown.
                if(!dataRPQExt.isDataValid()){
                    responseDataExt(deviceIndex, dataRQExt);
                    LogHelper.e("readDataExt invalid Data");
                    throw FingerprintSensorException.captureFingerprintImageFailed(-20008);
                }

                if(dataRPQExt.getCommand() != command ) {//如果不是所发的命令，则循环再次接收，丢弃之前接收的包
                    LogHelper.w("readDataExt sendcommand = " + command+"but recive command="+dataRPQExt.getCommand());
                    continue;
                }

                flag = dataRPQExt.getFlag();

                dataRQExt.setPacketIndex(dataRPQExt.getPacketIndex());
                dataRQExt.setPacketNumber(dataRPQExt.getPacketNumber());

                // Flags 0, -125 and 97 are accepted; -125 is the signed value of byte 0x83. Any
                // other flag gives code -21000 - flag, e.g. flag 5 gives -21005.
                if((flag != 0) && (-125  != flag) && (97 != flag)) {//如果发送错误，则回复收到，并抛出异常
                    responseDataExt(deviceIndex, dataRQExt);
                    LogHelper.e("controlDevice operate fail,flag = " + flag);
                    throw FingerprintSensorException.closeFingerprintSensorFailed(-21000 - flag);
                }

                dataRQExt.setFlag((byte) 0x83);
                responseDataExt(deviceIndex, dataRQExt);
                return;//取到图像，并且已经响应，直接返回。
            }
            throw FingerprintSensorException.operationTimeout();
        } catch (FingerprintSensorException e) {
            LogHelper.e("readDataExt " + deviceIndex + " failed!"
                    + "Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
            throw e;
        }
    }
    /**
     * 发送命令（向设备发送请求）
     *
     * @param deviceIndex               设备索引
     * @param dataRQ                    命令数据
     * @param dataRPQ                   需要返回的数据
     * @param timeout                   超时值(毫秒)
     */
    private int controlDevice(int deviceIndex, FingerprintData dataRQ, FingerprintData dataRPQ, int timeout) throws FingerprintSensorException {
        // Sends dataRQ and reads replies until one matches its command, returning 0 for success,
        // STATUS_NO_DATA, STATUS_NO_REP or -21000 - flag. Transport errors become
        // controlFingerprintDeviceFailed, while a FingerprintSensorException from readData passes
        // through unchanged.
        try {
            int nRet = 0;
            byte flag = 0;
            int nReadLen = 0;

            int nPacketLen = dataRQ.getPacketLength();
            byte[] SendBuffer = new byte[nPacketLen];
            // Replies are read into 16384 bytes, so a reply frame larger than that makes readData
            // throw bufferNotEnoughWhenReadData.
            byte[] readbuffer = new byte[16384];

            dataRQ.packetData(SendBuffer);
            // The send uses 500 ms on a serial port and a 100 ms control timeout on other
            // transports; the wait for the reply uses the caller's timeout.
            if(transportDevice.getType() ==  TransportType.SERIALPORT)
                transportDevice.write(deviceIndex, SendBuffer, nPacketLen, 500);
            else
                transportDevice.control(deviceIndex, SendBuffer, nPacketLen, 100);

            int nTry = 0;
            for(nTry = 0;nTry < 3; nTry++){
                // Each attempt gets the full timeout inside readData, so a call can run for about
                // three timeouts when replies for other commands arrive.
                nReadLen = readData(deviceIndex, readbuffer, readbuffer.length, timeout);
                if(nReadLen == 0){
                    nRet = STATUS_NO_REP;
                    break;
                }

                dataRPQ.unpacketData(readbuffer);
                if(!dataRPQ.isDataValid()){
                    LogHelper.e("controlDevice invalid Data");
                    throw FingerprintSensorException.controlFingerprintDeviceFailed(-20008);
                }

                if(dataRQ.getCommand() != dataRPQ.getCommand()) {//如果不是所发的命令，则循环再次接收，丢弃之前接收的包
                    LogHelper.w("controlDevice sendcommand = " + dataRQ.getCommand()+ "but recive command=" + dataRPQ.getCommand());
                    continue;
                }

                flag = dataRPQ.getFlag();

                // The no-data flags 99, 109 and 105 are tested before the command check, so a
                // cancel reply (command 120, the 0x78 that cancelOperate sends) with one of them
                // yields STATUS_NO_DATA; with any other flag, command 120 counts as success.
                if((99 == flag) || (109 == flag) || (105 == flag)) {
                    nRet = STATUS_NO_DATA;
                    break;
                } else if((120 == dataRPQ.getCommand())
                        || (flag == 0)
                        || (-125  == flag)
                        ||(97 == flag)) {//如果执行正常，则返回成功
                    nRet = 0;
                } else {//如果发送错误，则返回错误码
                    LogHelper.e("controlDevice operate fail,flag = " + flag);
                    // Example: flag 10 gives -21010 and flag -3 gives -20997; a byte flag lies in
                    // -128..127, so every error code falls between -21127 and -20872 and stays
                    // negative.
                    nRet = -21000 - flag;
                }

                break;
            }

            // all three attempts used without a matching reply
            if(nTry >= 3){//如果已经尝试完，还没有取到值，则退出
                LogHelper.e("controlDevice read data timeout");
                throw FingerprintSensorException.operationTimeout();
            }

            return nRet;
        } catch (BiometricTransportException e) {
            LogHelper.e("controlDevice " + deviceIndex + " failed!"
                    + "Reason: " + e.getMessage() + "Internal error code: " + e.getErrorCode());
            throw FingerprintSensorException.controlFingerprintDeviceFailed(e.getInternalErrorCode());
        }
    }

    /**
     * Sends command 0x78 with a 10 s reply timeout on modules other than nidfp; only a negative
     * status becomes cancelOperationFailed, so STATUS_NO_REP and STATUS_NO_DATA return normally.
     */
    private void cancelOperate(int deviceIndex) throws FingerprintSensorException {

        if (mbNIDFPModule) {
            LogHelper.e("It's nidfp module, this function was not supported!");
            return;
        }

        try {
            FingerprintData dataRQ = new FingerprintData();
            FingerprintData dataRPQ = new FingerprintData();
            dataRQ.setCommand((byte) 0x78);
            int nRet = controlDevice(deviceIndex, dataRQ, dataRPQ, 10000);
            if(nRet < 0) {
                throw FingerprintSensorException.cancelOperationFailed(nRet);
            }
        } catch (FingerprintSensorException e) {
            LogHelper.e("cancelOperate " + deviceIndex + " failed!"
                    + "Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
            throw e;
        }
    }

    /**
     * Writes one option as command 0x11, with the option code in the flag byte and the value in
     * the param field, and waits 500 ms for the reply. Unlike the read and save paths, a missing
     * reply also throws, while STATUS_NO_DATA is accepted. The caller must already hold
     * deviceLock, as open, sleep, setTemplateFmt and enrollByScan do.
     */
    private void setSysOption_imp(int deviceIndex, byte subCode, int optionValue) throws FingerprintSensorException {
        try {
            FingerprintData dataRQ = new FingerprintData();
            FingerprintData dataRPQ = new FingerprintData();
            dataRQ.setCommand((byte) 0x11);
            dataRQ.setFlag(subCode);
            dataRQ.setParam(optionValue);
            int nRet = controlDevice(deviceIndex, dataRQ, dataRPQ, 500);
            if(nRet < 0 || STATUS_NO_REP == nRet){
                throw FingerprintSensorException.cancelOperationFailed(nRet);
            }
        } catch (FingerprintSensorException e) {
            LogHelper.e("setSysOption " + deviceIndex + " failed!"
                    + "Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
            throw e;
        }
    }

    /**
     * 设置设备状态
     * @param nDeviceIndex          设备索引
     * @param nStatus               设备状态
     */
    public void setSysOption(int nDeviceIndex,byte nStatus,int nValue) throws FingerprintSensorException {
        // Holding deviceLock around the write keeps it from interleaving with any other locked
        // operation on this sensor.
        synchronized (deviceLock) {
            setSysOption_imp(nDeviceIndex, nStatus,nValue);
        }
    }

    /**
     * get设备状态
     * @param nDeviceIndex          设备索引
     * @param nStatus               设备状态
     */
    private void getSysOption_imp(int nDeviceIndex,byte nStatus,int[] nValue) throws FingerprintSensorException {
        // Reads one option via command 0x13, with the option code in the flag byte, and copies the
        // reply's param field into nValue[0], so nValue needs at least one element. Serial ports
        // wait 2000 ms instead of 200 ms. Only a negative status throws, so STATUS_NO_DATA and
        // STATUS_NO_REP still reach the copy.
        try {
            FingerprintData dataRQ = new FingerprintData();
            FingerprintData dataRPQ = new FingerprintData();
            dataRQ.setCommand((byte) 0x13);
            dataRQ.setFlag(nStatus);
            int nTimeout = 200;
            if(transportDevice.getType() == TransportType.SERIALPORT)
                nTimeout = 2000;
            int nRet = controlDevice(nDeviceIndex, dataRQ, dataRPQ, nTimeout);
            if(nRet < 0){
                throw FingerprintSensorException.cancelOperationFailed(nRet);
            }

            nValue[0] = dataRPQ.getParam();
        } catch (FingerprintSensorException e) {
            LogHelper.e("cancelOperate " + nDeviceIndex + " failed!"
                    + "Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
            throw e;
        }
   }

    /**
     * get设备状态
     * @param nDeviceIndex          设备索引
     * @param nStatus               设备状态
     */
    public void getSysOption(int nDeviceIndex,byte nStatus,int[] nValue) throws FingerprintSensorException {
        // Wraps getSysOption_imp in deviceLock; open calls the _imp form directly because it
        // already holds the lock.
        synchronized (deviceLock) {
            getSysOption_imp(nDeviceIndex, nStatus,nValue);
        }
    }

    /**
     * 保存设备状态
     * @param nDeviceIndex          设备索引
     */
    public void saveSysOption(int nDeviceIndex) throws FingerprintSensorException {
        // Sends command 0x12 without an option code, after setSysOption writes in setUSBMode;
        // serial ports wait 2000 ms instead of 200 ms, and only a negative status throws.
        synchronized (deviceLock) {
            try {
                FingerprintData dataRQ = new FingerprintData();
                FingerprintData dataRPQ = new FingerprintData();
                dataRQ.setCommand((byte) 0x12);
                int nTimeout = 200;
                if(transportDevice.getType() == TransportType.SERIALPORT)
                    nTimeout = 2000;
                int nRet = controlDevice(nDeviceIndex, dataRQ, dataRPQ, nTimeout);
                if(nRet < 0){
                    throw FingerprintSensorException.cancelOperationFailed(nRet);
                }

            } catch (FingerprintSensorException e) {
                LogHelper.e("cancelOperate " + nDeviceIndex + " failed!"
                        + "Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
                throw e;
            }
        }

    }

    /**
     * Sends command 0xD0 with the same 200 ms or 2000 ms reply timeout as saveSysOption and throws
     * only on a negative status.
     */
    public void reset(int nDeviceIndex) throws FingerprintSensorException {
        synchronized (deviceLock) {
            try {
                FingerprintData dataRQ = new FingerprintData();
                FingerprintData dataRPQ = new FingerprintData();
                dataRQ.setCommand((byte) 0xD0);
                int nTimeout = 200;
                if(transportDevice.getType() == TransportType.SERIALPORT)
                    nTimeout = 2000;
                int nRet = controlDevice(nDeviceIndex, dataRQ, dataRPQ, nTimeout);
                if(nRet < 0){
                    throw FingerprintSensorException.cancelOperationFailed(nRet);
                }

            } catch (FingerprintSensorException e) {
                LogHelper.e("cancelOperate " + nDeviceIndex + " failed!"
                        + "Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
                throw e;
            }
        }
    }

    /**
     * 获取上次取的图像数据
     *
     * @param deviceIndex               设备索引
     * @param imageBuffer               图像缓冲区
     * @return 图像数据大小(字节)
     *
     * @throws FingerprintSensorException
     */
    @Override
    public int retrieveLastImage(int deviceIndex, byte[] imageBuffer, int[] para) throws FingerprintSensorException {
        // Requests the last image with command 0x83 and returns the number of image bytes written
        // to imageBuffer, or 0 when the module gives no reply or no data. para receives the width
        // in para[0] and the height in para[1], so it needs at least two elements. Every
        // FingerprintSensorException raised inside, including those thrown here, is logged and
        // rethrown as captureFingerprintImageFailed with its internal code.
        synchronized (deviceLock) {
            try
            {
                FingerprintData dataRQ = new FingerprintData();
                FingerprintData dataRPQ = new FingerprintData();
                dataRQ.setCommand((byte) 0x83);

                int nRet = 0;
                int nTimeout = 1000;
                if(transportDevice.getType() == TransportType.SERIALPORT)
                    nTimeout = 2000;
                nRet = controlDevice(deviceIndex, dataRQ, dataRPQ, nTimeout);
                if(nRet == STATUS_NO_REP || nRet == STATUS_NO_DATA)
                    return 0;

                if(nRet >= 0)
                {
                    // 131072 bytes (128 KiB) holds one extended frame; readData throws
                    // bufferNotEnoughWhenReadData if a frame declares more.
                    byte[] bufExt = new byte[131072];

                    // the first packet carries the image header (width and height)
                    readDataExt(deviceIndex, (byte) 0x83, (short)0, (short)0,bufExt,131072, 2000);

                    FingerprintImage tempImg = new FingerprintImage();

                    // tempBuf is only a second reference to bufExt, so both names address the same
                    // array throughout this method.
                    byte[] tempBuf = bufExt;

                    FingerprintDataExt dataRPQExt = new FingerprintDataExt();
                    dataRPQExt.unpacket(tempBuf);

                    if(dataRPQExt.isDataValid()) {

                        dataRPQExt.getBuffer(tempBuf);
                        tempImg.unpacket(tempBuf);
                        if(tempImg.isDataValid()){

                            para[0] = tempImg.getWidth();
                            para[1] = tempImg.getHeight();
                            // The packet count comes from the first frame; packet 0 holds the
                            // header, so a count of 3 means data packets 1 and 2 are read, and a
                            // count of 1 or less returns 0 after width and height are set.
                            int packetCount = dataRPQExt.getPacketNumber();
                            int nPos = 0;
                            // the remaining packets carry the image data
                            for(int packetIndex  = 1; packetIndex < packetCount; packetIndex++){
                                short packetNum = (short) packetCount;
                                short packetIdx = (short) packetIndex;
                                tempBuf = bufExt;
                                readDataExt(deviceIndex, (byte) 0x83, packetNum, packetIdx, bufExt, 131072, 2000);
                                dataRPQExt.unpacket(tempBuf);

                                if (dataRPQExt.isDataValid()) {
                                    int bufferSize = dataRPQExt.getBufferSize();
                                    if(bufferSize > 0){
                                        // Each payload is appended at nPos, so imageBuffer must
                                        // hold the whole image; two payloads of 4096 bytes, for
                                        // example, end at nPos 8192, the value returned.
                                        dataRPQExt.getBufferExt(imageBuffer,nPos);
                                        nPos += dataRPQExt.getBufferSize();
                                    } else {
                                        // An empty payload in a data packet aborts the transfer
                                        // instead of being skipped.
                                        throw FingerprintSensorException.invalidFingerprintData();
                                    }
                                } else {
                                    throw FingerprintSensorException.invalidFingerprintData();
                                }
                            }
                            return nPos;
                        }else{
                            LogHelper.e("captureImage invalid image");
                            throw FingerprintSensorException.invalidFingerprintImage();
                        }

                    } else {
                        LogHelper.e("captureImage invalid Data");
                        throw FingerprintSensorException.invalidFingerprintData();
                    }

                } else {
                    throw FingerprintSensorException.captureFingerprintImageFailed(nRet);
                }

            } catch (FingerprintSensorException e) {
                LogHelper.e("Fingerprint sensor " + deviceIndex + " capture FP image failed!"
                        + "Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
                throw FingerprintSensorException.captureFingerprintImageFailed(e.getInternalErrorCode());
            }
        }
    }

    /**
     * 获取上次采集的指纹模板
     *
     * @param deviceIndex               设备索引
     * @param tempBuffer                模板缓冲区
     *
     * @return 模板长度(总共获取到）
     *
     * @throws FingerprintSensorException
     */
    @Override
    public int acquireTemplate(int deviceIndex, byte[] tempBuffer) throws FingerprintSensorException {

        // nidfp modules return 0 without touching the device or lastTempLen.
        if (mbNIDFPModule) {
            LogHelper.e("It's nidfp module, this function was not supported!");
            return 0;
        }

        // Requests the template with command 0xFC and returns the reply's payload length, copying
        // the payload into tempBuffer when it is non-empty. STATUS_NO_DATA or STATUS_NO_REP return
        // 0, a negative status throws, and every FingerprintSensorException is rethrown as
        // retrieveFingerprintTemplateFailed.
        synchronized (deviceLock) {
            try {
                FingerprintData dataRQ = new FingerprintData();
                FingerprintData dataRPQ = new FingerprintData();

                dataRQ.setCommand((byte) 0xFC);

                int nRet = 0;
                int nTimeout = 1000;
                if(transportDevice.getType() == TransportType.SERIALPORT)
                    nTimeout = 2000;
                nRet = controlDevice(deviceIndex, dataRQ, dataRPQ, nTimeout);
                if(nRet == STATUS_NO_DATA || nRet == STATUS_NO_REP)
                    return 0;

                if(nRet >= 0) {
                    int nTempLen = dataRPQ.getBufferSize();
                    if(nTempLen > 0) {
                        dataRPQ.getBuffer(tempBuffer);
                    }

                    // Updated on every accepted reply, so a reply without payload sets it to 0.
                    lastTempLen = nTempLen;
                    LogHelper.d("Retrieve fingerprint template ret is " + nTempLen);
                    return nTempLen;

                } else {
                    throw FingerprintSensorException.retrieveFingerprintTemplateFailed(nRet);
                }
            } catch (FingerprintSensorException e) {
                LogHelper.e("retrieveLastTemplate " + deviceIndex + " failed!"
                        + "Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
                throw FingerprintSensorException.retrieveFingerprintTemplateFailed(e.getInternalErrorCode());
            }
        }
    }

    /**
     * Stores the listener under KEY_CAPTURE_LISTENER_PREFIX plus deviceIndex, replacing any
     * earlier one for that index; on nidfp modules only a log line is written.
     */
    @Override
    public void setFingerprintCaptureListener(int deviceIndex, FingerprintCaptureListener listener) {

        if (mbNIDFPModule) {
            LogHelper.e("It's nidfp module, this function was not supported!");
            return;
        }

        fingerprintCaptureListenerList.put( KEY_CAPTURE_LISTENER_PREFIX + deviceIndex, listener);
    }

    /**
     * Forwards mode to FingerprintCaptureThreadPool only when deviceIndex is non-negative and a
     * listener exists for any device; otherwise it returns without a log.
     */
    @Override
    public void setFingerprintCaptureMode(int deviceIndex, int mode) {

        if (mbNIDFPModule) {
            LogHelper.e("It's nidfp module, this function was not supported!");
            return;
        }

        if(deviceIndex >= 0 && fingerprintCaptureListenerList.size() > 0) {
            FingerprintCaptureThreadPool.setCaptureMode(this, deviceIndex, mode);
            LogHelper.d("setFingerprintCaptureMode " + deviceIndex + " OK");
        }
    }

    /**
     * Drains any template left in the module through clearLastBuffer, then starts the capture
     * thread for deviceIndex. A failed drain throws clearLastFPBuffer; a negative index or an
     * empty listener map throws startCaptureThreadFailed, and in both cases no thread is started.
     */
    @Override
    public void startCapture(int deviceIndex) throws FingerprintSensorException {

        if (mbNIDFPModule) {
            LogHelper.e("It's nidfp module, this function was not supported!");
            return;
        }

        // clearLastBuffer runs outside the synchronized block, but acquireTemplate takes
        // deviceLock itself, and the drain happens even when the checks below then fail.
        clearLastBuffer(deviceIndex);
        synchronized (deviceLock) {
            if(deviceIndex >= 0 && fingerprintCaptureListenerList.size() > 0) {
                FingerprintCaptureThreadPool.start(this, deviceIndex);
                LogHelper.d("Start fingerprint capture thread " + deviceIndex + " OK");
            } else {
                LogHelper.e("Start fingerprint capture thread failed!");
                throw FingerprintSensorException.startCaptureThreadFailed();
            }
        }
    }

    /**
     *  读取并丢弃模块中残留的指纹模板
     * @param deviceIndex        设备索引
     * @throws FingerprintSensorException
     */
    private void  clearLastBuffer(int deviceIndex) throws FingerprintSensorException
    {
        // The template is read into 2048 bytes and dropped; the returned length is not used.
        final int nTempLen = 2048;
        byte[] tempBuf = new byte[nTempLen];
        try
        {
            this.acquireTemplate(deviceIndex, tempBuf);
        }
        catch (FingerprintSensorException e) {
            LogHelper.e("Clear last fingerprint buffer failed");
            throw FingerprintSensorException.clearLastFPBuffer();
        }
    }

    /**
     * Cancels the capture thread for deviceIndex through FingerprintCaptureThreadPool without
     * taking deviceLock; it applies the same index and non-empty listener checks as startCapture
     * and fails with stopCaptureThreadFailed.
     */
    @Override
    public void stopCapture(int deviceIndex) throws FingerprintSensorException {
        if (mbNIDFPModule) {
            LogHelper.e("It's nidfp module, this function was not supported!");
            return;
        }
            if(deviceIndex >= 0 && fingerprintCaptureListenerList.size() > 0) {
                FingerprintCaptureThreadPool.cancel(this, deviceIndex);
                LogHelper.d("Stop fingerprint capture thread " + deviceIndex + " OK");
            } else {
                LogHelper.e("Stop fingerprint capture thread failed!");
                throw FingerprintSensorException.stopCaptureThreadFailed();
            }
    }

    /**
     * 发送命令给设备，无返回值
     * @param deviceIndex               设备索引
     * @param dataRQ                    命令数据
    */
    private void sendCMDData(int deviceIndex, FingerprintData dataRQ) throws FingerprintSensorException{
        // Sends dataRQ with a 500 ms timeout and returns without reading a reply; readCMDData
        // collects the answer afterwards, and enrollByScan uses this pair to read several frames
        // for one command.
        try {
            int nPacketLen = dataRQ.getPacketLength();
            byte[] SendBuffer = new byte[nPacketLen];
            dataRQ.packetData(SendBuffer);

            if(transportDevice.getType() ==  TransportType.SERIALPORT)
                transportDevice.write(deviceIndex, SendBuffer, nPacketLen, 500);
            else
                transportDevice.control(deviceIndex, SendBuffer, nPacketLen, 500);

        } catch (BiometricTransportException e) {
            LogHelper.e("responseDataExt " + deviceIndex + " failed!"
                    + "Reason: " + e.getMessage() + "Internal error code: " + e.getErrorCode());
            throw FingerprintSensorException.responseDataFailed(e.getInternalErrorCode());

        }
    }

    /**
     * 读设备响应的数据包(没有数据)
     * @param deviceIndex               设备索引
     * @param command                   请求命令
     * @param dataRPQ                   读取的结果
     * @param timeout                   超时值(毫秒)
    */
    private int readCMDData(int deviceIndex, int command, FingerprintData dataRPQ, int timeout) throws FingerprintSensorException{
        // Does the reading half of controlDevice for a command already sent by sendCMDData,
        // returning 0, STATUS_NO_DATA, STATUS_NO_REP or -21000 - flag. Only flags 99 and 109 mean
        // no data here, so 105 goes on to the success and error checks, and every
        // FingerprintSensorException, including the timeout after three unmatched frames, is
        // rethrown as controlFingerprintDeviceFailed.
        try
        {
            int nRet = 0;
            byte flag = 0;
            int nReadLen = 0;

            // 16384 bytes caps one reply frame, as in controlDevice.
            byte[] readbuffer = new byte[16384];

            int nTry = 0;
            for(nTry = 0;nTry < 3; nTry++) {

                nReadLen = readData(deviceIndex, readbuffer, readbuffer.length, timeout);
                if (nReadLen == 0) {
                    nRet = STATUS_NO_REP;
                    break;
                }

                dataRPQ.unpacketData(readbuffer);
                if (!dataRPQ.isDataValid()) {
                    LogHelper.e("controlDevice invalid Data");
                    throw FingerprintSensorException.controlFingerprintDeviceFailed(-20008);
                }

                if(command != dataRPQ.getCommand()) {//如果不是所发的命令，则循环再次接收，丢弃之前接收的包
                    LogHelper.w("controlDevice sendcommand = " + command+ "but recive command=" + dataRPQ.getCommand());
                    continue;
                }

                flag = dataRPQ.getFlag();

                if((99 == flag) || (109 == flag)) {
                    nRet = STATUS_NO_DATA;
                    break;
                } else if((120 == dataRPQ.getCommand())
                        || (flag == 0)
                        || (-125  == flag)
                        ||(97 == flag)) {//如果执行正常，则返回成功
                    nRet = 0;
                } else {//如果发送错误，则返回错误码
                    LogHelper.e("controlDevice operate fail,flag = " + flag);
                    nRet = -21000 - flag;
                }

                break;
            }

            // all three attempts used without a matching reply
            if(nTry >= 3){//如果已经尝试完，还没有取到值，则退出
                LogHelper.e("controlDevice read data timeout");
                throw FingerprintSensorException.operationTimeout();
            }else
                return nRet;

        } catch (FingerprintSensorException e) {
            LogHelper.e("controlDevice " + deviceIndex + " failed!"
                    + "Reason: " + e.getMessage() + "Internal error code: " + e.getErrorCode());
            throw FingerprintSensorException.controlFingerprintDeviceFailed(e.getInternalErrorCode());
        }
    }
    
    /**
     * Sends a feature to a nidfp module with command 0x93 and returns 1 when the reply flag is 97,
     * otherwise the negated flag (flag 5 gives -5); it returns -1 on any
     * FingerprintSensorException and -1000 on other modules. The status from controlDevice is not
     * used, only the reply flag.
     */
    public int uploadFeature(int deviceIndex, byte[] feature) {

        if (!mbNIDFPModule) {
            LogHelper.e("It's not nidfp module, this function was not supported!");
            return -1000;
        }

        synchronized (deviceLock) {
            FingerprintData dataRQ = new FingerprintData();
            FingerprintData dataRPQ = new FingerprintData();
            dataRQ.setCommand((byte) 0x93);

            // param 2 sends a 1024-byte feature, param 1 a 512-byte feature
            if (feature.length >= 1024) {
                dataRQ.setParam(2);
                dataRQ.setBuffer(feature , 1024);
            } else if (feature.length >= 512) {
                dataRQ.setParam(1);
                dataRQ.setBuffer(feature , 512);
            }
            try {
                int nTimeout = 500;
                int nRet = 0;
                // Serial ports wait 3000 ms instead of 500 ms.
                if(transportDevice.getType() == TransportType.SERIALPORT)
                    nTimeout = 3000;
                controlDevice(deviceIndex, dataRQ, dataRPQ, nTimeout);

                if(dataRPQ.getFlag() == 97 )  {
                    nRet = 1;
                } else {
                    nRet = -dataRPQ.getFlag();
                }
                return nRet;
            } catch (FingerprintSensorException e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    /**
     * Asks a nidfp module for the match result with command 0x90 and maps the reply as
     * uploadFeature does: flag 97 gives 1, any other flag its negation, an exception -1, and a
     * module other than nidfp -1000.
     */
    public int getVerifyResult(int deviceIndex) {

        if (!mbNIDFPModule) {
            LogHelper.e("It's not nidfp module, this function was not supported!");
            return -1000;
        }

        synchronized (deviceLock) {
            FingerprintData dataRQ = new FingerprintData();
            FingerprintData dataRPQ = new FingerprintData();
            dataRQ.setCommand((byte) 0x90);

            try {
                int nTimeout = 500;
                int nRet = 0;
                if(transportDevice.getType() == TransportType.SERIALPORT)
                    nTimeout = 3000;
                controlDevice(deviceIndex, dataRQ, dataRPQ,nTimeout);

                if(dataRPQ.getFlag() == 97 )  {
                    nRet = 1;
                } else {
                    nRet = -dataRPQ.getFlag();
                }
                return nRet;
            } catch (FingerprintSensorException e) {
                e.printStackTrace();
                return -1;
            }
        }
    }

    /**
     * Uploads the feature, then polls getVerifyResult until it returns 1 or timeout ms pass, and
     * returns the last result. Any upload result other than 1 is returned at once, e.g. -1 when
     * the upload threw.
     */
    public int verifyByFeature(int deviceIndex, byte[] feature, int timeout) throws FingerprintSensorException {

        if (!mbNIDFPModule) {
            LogHelper.e("It's not nidfp module, this function was not supported!");
            return -1000;
        }

        int nRet = 0;

        nRet = uploadFeature(deviceIndex, feature);
        if(nRet != 1)
           return nRet;

        long nWaitTickStart = System.currentTimeMillis();

        // poll the module until it reports a match or the timeout passes
        while(System.currentTimeMillis() - nWaitTickStart < timeout) {
            nRet = getVerifyResult(deviceIndex);
            if(1 == nRet) {
                return nRet;
            }
        }

        return nRet;
    }

    /**
     * Polls for up to 10000 ms.
     */
    public int verifyByFeature(int deviceIndex, byte[] feature) throws FingerprintSensorException  {
        return verifyByFeature(deviceIndex,  feature, 10000);
    }

    /**
     * Runs an enrollment on a nidfp module: writes option 0x82 as 49, sends command 0x88 without
     * waiting, then reads reply frames with up to 10 s each. It returns true and stores the
     * feature length in size[0] only when the frame that ends the loop has flag 97; any
     * FingerprintSensorException gives false. deviceLock is held for the whole scan, so other
     * locked operations wait until it ends.
     */
    public boolean enrollByScan(int deviceIndex, byte[] feature, int[] size) throws FingerprintSensorException {
        if (!mbNIDFPModule) {
            LogHelper.e("It's not nidfp module, this function was not supported!");
            return false;
        }

        synchronized (deviceLock) {
            try {
                setSysOption_imp(deviceIndex, (byte) 0x82, 49);
                boolean bRet = false;

                FingerprintData dataRQ = new FingerprintData();
                dataRQ.setCommand((byte) 0x88);
                sendCMDData(deviceIndex, dataRQ);
                FingerprintData dataRPQ;

                int cmdRet = 0;
                // seq starts at 1 and advances only while a listener is set, so the listener sees
                // 1, 2, 3 for successive capture frames.
                int seq = 1;
                // flag 98 reports one more capture; any other flag ends the enrollment
                do {
                    dataRPQ = new FingerprintData();
                    readCMDData(deviceIndex, (byte) 0x88, dataRPQ, 10000);
                    cmdRet = dataRPQ.getFlag();
                    if (cmdRet == 98) {
                        if(mNIDModuleListener != null){
                            mNIDModuleListener.OnCapture(seq++);
                        }
                    }else {
                        break;
                    }

                }while(true);

                if (cmdRet == 97) {
                    int len = dataRPQ.getBuffer(feature);
                    size[0] = len;
                    bRet = true;
                } else {
                    bRet = false;
                }
                return bRet;
            }catch (FingerprintSensorException e) {
                return false;
            }

        }
    }

    /**
     * Shuts down FingerprintCaptureThreadPool only for non-nidfp modules, the only ones for which
     * startCapture starts threads, then destroys the transport.
     */
    @Override
    public void destroy() {
        synchronized (deviceLock) {
            if(!mbNIDFPModule)
                FingerprintCaptureThreadPool.destroy();
            transportDevice.destroy();
        }
    }

    /**
     * Reports the transport's connection-exception state without taking deviceLock.
     */
    public boolean isConnectExcepted() {
        boolean flag = transportDevice.isConnectExcepted();
        return flag;
    }

    public String version(){
        return gVersion;
    }
}
