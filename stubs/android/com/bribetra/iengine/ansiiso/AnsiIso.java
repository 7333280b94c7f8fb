// Stand-in for the ANSI/ISO fingerprint template engine (a licensed native engine in the device SDK):
// only the members this app calls.
// Written for real: BMP to grayscale (convertBMP), the ISO/IEC 19794-2:2005 record fields
// (isoGet/SetTemplateParameter), the ISO to ANSI INCITS 378-2004 re-layout (isoConvertToANSI) and
// isoSaveTemplate.
// Plain stand-ins for the proprietary algorithm: isoCreateTemplate finds minutiae with a simple
// binarize / thin / crossing-number pass, isoVerifyMatch and ansiVerifyMatch score two minutiae sets
// by the share of minutiae that pair up after the best rotation and shift (0..100; the app takes
// more than 40 as a match), and getImageQuality is the share of image blocks with ridge contrast.
// Same image in, same template out; the same template matched against itself scores 100.
// The licence format is not known here: init only requires that licence content was set, and no
// call depends on it (the app keeps using an engine after terminate).
package com.bribetra.iengine.ansiiso;

import android.os.Build;

import com.bribetra.commons.img.RawGrayscaleImage;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AnsiIso {
	public static final int ERROR_INVALID_IMAGE = 1101;
	public static final int ERROR_INVALID_TEMPLATE = 1102;
	public static final int ERROR_FILE = 1117;
	public static final int ERROR_LICENSE = 1129;

	/** Finger position codes of ISO/IEC 19794-2: the ordinal is the code. */
	public enum FingerPosition {
		UNKNOWN,
		RIGHT_THUMB,
		RIGHT_INDEX,
		RIGHT_MIDDLE,
		RIGHT_RING,
		RIGHT_LITTLE,
		LEFT_THUMB,
		LEFT_INDEX,
		LEFT_MIDDLE,
		LEFT_RING,
		LEFT_LITTLE
	}

	private static final int ISO_HEADER_SIZE = 24;
	private static final int ANSI_HEADER_SIZE = 26;
	private static final int VIEW_HEADER_SIZE = 4;
	private static final int MINUTIA_SIZE = 6;
	// 500 dpi in pixels per centimetre, the unit of both record formats.
	private static final int RESOLUTION_PPCM = 197;

	private static final int BLOCK = 16;
	private static final int MIN_BLOCK_CONTRAST = 10;
	private static final int MAX_MINUTIAE = 60;
	private static final int MATCH_DISTANCE = 15;
	private static final int MATCH_ANGLE = 20;

	private byte[] license = null;

	public void setLicenseContent(byte[] content, int length) {
		license = Arrays.copyOf(content, length);
	}

	public void init() {
		if (license == null || license.length == 0) {
			throw new AnsiIsoException(ERROR_LICENSE, "License content is not set");
		}
	}

	public void terminate() {
		// Nothing is held between calls.
	}

	public byte[] getHardwareId() {
		return Build.SERIAL.getBytes();
	}

	/**
	 * Uncompressed BMP (8-bit palette, 24-bit or 32-bit) to an 8-bit grayscale image, rows top to
	 * bottom.
	 */
	public RawGrayscaleImage convertBMP(byte[] bmp) {
		if (bmp == null || bmp.length < 54 || bmp[0] != 'B' || bmp[1] != 'M') {
			throw new AnsiIsoException(ERROR_INVALID_IMAGE, "Not a BMP image");
		}
		int dataOffset = le32(bmp, 10);
		int dibSize = le32(bmp, 14);
		int width = le32(bmp, 18);
		int height = le32(bmp, 22);
		int bpp = le16(bmp, 28);
		int compression = le32(bmp, 30);
		if (compression != 0 || width <= 0 || height == 0 || (bpp != 8 && bpp != 24 && bpp != 32)) {
			throw new AnsiIsoException(ERROR_INVALID_IMAGE, "Unsupported BMP format");
		}
		boolean topDown = height < 0;
		height = Math.abs(height);
		int stride = ((bpp * width + 31) / 32) * 4;
		if (dataOffset < 0 || (long) dataOffset + (long) stride * height > bmp.length) {
			throw new AnsiIsoException(ERROR_INVALID_IMAGE, "BMP data truncated");
		}
		int[] palette = new int[256];
		for (int i = 0; i < 256; i++) {
			palette[i] = i;
		}
		if (bpp == 8) {
			int colors = dibSize >= 40 ? le32(bmp, 46) : 0;
			if (colors <= 0 || colors > 256) {
				colors = 256;
			}
			int paletteOffset = 14 + dibSize;
			for (int i = 0; i < colors && paletteOffset + i * 4 + 2 < dataOffset; i++) {
				int p = paletteOffset + i * 4;
				palette[i] = luminance(bmp[p + 2] & 0xFF, bmp[p + 1] & 0xFF, bmp[p] & 0xFF);
			}
		}
		byte[] pixels = new byte[width * height];
		int bytesPerPixel = bpp / 8;
		for (int y = 0; y < height; y++) {
			int row = dataOffset + (topDown ? y : height - 1 - y) * stride;
			for (int x = 0; x < width; x++) {
				int p = row + x * bytesPerPixel;
				int gray = bpp == 8 ? palette[bmp[p] & 0xFF]
						: luminance(bmp[p + 2] & 0xFF, bmp[p + 1] & 0xFF, bmp[p] & 0xFF);
				pixels[y * width + x] = (byte) gray;
			}
		}
		return new RawGrayscaleImage(width, height, pixels);
	}

	/** Share (0..100) of the image's 16x16 blocks that show ridge contrast. */
	public int getImageQuality(RawGrayscaleImage image) {
		checkImage(image);
		int[][] contrast = blockContrast(image);
		int good = 0;
		int total = 0;
		for (int[] row : contrast) {
			for (int c : row) {
				total++;
				if (c >= MIN_BLOCK_CONTRAST) {
					good++;
				}
			}
		}
		return total == 0 ? 0 : good * 100 / total;
	}

	/** An ISO/IEC 19794-2:2005 record with one finger view (position unknown) of the image's minutiae. */
	public byte[] isoCreateTemplate(RawGrayscaleImage image) {
		checkImage(image);
		List<int[]> minutiae = extractMinutiae(image);
		int length = ISO_HEADER_SIZE + VIEW_HEADER_SIZE + minutiae.size() * MINUTIA_SIZE + 2;
		byte[] t = new byte[length];
		t[0] = 'F';
		t[1] = 'M';
		t[2] = 'R';
		t[4] = ' ';
		t[5] = '2';
		t[6] = '0';
		be32(t, 8, length);
		be16(t, 14, image.width);
		be16(t, 16, image.height);
		be16(t, 18, RESOLUTION_PPCM);
		be16(t, 20, RESOLUTION_PPCM);
		t[22] = 1;
		int v = ISO_HEADER_SIZE;
		t[v] = (byte) FingerPosition.UNKNOWN.ordinal();
		t[v + 2] = (byte) getImageQuality(image);
		t[v + 3] = (byte) minutiae.size();
		int p = v + VIEW_HEADER_SIZE;
		for (int[] m : minutiae) {
			be16(t, p, (m[3] << 14) | m[0]);
			be16(t, p + 2, m[1]);
			t[p + 4] = (byte) Math.round(m[2] * 256f / 360f % 256);
			t[p + 5] = (byte) m[4];
			p += MINUTIA_SIZE;
		}
		return t;
	}

	/** The same minutiae as an ANSI INCITS 378-2004 record (26-byte header, angles in 2-degree units). */
	public byte[] isoConvertToANSI(byte[] iso) {
		int views = checkTemplate(iso, ISO_HEADER_SIZE, 22);
		int isoLength = ISO_HEADER_SIZE;
		for (int i = 0; i < views; i++) {
			isoLength = viewEnd(iso, isoLength);
		}
		int length = isoLength - ISO_HEADER_SIZE + ANSI_HEADER_SIZE;
		byte[] ansi = new byte[length];
		System.arraycopy(iso, 0, ansi, 0, 8);
		be16(ansi, 8, length);
		// 10..13: CBEFF product identifier, none. 14..23: equipment, size and resolution as in ISO.
		System.arraycopy(iso, 12, ansi, 14, 10);
		ansi[24] = iso[22];
		System.arraycopy(iso, ISO_HEADER_SIZE, ansi, ANSI_HEADER_SIZE, isoLength - ISO_HEADER_SIZE);
		int v = ANSI_HEADER_SIZE;
		for (int i = 0; i < views; i++) {
			int count = ansi[v + 3] & 0xFF;
			for (int k = 0; k < count; k++) {
				int a = v + VIEW_HEADER_SIZE + k * MINUTIA_SIZE + 4;
				ansi[a] = (byte) (Math.round((ansi[a] & 0xFF) * 360f / 256f / 2f) % 180);
			}
			v = viewEnd(ansi, v);
		}
		return ansi;
	}

	public void isoSetTemplateParameter(byte[] template, TemplateParameter parameter, int value) {
		checkTemplate(template, ISO_HEADER_SIZE, 22);
		switch (parameter) {
			case PARAM_FINGER_POSITION:
				template[ISO_HEADER_SIZE] = (byte) value;
				break;
		}
	}

	public int isoGetTemplateParameter(byte[] template, TemplateParameter parameter) {
		checkTemplate(template, ISO_HEADER_SIZE, 22);
		switch (parameter) {
			case PARAM_FINGER_POSITION:
				return template[ISO_HEADER_SIZE] & 0xFF;
		}
		throw new AnsiIsoException(ERROR_INVALID_TEMPLATE, "Unknown template parameter " + parameter);
	}

	public void isoSaveTemplate(String path, byte[] template) {
		checkTemplate(template, ISO_HEADER_SIZE, 22);
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(template);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new AnsiIsoException(ERROR_FILE, "Cannot write file: " + e.getMessage());
		}
	}

	public int isoVerifyMatch(byte[] template1, byte[] template2, int maxRotation) {
		checkTemplate(template1, ISO_HEADER_SIZE, 22);
		checkTemplate(template2, ISO_HEADER_SIZE, 22);
		return score(readMinutiae(template1, ISO_HEADER_SIZE, 360f / 256f),
				readMinutiae(template2, ISO_HEADER_SIZE, 360f / 256f), maxRotation);
	}

	public int ansiVerifyMatch(byte[] template1, byte[] template2, int maxRotation) {
		checkTemplate(template1, ANSI_HEADER_SIZE, 24);
		checkTemplate(template2, ANSI_HEADER_SIZE, 24);
		return score(readMinutiae(template1, ANSI_HEADER_SIZE, 2f),
				readMinutiae(template2, ANSI_HEADER_SIZE, 2f), maxRotation);
	}

	// ---- record layout ----

	/** Checks the magic and that the finger views fit; returns the number of views. */
	private static int checkTemplate(byte[] t, int headerSize, int viewCountOffset) {
		if (t == null || t.length < headerSize + VIEW_HEADER_SIZE
				|| t[0] != 'F' || t[1] != 'M' || t[2] != 'R' || t[3] != 0) {
			throw new AnsiIsoException(ERROR_INVALID_TEMPLATE, "Invalid template");
		}
		int views = t[viewCountOffset] & 0xFF;
		int v = headerSize;
		for (int i = 0; i < views; i++) {
			if (v + VIEW_HEADER_SIZE > t.length) {
				throw new AnsiIsoException(ERROR_INVALID_TEMPLATE, "Invalid template");
			}
			v = viewEnd(t, v);
			if (v > t.length) {
				throw new AnsiIsoException(ERROR_INVALID_TEMPLATE, "Invalid template");
			}
		}
		if (views == 0) {
			throw new AnsiIsoException(ERROR_INVALID_TEMPLATE, "Template has no finger view");
		}
		return views;
	}

	/** End of the finger view at v: its minutiae and its extended data block. */
	private static int viewEnd(byte[] t, int v) {
		int end = v + VIEW_HEADER_SIZE + (t[v + 3] & 0xFF) * MINUTIA_SIZE;
		if (end + 2 > t.length) {
			return end + 2;
		}
		return end + 2 + be16(t, end);
	}

	/** Minutiae of the first finger view as {x, y, angle in degrees, type, quality}. */
	private static List<int[]> readMinutiae(byte[] t, int headerSize, float angleUnit) {
		List<int[]> result = new ArrayList<int[]>();
		int count = t[headerSize + 3] & 0xFF;
		int p = headerSize + VIEW_HEADER_SIZE;
		for (int k = 0; k < count; k++, p += MINUTIA_SIZE) {
			int typeX = be16(t, p);
			result.add(new int[] { typeX & 0x3FFF, be16(t, p + 2) & 0x3FFF,
					Math.round((t[p + 4] & 0xFF) * angleUnit) % 360, typeX >> 14, t[p + 5] & 0xFF });
		}
		return result;
	}

	// ---- matching ----

	/**
	 * Tries every pair of minutiae of one type as the anchor of a rotation (within maxRotation degrees) and shift,
	 * counts the minutiae that then lie within 15 pixels and 20 degrees of a partner, and returns the
	 * best count as a share of both sets (0..100).
	 */
	private static int score(List<int[]> a, List<int[]> b, int maxRotation) {
		if (a.isEmpty() || b.isEmpty()) {
			return 0;
		}
		int best = 0;
		for (int[] anchorA : a) {
			for (int[] anchorB : b) {
				if (anchorA[3] != anchorB[3]) {
					continue;
				}
				int rotation = angleDiff(anchorB[2] - anchorA[2]);
				if (Math.abs(rotation) > maxRotation) {
					continue;
				}
				double rad = Math.toRadians(rotation);
				double cos = Math.cos(rad);
				double sin = Math.sin(rad);
				boolean[] used = new boolean[b.size()];
				int matched = 0;
				for (int[] m : a) {
					// y grows downwards and angles turn counter-clockwise, so rotate with y upwards.
					double dx = m[0] - anchorA[0];
					double dy = anchorA[1] - m[1];
					double x = anchorB[0] + dx * cos - dy * sin;
					double y = anchorB[1] - (dx * sin + dy * cos);
					int angle = m[2] + rotation;
					for (int j = 0; j < b.size(); j++) {
						int[] n = b.get(j);
						if (!used[j]
								&& (n[0] - x) * (n[0] - x) + (n[1] - y) * (n[1] - y) <= MATCH_DISTANCE * MATCH_DISTANCE
								&& Math.abs(angleDiff(n[2] - angle)) <= MATCH_ANGLE) {
							used[j] = true;
							matched++;
							break;
						}
					}
				}
				best = Math.max(best, matched);
			}
		}
		return best * 200 / (a.size() + b.size());
	}

	/** The angle brought into (-180, 180]. */
	private static int angleDiff(int degrees) {
		int d = ((degrees % 360) + 360) % 360;
		return d > 180 ? d - 360 : d;
	}

	// ---- minutiae extraction ----

	/**
	 * Ridge endings and bifurcations as {x, y, angle in degrees, type (1 ending, 2 bifurcation),
	 * quality}: ridges are the pixels darker than their block's mean, thinned to one pixel, and a
	 * minutia is a skeleton pixel with one (ending) or three (bifurcation) ridge neighbours, away from
	 * the image edge and from low-contrast blocks. The angle is the ridge direction of its block.
	 */
	private static List<int[]> extractMinutiae(RawGrayscaleImage image) {
		int w = image.width;
		int h = image.height;
		int bw = (w + BLOCK - 1) / BLOCK;
		int bh = (h + BLOCK - 1) / BLOCK;
		int[][] contrast = blockContrast(image);
		int[][] mean = new int[bh][bw];
		for (int by = 0; by < bh; by++) {
			for (int bx = 0; bx < bw; bx++) {
				long sum = 0;
				int n = 0;
				for (int y = by * BLOCK; y < Math.min(h, (by + 1) * BLOCK); y++) {
					for (int x = bx * BLOCK; x < Math.min(w, (bx + 1) * BLOCK); x++) {
						sum += image.pixelData[y * w + x] & 0xFF;
						n++;
					}
				}
				mean[by][bx] = (int) (sum / n);
			}
		}
		boolean[] ridge = new boolean[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int by = y / BLOCK;
				int bx = x / BLOCK;
				ridge[y * w + x] = contrast[by][bx] >= MIN_BLOCK_CONTRAST
						&& (image.pixelData[y * w + x] & 0xFF) < mean[by][bx];
			}
		}
		thin(ridge, w, h);

		List<int[]> found = new ArrayList<int[]>();
		for (int y = 1; y < h - 1; y++) {
			for (int x = 1; x < w - 1; x++) {
				if (!ridge[y * w + x] || !insideForeground(contrast, x / BLOCK, y / BLOCK)) {
					continue;
				}
				int cn = crossingNumber(ridge, w, x, y);
				if (cn == 1 || cn == 3) {
					int by = y / BLOCK;
					int bx = x / BLOCK;
					found.add(new int[] { x, y, blockDirection(image, bx, by), cn == 1 ? 1 : 2,
							Math.min(100, contrast[by][bx]) });
				}
			}
		}
		// Minutiae closer than half a block to another one are noise (broken or bridged ridges).
		List<int[]> minutiae = new ArrayList<int[]>();
		for (int[] m : found) {
			boolean alone = true;
			for (int[] o : found) {
				if (o != m && (o[0] - m[0]) * (o[0] - m[0]) + (o[1] - m[1]) * (o[1] - m[1]) < (BLOCK / 2) * (BLOCK / 2)) {
					alone = false;
					break;
				}
			}
			if (alone) {
				minutiae.add(m);
			}
		}
		if (minutiae.size() > MAX_MINUTIAE) {
			// Keep the ones in the clearest blocks; the sort is stable, so ties keep scan order.
			Collections.sort(minutiae, new Comparator<int[]>() {
				@Override
				public int compare(int[] m1, int[] m2) {
					return m2[4] - m1[4];
				}
			});
			minutiae = new ArrayList<int[]>(minutiae.subList(0, MAX_MINUTIAE));
		}
		return minutiae;
	}

	/** Standard deviation of the gray values of each 16x16 block. */
	private static int[][] blockContrast(RawGrayscaleImage image) {
		int w = image.width;
		int h = image.height;
		int bw = (w + BLOCK - 1) / BLOCK;
		int bh = (h + BLOCK - 1) / BLOCK;
		int[][] contrast = new int[bh][bw];
		for (int by = 0; by < bh; by++) {
			for (int bx = 0; bx < bw; bx++) {
				long sum = 0;
				long sq = 0;
				int n = 0;
				for (int y = by * BLOCK; y < Math.min(h, (by + 1) * BLOCK); y++) {
					for (int x = bx * BLOCK; x < Math.min(w, (bx + 1) * BLOCK); x++) {
						int g = image.pixelData[y * w + x] & 0xFF;
						sum += g;
						sq += g * g;
						n++;
					}
				}
				double m = (double) sum / n;
				contrast[by][bx] = (int) Math.sqrt(Math.max(0, (double) sq / n - m * m));
			}
		}
		return contrast;
	}

	/** The block and its eight neighbours all lie inside the image and show ridge contrast. */
	private static boolean insideForeground(int[][] contrast, int bx, int by) {
		for (int y = by - 1; y <= by + 1; y++) {
			for (int x = bx - 1; x <= bx + 1; x++) {
				if (y < 0 || x < 0 || y >= contrast.length || x >= contrast[0].length
						|| contrast[y][x] < MIN_BLOCK_CONTRAST) {
					return false;
				}
			}
		}
		return true;
	}

	/** Ridge direction (0..179 degrees, counter-clockwise from the x axis) of a block, from its gradients. */
	private static int blockDirection(RawGrayscaleImage image, int bx, int by) {
		int w = image.width;
		int h = image.height;
		double gxx = 0;
		double gyy = 0;
		double gxy = 0;
		for (int y = Math.max(1, by * BLOCK); y < Math.min(h - 1, (by + 1) * BLOCK); y++) {
			for (int x = Math.max(1, bx * BLOCK); x < Math.min(w - 1, (bx + 1) * BLOCK); x++) {
				int gx = (image.pixelData[y * w + x + 1] & 0xFF) - (image.pixelData[y * w + x - 1] & 0xFF);
				// y upwards, so the angle turns counter-clockwise
				int gy = (image.pixelData[(y - 1) * w + x] & 0xFF) - (image.pixelData[(y + 1) * w + x] & 0xFF);
				gxx += gx * gx;
				gyy += gy * gy;
				gxy += gx * gy;
			}
		}
		// The gradient is across the ridges; the ridge runs at right angles to it.
		double gradient = 0.5 * Math.atan2(2 * gxy, gxx - gyy);
		int degrees = (int) Math.round(Math.toDegrees(gradient)) + 90;
		return ((degrees % 180) + 180) % 180;
	}

	/** Number of ridge/background changes around (x, y): 1 at a ridge end, 3 at a fork. */
	private static int crossingNumber(boolean[] ridge, int w, int x, int y) {
		int[] dx = { 1, 1, 0, -1, -1, -1, 0, 1 };
		int[] dy = { 0, -1, -1, -1, 0, 1, 1, 1 };
		int changes = 0;
		for (int i = 0; i < 8; i++) {
			boolean p = ridge[(y + dy[i]) * w + x + dx[i]];
			boolean q = ridge[(y + dy[(i + 1) % 8]) * w + x + dx[(i + 1) % 8]];
			if (p != q) {
				changes++;
			}
		}
		return changes / 2;
	}

	/** Zhang-Suen thinning of the ridge mask to one-pixel lines, in place. */
	private static void thin(boolean[] img, int w, int h) {
		List<Integer> remove = new ArrayList<Integer>();
		boolean changed = true;
		while (changed) {
			changed = false;
			for (int step = 0; step < 2; step++) {
				remove.clear();
				for (int y = 1; y < h - 1; y++) {
					for (int x = 1; x < w - 1; x++) {
						int i = y * w + x;
						if (!img[i]) {
							continue;
						}
						boolean p2 = img[i - w], p3 = img[i - w + 1], p4 = img[i + 1], p5 = img[i + w + 1];
						boolean p6 = img[i + w], p7 = img[i + w - 1], p8 = img[i - 1], p9 = img[i - w - 1];
						boolean[] ring = { p2, p3, p4, p5, p6, p7, p8, p9, p2 };
						int neighbours = 0;
						int transitions = 0;
						for (int k = 0; k < 8; k++) {
							if (ring[k]) {
								neighbours++;
							}
							if (!ring[k] && ring[k + 1]) {
								transitions++;
							}
						}
						if (neighbours < 2 || neighbours > 6 || transitions != 1) {
							continue;
						}
						if (step == 0 ? (p2 && p4 && p6) || (p4 && p6 && p8) : (p2 && p4 && p8) || (p2 && p6 && p8)) {
							continue;
						}
						remove.add(i);
					}
				}
				for (int i : remove) {
					img[i] = false;
				}
				if (!remove.isEmpty()) {
					changed = true;
				}
			}
		}
	}

	// ---- helpers ----

	private static void checkImage(RawGrayscaleImage image) {
		if (image == null || image.width <= 0 || image.height <= 0 || image.pixelData == null
				|| image.pixelData.length < image.width * image.height) {
			throw new AnsiIsoException(ERROR_INVALID_IMAGE, "Invalid image");
		}
	}

	private static int luminance(int r, int g, int b) {
		return (r * 299 + g * 587 + b * 114) / 1000;
	}

	private static int le16(byte[] b, int off) {
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
	}

	private static int le32(byte[] b, int off) {
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16 | (b[off + 3] & 0xFF) << 24;
	}

	private static int be16(byte[] b, int off) {
		return (b[off] & 0xFF) << 8 | (b[off + 1] & 0xFF);
	}

	private static void be16(byte[] b, int off, int value) {
		b[off] = (byte) (value >> 8);
		b[off + 1] = (byte) value;
	}

	private static void be32(byte[] b, int off, int value) {
		b[off] = (byte) (value >> 24);
		b[off + 1] = (byte) (value >> 16);
		b[off + 2] = (byte) (value >> 8);
		b[off + 3] = (byte) value;
	}
}
