// Stand-in for the image/template engine's RawImage: pixel buffer with its size, rows top to bottom.
package com.bribetra.commons.img;

public class RawImage {
	public int width;
	public int height;
	public byte[] pixelData;

	public RawImage(int width, int height, byte[] pixelData) {
		this.width = width;
		this.height = height;
		this.pixelData = pixelData;
	}
}
