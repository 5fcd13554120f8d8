package com.adobe.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

/**
 * Stand-in for the MuPDF rendering core (a native PDF renderer that is not available here).
 * It reads the page count and the page sizes (MediaBox, in points) from the PDF file, also from
 * Flate-compressed object streams, and draws every page as a blank page: white, or transparent for
 * an overlay. A file with no page fails to open with an IOException.
 */
public class MuPDFCore {
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
	private static final Pattern MEDIA_BOX = Pattern.compile(
			"/MediaBox\\s*\\[\\s*(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s+(-?[\\d.]+)\\s*\\]");
	private static final Pattern FLATE_STREAM = Pattern.compile("/FlateDecode[^>]*>>\\s*stream\\r?\\n");

	private List<Point> _pageSizes;

	public MuPDFCore(Context context, String filePath) throws IOException {
		String text = readText(new File(filePath));
		int pages = count(PAGE, text);
		if (pages == 0) {
			throw new IOException("No page in " + filePath);
		}
		List<Point> boxes = new ArrayList<Point>();
		Matcher box = MEDIA_BOX.matcher(text);
		while (box.find()) {
			boxes.add(new Point(
					Math.round(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1))),
					Math.round(Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2)))));
		}
		// With one box per page each page has its own; otherwise the first box (often the one the
		// page tree passes on to all pages) serves every page.
		_pageSizes = new ArrayList<Point>();
		for (int i = 0; i < pages; i++) {
			if (boxes.size() == pages) {
				_pageSizes.add(boxes.get(i));
			} else {
				_pageSizes.add(boxes.isEmpty() ? new Point(612, 792) : boxes.get(0));
			}
		}
	}

	public int countPages() {
		return _pageSizes == null ? 0 : _pageSizes.size();
	}

	/**
	 * The page's width and height in points.
	 */
	public Point getPageSize(int page) {
		return _pageSizes.get(page);
	}

	/**
	 * Draws the patch (patchX, patchY, patchWidth, patchHeight) of the page, scaled to
	 * pageWidth x pageHeight, into the bitmap: a blank page.
	 */
	public void drawPage(Bitmap bitmap, int page, int pageWidth, int pageHeight, int patchX, int patchY,
			int patchWidth, int patchHeight, boolean isOverlay) {
		if (page < 0 || page >= countPages()) {
			throw new IllegalArgumentException("No page " + page);
		}
		bitmap.eraseColor(isOverlay ? Color.TRANSPARENT : Color.WHITE);
	}

	public void onDestroy() {
		_pageSizes = null;
	}

	private static int count(Pattern pattern, String text) {
		int count = 0;
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			count++;
		}
		return count;
	}

	/**
	 * The file as ISO-8859-1 text, followed by the inflated content of its Flate streams.
	 */
	private static String readText(File file) throws IOException {
		byte[] data = Files.readAllBytes(file.toPath());
		String text = new String(data, "ISO-8859-1");
		StringBuilder all = new StringBuilder(text);
		Matcher stream = FLATE_STREAM.matcher(text);
		while (stream.find()) {
			int end = text.indexOf("endstream", stream.end());
			if (end < 0) {
				break;
			}
			Inflater inflater = new Inflater();
			inflater.setInput(data, stream.end(), end - stream.end());
			ByteArrayOutputStream inflated = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			try {
				while (!inflater.finished()) {
					int count = inflater.inflate(buffer);
					if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
						break;
					}
					inflated.write(buffer, 0, count);
				}
			} catch (java.util.zip.DataFormatException e) {
				// Not a readable stream; its text is left out.
			} finally {
				inflater.end();
			}
			all.append('\n').append(new String(inflated.toByteArray(), "ISO-8859-1"));
		}
		return all.toString();
	}
}
