// Stand-in for the image/template engine's RawBGRImage: a RawImage of B, G, R bytes a pixel.
package com.bribetra.commons.img;

public class RawBGRImage extends RawImage {

	public RawBGRImage(int width, int height, byte[] pixelData) {
		super(width, height, pixelData);
	}
}
