// Stand-in for the image/template engine's commons Dimension: only the members RawImageUtils uses.
package com.bribetra.commons.geom;

public class Dimension {
	public int width;
	public int height;

	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
