// Stand-in for the image/template engine's commons RotableRectangle (a possibly rotated rectangle
// given by its four corners): only the members RawImageUtils uses.
package com.bribetra.commons.geom;

public class RotableRectangle {
	public Point point1;
	public Point point2;
	public Point point3;
	public Point point4;

	public RotableRectangle(int x1, int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
		point1 = new Point(x1, y1);
		point2 = new Point(x2, y2);
		point3 = new Point(x3, y3);
		point4 = new Point(x4, y4);
	}
}
