// Stand-in for the image/template engine's commons Point: only the members RawImageUtils uses.
package com.bribetra.commons.geom;

public class Point {
	public int x;
	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
