package com.app.form;

import com.quanetia.util.ZKImageTool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ZKImageTool is the SDK's native image library, which cannot be loaded here: no library load, and
 * rawImage2BmpBuffer (the one call the app makes) writes the 8-bit raw image as an 8-bit BMP with a
 * gray palette, rows bottom-up, returning 0 and the BMP size in outBufferLength[0].
 */
@Implements(ZKImageTool.class)
public class ShadowZKImageTool {

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static int rawImage2BmpBuffer(byte[] imageData, int w, int h, byte[] outBuffer, int[] outBufferLength) {
		int stride = (w + 3) / 4 * 4;
		int offset = 14 + 40 + 256 * 4;
		int size = offset + stride * h;
		if (imageData.length < w * h || outBuffer.length < size || outBufferLength[0] < size) {
			return -1;
		}
		java.util.Arrays.fill(outBuffer, 0, size, (byte) 0);
		outBuffer[0] = 'B';
		outBuffer[1] = 'M';
		le32(outBuffer, 2, size);
		le32(outBuffer, 10, offset);
		le32(outBuffer, 14, 40);
		le32(outBuffer, 18, w);
		le32(outBuffer, 22, h);
		outBuffer[26] = 1;
		outBuffer[28] = 8;
		le32(outBuffer, 34, stride * h);
		le32(outBuffer, 46, 256);
		for (int i = 0; i < 256; i++) {
			outBuffer[54 + i * 4] = outBuffer[55 + i * 4] = outBuffer[56 + i * 4] = (byte) i;
		}
		for (int y = 0; y < h; y++) {
			System.arraycopy(imageData, y * w, outBuffer, offset + (h - 1 - y) * stride, w);
		}
		outBufferLength[0] = size;
		return 0;
	}

	private static void le32(byte[] b, int p, int v) {
		b[p] = (byte) v;
		b[p + 1] = (byte) (v >> 8);
		b[p + 2] = (byte) (v >> 16);
		b[p + 3] = (byte) (v >> 24);
	}
}
