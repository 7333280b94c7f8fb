// Stand-in for the image/template engine's RawGrayscaleImage: a RawImage of 8-bit grayscale, one byte a pixel.
package com.bribetra.commons.img;

public class RawGrayscaleImage extends RawImage {

	public RawGrayscaleImage(int width, int height, byte[] pixelData) {
		super(width, height, pixelData);
	}
}
