// Stand-in for the image/template engine's RawBGRAImage: a RawImage of B, G, R, alpha bytes a pixel.
package com.bribetra.commons.img;

public class RawBGRAImage extends RawImage {

	public RawBGRAImage(int width, int height, byte[] pixelData) {
		super(width, height, pixelData);
	}
}
