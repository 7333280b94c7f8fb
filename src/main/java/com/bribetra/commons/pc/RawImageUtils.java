/*
 * Converts between the commons geometry types and their java.awt counterparts, and between the raw
 * image classes and BufferedImage. Going from raw to BufferedImage either wraps the grayscale byte
 * array directly or copies the pixel bytes into a newly allocated image, reordering BGRA into
 * ABGR. Going from BufferedImage to raw first gets an image of the wanted layout, reusing the
 * input when it already matches and otherwise redrawing it through clone. It then hands that
 * image's byte array to the raw image constructor.
 */
package com.bribetra.commons.pc;

import com.bribetra.commons.Checks;
import com.bribetra.commons.geom.RotableRectangle;
import com.bribetra.commons.img.RawBGRAImage;
import com.bribetra.commons.img.RawBGRImage;
import com.bribetra.commons.img.RawGrayscaleImage;
import com.bribetra.commons.img.RawImage;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class RawImageUtils {
	
	public static Dimension awt(com.bribetra.commons.geom.Dimension dim) {
		Checks.checkNotNull("dim", dim);
		return new Dimension(dim.width, dim.height);
	}
	
	public static com.bribetra.commons.geom.Dimension awt(Dimension dim) {
		Checks.checkNotNull("dim", dim);
		return new com.bribetra.commons.geom.Dimension(dim.width, dim.height);
	}
	
	public static Point awt(com.bribetra.commons.geom.Point point) {
		Checks.checkNotNull("point", point);
		return new Point(point.x, point.y);
	}
	
	public static com.bribetra.commons.geom.Point awt(Point point) {
		Checks.checkNotNull("point", point);
		return new com.bribetra.commons.geom.Point(point.x, point.y);
	}
	
	public static Rectangle rect(RotableRectangle rect) {
		Checks.checkNotNull("rect", rect);
    	// Starts as a zero-size rectangle at the first corner, and each add grows it to the
    	// axis-aligned bounding box of all four corners; corners (0,0), (4,0), (4,3), (0,3) give
    	// Rectangle(0, 0, 4, 3).
    	Rectangle r = new Rectangle(awt(rect.point1));
    	r.add(awt(rect.point2));
    	r.add(awt(rect.point3));
    	r.add(awt(rect.point4));
    	return r;
	}

	public static RotableRectangle rect(Rectangle rect) {
		Checks.checkNotNull("rect", rect);
		// Corners are given in the order (x,y), (x+w,y), (x+w,y+h), (x,y+h); Rectangle(1, 2, 3, 4)
		// yields (1,2), (4,2), (4,6), (1,6).
		return new RotableRectangle(rect.x, rect.y, rect.x + rect.width, rect.y, rect.x + rect.width, rect.y + rect.height, rect.x, rect.y + rect.height);
	}
	
	/**
	 * creates a grayscale bufferedImage backed by the pixel data of the given raw image
	 * @param raw raw grayscale image
	 * @return created buffered image
	 */
	public static BufferedImage toBufferedImage(RawGrayscaleImage raw) {
		Checks.checkNotNull("raw", raw);
		ColorModel colorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), new int[] {8}, false, true, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
		SampleModel sm = colorModel.createCompatibleSampleModel(raw.width, raw.height);
		// The raw array itself backs the buffer, so drawing into the returned image changes
		// raw.pixelData and the reverse; it must hold at least width*height bytes, one per pixel.
		DataBufferByte db = new DataBufferByte(raw.pixelData, raw.width * raw.height);
		WritableRaster raster = Raster.createWritableRaster(sm, db, null);
		BufferedImage result = new BufferedImage(colorModel, raster, false, null);
		return result;
	}

	/**
	 * creates raw grayscale image from given bufferedImage
	 * @param img bufferedImage
	 * @return converted raw image
	 */
	public static RawGrayscaleImage toRawGrayscaleImage(BufferedImage img) {
		BufferedImage image = toGrayscale(img);
		// When the input is already 8-bit gray, its own byte array goes into the raw image, so
		// both share the same pixels.
		return new RawGrayscaleImage(image.getWidth(), image.getHeight(), ((DataBufferByte) image.getRaster().getDataBuffer()).getData());
	}

	/**
	 * creates raw BGR image from given image
	 * @param img image
	 * @return converted raw image
	 */
	public static RawBGRImage toRawBGRImage(Image img) {
		BufferedImage bgr = toBGRImage(img);
		RawBGRImage result = new RawBGRImage(bgr.getWidth(), bgr.getHeight(), ((DataBufferByte)bgr.getRaster().getDataBuffer()).getData());
		// Three bytes per pixel are required, so a 10x5 image needs at least 150.
		if(result.pixelData.length < result.width * result.height * 3) {
			throw new RuntimeException("The image is smaller: " + result);
		}
		return result;
	}

	/**
	 * Coverts given a RawImage object to a BufferedImage object
	 * @param rawImage a RawImage object to convert
	 * @return created BufferedImage
	 */
	public static BufferedImage toBufferedImage(RawImage rawImage) {
		// Any RawImage subclass other than the three checked keeps TYPE_CUSTOM, which the
		// BufferedImage constructor rejects with IllegalArgumentException.
		int type = BufferedImage.TYPE_CUSTOM;
		final BufferedImage image;
		if(rawImage instanceof RawBGRImage) {
			type = BufferedImage.TYPE_3BYTE_BGR;
		} else if(rawImage instanceof RawGrayscaleImage) {
			type = BufferedImage.TYPE_BYTE_GRAY;
		} else if(rawImage instanceof RawBGRAImage) {
			type = BufferedImage.TYPE_4BYTE_ABGR;
		}
		image = new BufferedImage(rawImage.width, rawImage.height, type);
		byte[] imgData = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
		if(type == BufferedImage.TYPE_4BYTE_ABGR) {
			// reorder BGRA source pixels into ABGR
			for(int i = 0; i < imgData.length; i += 4) {
				byte b = rawImage.pixelData[i + 0];
				byte g = rawImage.pixelData[i + 1];
				byte r = rawImage.pixelData[i + 2];
				byte alpha = rawImage.pixelData[i + 3];
				imgData[i + 0] = alpha;
				imgData[i + 1] = b;
				imgData[i + 2] = g;
				imgData[i + 3] = r;
			}
		} else {
			// Copies rather than shares, so the result is independent of rawImage; the source
			// length must not exceed the allocated buffer, which is width*height*3 for BGR and
			// width*height for gray.
			System.arraycopy(rawImage.pixelData, 0, imgData, 0, rawImage.pixelData.length);
		}
		return image;
	}

	private static boolean isBGR(BufferedImage img) {
		return img.getType() == BufferedImage.TYPE_3BYTE_BGR;
	}

	private static BufferedImage toBGRImage(Image img) {
		// An input that is already TYPE_3BYTE_BGR is returned as is, and anything else is redrawn
		// into a new image.
		return (img instanceof BufferedImage && isBGR((BufferedImage) img)) ? (BufferedImage) img : clone(img, BufferedImage.TYPE_3BYTE_BGR);
	}

	private static BufferedImage toGrayscale(Image img) {
		return (img instanceof BufferedImage && isGrayscale((BufferedImage) img)) ? (BufferedImage) img : clone(img, BufferedImage.TYPE_BYTE_GRAY);
	}

	private static boolean isGrayscale(BufferedImage img) {
		if(img.getType() == BufferedImage.TYPE_BYTE_GRAY) {
			return true;
		}else if(img.getType() == BufferedImage.TYPE_CUSTOM) {
			ColorModel model = img.getColorModel();
			int pixelSize = model.getPixelSize();
			int csType = model.getColorSpace().getType();
			return pixelSize == 8 && (csType == ColorSpace.TYPE_GRAY || csType == ColorSpace.CS_GRAY);
		}else {
			return false;
		}
	}

	private static BufferedImage clone(Image img, int type) {
		Checks.checkNotNull("img", img);
		BufferedImage result = new BufferedImage(img.getWidth(null), img.getHeight(null), type);
		Graphics2D g = result.createGraphics();
		// Drawing converts the source's color layout into the target type, for example color to
		// gray, and dispose then releases the graphics context.
		g.drawImage(img, null, null);
		g.dispose();
		return result;
	}
}
