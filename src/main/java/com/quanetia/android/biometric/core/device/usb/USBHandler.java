package com.quanetia.android.biometric.core.device.usb;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;

import com.quanetia.android.biometric.core.utils.LogHelper;

import java.util.Map;

/**
 * Wraps one Android USB device connection and its bulk endpoints, plus static state shared by
 * every instance: a cached UsbManager, the last fetched device map and a current device index. An
 * instance needs its connection set before read, write, control or close, and the matching
 * endpoint set before read or write. Those methods pass straight through to UsbDeviceConnection.
 * reset clears the static cache so that the next getUsbManager call queries the system service
 * again.
 */
class USBHandler {
    /**
     * Static fields are shared across instances, so reset or setCurrentDeviceIndex called anywhere
     * affects every instance.
     */
    private static UsbManager usbManager = null;
    private static Map<String, UsbDevice> usbDeviceList = null;
    private static int currentDeviceIndex = -1;
    private Context context = null;
    private UsbDeviceConnection usbDeviceConnection = null;
    private UsbEndpoint inEndpoint = null;
    private UsbEndpoint outEndpoint = null;
    private String strSerialNumber = "";

    /**
     * -1 marks that no device is selected; reset restores it.
     */
    private static final int DEFAULT_DEVICE_INDEX = -1;

    /**
     * Recipient codes for the low five bits of a USB bmRequestType byte.
     */
    protected static final int USB_RECIP_DEVICE = 0x00;
    protected static final int USB_RECIP_INTERFACE = 0x01;
    protected static final int USB_RECIP_ENDPOINT = 0x02;
    protected static final int USB_RECIP_OTHER = 0x03;

    /**
     * Type codes shifted into bits 5 and 6 of bmRequestType; for example, vendor is 2 << 5 = 0x40.
     */
    protected static final int USB_TYPE_STANDARD = (0x00 << 5);
    protected static final int USB_TYPE_CLASS = (0x01 << 5);
    protected static final int USB_TYPE_VENDOR = (0x02 << 5);
    protected static final int USB_TYPE_RESERVED = (0x03 << 5);

    public USBHandler(Context context) {
        this.context = context;
    }

    /**
     * After this, the device list stays null until getUSBDeviceList runs again.
     */
    public static void reset() {
        currentDeviceIndex = DEFAULT_DEVICE_INDEX;
        usbDeviceList = null;
        usbManager = null;
    }

    public static int getCurrentDeviceIndex() {
        return currentDeviceIndex;
    }

    /**
     * 设置当前设备索引
     *
     * @param currentDeviceIndex 当前设备索引
     */
    public static void setCurrentDeviceIndex(int currentDeviceIndex) {
        USBHandler.currentDeviceIndex = currentDeviceIndex;
    }

    /**
     * 获取USBMananager对象
     *
     * @param context android上下文环境
     * @return USBMananager对象
     */
    public static UsbManager getUsbManager(Context context) {
        if (usbManager == null) {
            // Only a non-null result is cached, so the context passed to later calls is not used
            // once a manager is stored.
            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        }
        return usbManager;
    }

    /**
     * 获取可供操作的USBDevice列表
     *
     * @param context android上下文环境
     * @return USBDevice列表
     */
    public static Map<String, UsbDevice> getUSBDeviceList(Context context) {
        UsbManager usbManager = getUsbManager(context);
        if (null != usbManager) {
            // The map is fetched again on every call. If no manager is available, the previously
            // stored map, which may be null, is returned.
            usbDeviceList = usbManager.getDeviceList();
        } else {
            LogHelper.e("Get USBDeviceList failed because of USBManager is null!");
        }
        return usbDeviceList;
    }

    /**
     * 获取USB设备连接对象
     *
     * @return USB设备连接对象
     */
    public UsbDeviceConnection getUsbDeviceConnection() {
        return usbDeviceConnection;
    }

    /**
     * 设置USB设备连接对象
     *
     * @param usbDeviceConnection USB设备连接对象
     */
    public void setUsbDeviceConnection(UsbDeviceConnection usbDeviceConnection) {
        this.usbDeviceConnection = usbDeviceConnection;
    }

    /**
     * 获取USB设备上的输入端点
     *
     * @return USB设备上的输入端点
     */
    public UsbEndpoint getInEndpoint() {
        return inEndpoint;
    }

    /**
     * 设置USB设备上的输入端点
     *
     * @param inEndpoint USB设备上的输入端点
     */
    public void setInEndpoint(UsbEndpoint inEndpoint) {
        this.inEndpoint = inEndpoint;
    }

    /**
     * 获取USB设备上的输出端点
     *
     * @return USB设备上的输出端点
     */
    public UsbEndpoint getOutEndpoint() {
        return outEndpoint;
    }

    /**
     * 设置USB设备上的输出端点
     *
     * @param outEndpoint USB设备上的输出端点
     */
    public void setOutEndpoint(UsbEndpoint outEndpoint) {
        this.outEndpoint = outEndpoint;
    }

    /**
     * 设置USB设备的序列号
     *
     * @param serialNumber USB设备的序列号
     */
    public void setStrSerialNumber(String serialNumber) {
        // Null is ignored, so the field keeps its previous value; since it starts as "",
        // getStrSerialNumber never returns null.
        if (null != serialNumber) {
            this.strSerialNumber = serialNumber;
        }
    }

    /**
     * 获取USB设备的序列号
     *
     * @return USB设备的序列号
     */
    public String getStrSerialNumber() {
        return strSerialNumber;
    }

    /**
     * 控制传输
     *
     * @param requestType 请求类型
     * @param request     请求命令
     * @param value       值
     * @param index       索引
     * @param buffer      数据缓冲区
     * @param size        数据长度
     * @param timeout     超时时间
     * @return 传输的数据长度，失败时返回负值。
     */
    public int control(int requestType, int request, int value, int index, byte[] buffer, int size, int timeout) {
        // Passes the arguments through unchanged; controlTransfer returns the byte count, or a
        // negative value on failure.
        return usbDeviceConnection.controlTransfer(requestType, request, value, index, buffer, size, timeout);
    }

    /**
     * 厂商自定义请求的控制传输
     *
     * @param buffer  数据缓冲区
     * @param size    数据长度
     * @param timeout 超时时间
     * @return 传输的数据长度，失败时返回负值。
     */
    public int control(byte[] buffer, int size, int timeout) {
        int request = 250;
        int value = 0;
        int index = 0;
        // Vendor type with device recipient gives 0x40 | 0x00 = 0x40; bit 7 stays clear, which the
        // USB standard defines as host-to-device. The request is fixed at 250, with value and
        // index at 0.
        int requestType = USBHandler.USB_TYPE_VENDOR | USBHandler.USB_RECIP_DEVICE;
        return control(requestType, request, value, index, buffer, size, timeout);
    }

    /**
     * 从设备读取数据,所有成员必须初始化
     *
     * @param buffer  存放读取到的数据
     * @param size    需要读取的数据长度
     * @param timeout 超时时间
     * @return 读取到的数据长度，输入端点未设置时返回-1。
     */
    public int read(byte[] buffer, int size, int timeout) {
        // A missing endpoint is reported as -1, the same sign bulkTransfer uses for failure, so
        // the return value alone cannot tell the two cases apart.
        if (null == this.inEndpoint) {
            return -1;
        }

        return usbDeviceConnection.bulkTransfer(this.inEndpoint, buffer, size, timeout);
    }

    /**
     * 写数据到设备
     *
     * @param buffer  需要写入的数据
     * @param size    需要写入的数据长度
     * @param timeout 超时时间
     * @return 写的数据长度，输出端点未设置时返回-1。
     */
    public int write(byte[] buffer, int size, int timeout) {
        if (null == this.outEndpoint) {
            return -1;
        }

        // The returned count is the number of bytes bulkTransfer actually sent, which can be less
        // than size.
        return usbDeviceConnection.bulkTransfer(this.outEndpoint, buffer, size, timeout);
    }

    /**
     * 关闭USB设备连接
     */
    public void close() {
        // The field still refers to the closed connection until setUsbDeviceConnection replaces
        // it.
        usbDeviceConnection.close();
    }

}
