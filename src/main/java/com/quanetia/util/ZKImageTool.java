/*
 * Declares JNI entry points into the native zkimagetool library for converting, rotating,
 * quality-scoring and encoding raw fingerprint images; the caller allocates the output arrays, the
 * int arrays carry sizes or dimensions back, and each method returns an int.
 */
package com.quanetia.util;

public class ZKImageTool  {

    static {
        // Runs once when the class is first used, so the native methods are bound before any call.
        System.loadLibrary("zkimagetool");
    }
    public static native int imageConvert(byte[] srcBuf, byte[]dstBuf, int width, int height, int srcFormat,int dstFormat);
    public static native int imageRotateImage(byte[] data, int w, int h, int angle);
    public static native int rawImage2BmpBuffer(byte[] imageData, int w, int h, byte[] outBuffer, int[] outBufferLength);
    public static native int compNFIQFromRaw(byte[] imageData, int w, int h, int[] nfiqMaps,int[] cellWh, float[]qualityMaps);
    public static native int wsq2RawImage(byte[] wsq, byte[] raw, int[] width, int[] height, int[] depth , int[] ppi);
    public static native int rawImage2wsq(byte[] raw, int width, int height, int dpi, float bitrate, byte[] wsq, int[] wsqSize);
    public static native int palmImageCorrect(byte[] inBuf, byte[] outBuf);
    public static native int raw2ISOImage(byte[] inputRawImage, int width, int height, byte[] isoImage, int[] isoImageLength);
}
