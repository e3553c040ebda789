/*
 * Robolectric tests for CXISGDIService covering canvases, shapes, clipping, fonts, text layout and
 * pictures, with results read from each canvas's backing bitmap. Coordinates passed in are scaled
 * to screen pixels, roughly halved in x and slightly more reduced in y, so expected pixels are
 * worked out from that scaling. Pictures load asynchronously and report back through logged
 * callbacks, and the later checks depend on the picture id that the load returns. A final test
 * feeds an unknown id to every call and expects nothing to be drawn, with -1 or null returned.
 */
package com.lorrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.lorrelio.android.core.XISObjManager;
import com.lorrelio.android.jinterface.CXISGDIService;
import com.lorrelio.android.jinterface.CXISParams;
import com.lorrelio.android.platform.XISMimeTypeDef;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Robolectric render real pixels into bitmaps, which every pixel check
 * here relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GdiTest {

	/**
	 * An id these tests treat as never issued by a create call.
	 */
	private static final int UNKNOWN = 999999;

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private final CXISGDIService gdi = new CXISGDIService();

	/**
	 * The bitmap is fetched once and then read after later draws, so it must be the canvas's live
	 * backing bitmap.
	 */
	private static Bitmap bitmap(int canvasId) {
		return XISObjManager.getGDIService().findGDIBufferByID(canvasId).getBitmap();
	}

	/** A pixel of that colour, drawn over in part or whole (antialiased edges). */
	private static void assertInk(int color, int pixel) {
		// Any nonzero alpha counts, so antialiased edges pass, but the RGB must match exactly; the
		// hex value is the failure message.
		assertTrue(Integer.toHexString(pixel), Color.alpha(pixel) > 0);
		assertEquals(color & 0xFFFFFF, pixel & 0xFFFFFF);
	}

	/** The leftmost column holding a drawn pixel, or -1 for an empty canvas. */
	private static int leftmostInk(Bitmap bitmap) {
		// Columns form the outer loop, so the first ink found lies in the leftmost drawn column.
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
					return x;
				}
			}
		}
		return -1;
	}

	private static boolean inkInRows(Bitmap bitmap, int top, int bottom) {
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void canvasesTakeShapesCopiesAndClips() throws Exception {
		XISApp.start();
		int canvas = gdi.canvasCreate(80, 48);
		Bitmap pixels = bitmap(canvas);
		// An 80 by 48 canvas becomes a 40 by 23 pixel bitmap.
		assertEquals(40, pixels.getWidth());
		assertEquals(23, pixels.getHeight());

		gdi.canvasFillColor(canvas, Color.BLUE);
		assertEquals(Color.BLUE, pixels.getPixel(20, 20));
		// Clearing leaves pixels transparent, even though a colour is passed.
		gdi.canvasClearColor(canvas, Color.BLUE);
		assertEquals(Color.TRANSPARENT, pixels.getPixel(20, 20));
		// The spot at 4,4 lands at pixel 2,1 once scaled.
		gdi.canvasDrawSpot(canvas, 4, 4, Color.RED);
		assertInk(Color.RED, pixels.getPixel(2, 1));
		gdi.canvasDrawLine(canvas, 0, 20, 80, 20, Color.GREEN);
		assertInk(Color.GREEN, pixels.getPixel(30, 9));
		// Only the outline is drawn: the left edge at x 20 falls on pixel 10, and pixel 15 inside
		// stays empty.
		gdi.canvasDrawRect(canvas, 20, 24, 20, 20, Color.BLUE);
		assertInk(Color.BLUE, pixels.getPixel(10, 15));
		assertEquals(Color.TRANSPARENT, pixels.getPixel(15, 15));
		// x 50 to 70 covers pixels 25 to 35, so 30 is red and 38 is outside.
		gdi.canvasFillRect(canvas, 50, 24, 20, 20, Color.RED);
		assertEquals(Color.RED, pixels.getPixel(30, 15));
		assertEquals(Color.TRANSPARENT, pixels.getPixel(38, 15));

		int source = gdi.canvasCreate(8, 8);
		gdi.canvasFillColor(source, Color.RED);
		gdi.canvasFillColor(canvas, Color.BLUE);
		gdi.canvasDraw(canvas, source, 20, 20, 255);
		assertEquals(Color.RED, pixels.getPixel(11, 10));
		// At alpha 128 the red source blends with the blue beneath, leaving both channels above
		// 100.
		gdi.canvasDraw(canvas, source, 40, 20, 128);
		int blended = pixels.getPixel(21, 10);
		assertTrue(Color.red(blended) > 100 && Color.blue(blended) > 100);

		gdi.canvasClearColor(canvas, 0);
		// A 40 by 24 clip covers 20 pixels across, so a fill reaches x 5 but not x 30.
		gdi.canvasSetClip(canvas, 0, 0, 40, 24);
		assertTrue(gdi.canvasClipping(canvas));
		CXISParams clip = gdi.canvasGetClip(canvas);
		assertEquals(0, clip.getInt(0));
		assertEquals(0, clip.getInt(1));
		assertEquals(40, clip.getInt(2));
		// The height passes through scaling and back, so rounding may move it by up to 2.
		assertTrue(Math.abs(clip.getInt(3) - 24) <= 2);
		gdi.canvasFillColor(canvas, Color.RED);
		assertEquals(Color.RED, pixels.getPixel(5, 5));
		assertEquals(Color.TRANSPARENT, pixels.getPixel(30, 5));
		gdi.canvasClsClip(canvas);
		assertFalse(gdi.canvasClipping(canvas));
		gdi.canvasFillColor(canvas, Color.RED);
		assertEquals(Color.RED, pixels.getPixel(30, 5));

		gdi.canvasRelease(canvas);
		// Once a canvas is released its clip query returns null, for main canvases too.
		assertNull(gdi.canvasGetClip(canvas));
		int main = gdi.canvasCreateMain(640, 960);
		gdi.canvasRelease(main);
		assertNull(gdi.canvasGetClip(main));
	}

	@Test
	public void fontsAndTextAreMeasuredAndDrawnWhereTheySay() throws Exception {
		XISApp.start();
		int canvas = gdi.canvasCreate(400, 192);
		Bitmap pixels = bitmap(canvas);

		int font = gdi.canvasNewFont("serif", 40);
		// The same face and size return the existing font id.
		assertEquals(font, gdi.canvasNewFont("serif", 40));
		int defaultFont = gdi.canvasGetFontDefault(canvas);
		assertNotEquals(font, defaultFont);
		assertEquals(defaultFont, gdi.canvasGetFont(canvas));
		assertEquals(1, gdi.canvasSetFont(canvas, font));
		assertEquals(font, gdi.canvasGetFont(canvas));
		assertEquals(1, gdi.canvasSetFontDefault(canvas));
		assertEquals(defaultFont, gdi.canvasGetFont(canvas));
		gdi.canvasFreeFont(font);
		// A freed font can no longer be set, yet freeing the default font leaves it usable.
		assertEquals(-1, gdi.canvasSetFont(canvas, font));
		gdi.canvasFreeFont(defaultFont);
		assertEquals(1, gdi.canvasSetFont(canvas, defaultFont));

		CXISParams size = gdi.canvasMeasureText(canvas, "Hello", 0, 5);
		assertTrue(size.getInt(0) > 0 && size.getInt(1) > 0);
		assertTrue(gdi.canvasMeasureText(canvas, "Hello world", 0, 11).getInt(0) > size.getInt(0));
		assertEquals(11, gdi.canvasMeasureLineL(canvas, "Hello world", 0, 11, 1000));
		// A width equal to that of "Hello" fits between 4 and 10 characters of the 11.
		int fits = gdi.canvasMeasureLineL(canvas, "Hello world", 0, 11, size.getInt(0));
		assertTrue(fits >= 4 && fits < 11);
		// Everything fits on one line at width 1000; at the width of "Hello" it needs two or more
		// lines.
		assertEquals(1, gdi.canvasMeasureLineN(canvas, "Hello world", 0, 11, 1000, 0));
		assertTrue(gdi.canvasMeasureLineN(canvas, "Hello world", 0, 11, size.getInt(0), 0) >= 2);

		assertEquals(1, gdi.canvasDrawchar(canvas, 'W', 100, 0, Color.RED));
		// x 100 scales to about pixel 50, and the first ink is expected near 48, give or take 2.
		assertEquals(48, leftmostInk(pixels), 2);
		gdi.canvasClearColor(canvas, 0);
		assertEquals(1, gdi.canvasDrawtextDirect(canvas, "Hello", 5, 200, 0, Color.RED));
		assertEquals(98, leftmostInk(pixels), 2);

		gdi.canvasClearColor(canvas, 0);
		int rows = gdi.canvasDrawtextLayout(canvas, "Hello world again", 17, 0, 0, Color.RED, size.getInt(0) * 2, 60, 0);
		assertTrue(rows >= 2);
		// The 60 limits each line, so ink below pixel row (int) (60 * 0.48) + 1 = 29 shows that a
		// second row was drawn.
		assertTrue(inkInRows(pixels, (int) (60 * 0.48f) + 1, pixels.getHeight()));

		int[] starts = new int[3];
		for (int align = 1; align <= 3; align++) {
			gdi.canvasClearColor(canvas, 0);
			// Inside a 200-wide box starting at x 100, aligns 1, 2 and 3 push the text further
			// right in turn, and align 1 starts where plain text at x 100 does.
			assertEquals(1, gdi.canvasDrawtextAlignx(canvas, "Hi", 2, 100, 0, 200, 60, Color.RED, align));
			starts[align - 1] = leftmostInk(pixels);
		}
		assertEquals(48, starts[0], 2);
		assertTrue(Arrays.toString(starts), starts[0] < starts[1] && starts[1] < starts[2]);
	}

	@Test
	public void picturesLoadDrawSaveAndRelease() throws Exception {
		XISApp.start();
		Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		for (int x = 10; x < 20; x++) {
			for (int y = 0; y < 20; y++) {
				picture.setPixel(x, y, Color.RED);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		int mime = XISMimeTypeDef.XIS_MIME_IMAGE_PNG;

		// Loading is asynchronous; the result arrives as a log line for callback 61.
		gdi.picxLoadPicture(png.toByteArray(), png.size(), mime, 5, 6, 7, 8, 61);
		String[] loaded = XISApp.waitForLog("[XIS] callback 61: ").split(" ");
		// Split on spaces the line reads "[XIS]", "callback", "61:" and the picture id, so index 3
		// is the id.
		int image = Integer.parseInt(loaded[3]);
		// After the id come the width 20, height 20, a 0, the mime type and the echoed 5 6 7 8.
		assertEquals(" 20 20 0 " + mime + " 5 6 7 8", XISApp.waitForLog("[XIS] callback 61: ").substring(("[XIS] callback 61: " + image).length()));
		gdi.picxLoadPicture(new byte[] {1, 2, 3}, 3, mime, 5, 6, 7, 8, 62);
		// Three bytes that are not an image report id -1, size 0 by 0 and -1, with the other
		// values echoed.
		XISApp.waitForLog("[XIS] callback 62: -1 0 0 -1 " + mime + " 5 6 7 8");

		int canvas = gdi.canvasCreate(40, 40);
		Bitmap pixels = bitmap(canvas);
		assertEquals(1, gdi.canvasDrawimage(canvas, image, mime, 0, 0, 0, 0, -1, -1, null, 255, null));
		// The red right half starts at picture x 10, which lands on pixel 5, so pixel 7 is red and
		// pixel 2 is empty.
		assertEquals(Color.RED, pixels.getPixel(7, 4));
		assertEquals(Color.TRANSPARENT, pixels.getPixel(2, 4));
		// An unknown canvas gives -1 and an unknown picture -2.
		assertEquals(-1, gdi.canvasDrawimage(UNKNOWN, image, mime, 0, 0, 0, 0, -1, -1, null, 255, null));
		assertEquals(-2, gdi.canvasDrawimage(canvas, UNKNOWN, mime, 0, 0, 0, 0, -1, -1, null, 255, null));
		assertTrue(gdi.picxTransparentPixel(image, 4, 4));
		// x 4 lies in the clear left half; x 30 lies outside the 20-wide picture and reports
		// false.
		assertFalse(gdi.picxTransparentPixel(image, 30, 4));

		for (int saved : new int[] {XISMimeTypeDef.XIS_MIME_IMAGE_PNG, XISMimeTypeDef.XIS_MIME_IMAGE_JPEG}) {
			File file = new File(temp.getRoot(), "saved" + saved);
			// PNG and JPEG saves produce files that decode back to 20 by 20; BMP and GIF saves
			// write no file.
			gdi.picxSavePicture(image, saved, file.getPath());
			byte[] bytes = Files.readAllBytes(file.toPath());
			Bitmap back = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			assertEquals(20, back.getWidth());
			assertEquals(20, back.getHeight());
		}
		for (int unsaved : new int[] {XISMimeTypeDef.XIS_MIME_IMAGE_BMP, XISMimeTypeDef.XIS_MIME_IMAGE_GIF}) {
			File file = new File(temp.getRoot(), "unsaved" + unsaved);
			gdi.picxSavePicture(image, unsaved, file.getPath());
			assertFalse(file.exists());
		}

		int[] green = new int[100];
		Arrays.fill(green, Color.GREEN);
		int other = gdi.canvasCreate(40, 40);
		// The 100 ints form a 10 by 10 block of pixels.
		assertEquals(1, gdi.canvasDrawInternalPicture(other, 10, 10, green, 0, 0));
		assertEquals(Color.GREEN, bitmap(other).getPixel(2, 2));
		assertEquals(Color.TRANSPARENT, bitmap(other).getPixel(15, 15));

		gdi.picxRelease(image);
		// Once released, the picture id counts as unknown again.
		assertEquals(-2, gdi.canvasDrawimage(canvas, image, mime, 0, 0, 0, 0, -1, -1, null, 255, null));
	}

	@Test
	public void pixelArrayLeavesLaterDrawingUnscaled() throws Exception {
		XISApp.start();
		int canvas = gdi.canvasCreate(100, 100);
		int[] red = new int[16];
		Arrays.fill(red, Color.RED);
		assertEquals(1, gdi.canvasDrawInternalPicture(canvas, 4, 4, red, 0, 0));
		gdi.canvasFillRect(canvas, 60, 0, 20, 20, Color.BLUE);
		// A fill at x 60, 20 wide, covering pixel 35 shows that drawings after the pixel array are
		// still scaled.
		assertEquals(Color.BLUE, bitmap(canvas).getPixel(35, 4));
	}

	@Test
	public void unknownCanvasDrawsNothingAndEmptyTextMeasuresNothing() throws Exception {
		XISApp.start();
		gdi.canvasFillColor(UNKNOWN, Color.RED);
		gdi.canvasClearColor(UNKNOWN, 0);
		gdi.canvasDrawSpot(UNKNOWN, 1, 1, Color.RED);
		gdi.canvasDrawLine(UNKNOWN, 0, 0, 9, 9, Color.RED);
		gdi.canvasDrawRect(UNKNOWN, 0, 0, 9, 9, Color.RED);
		gdi.canvasFillRect(UNKNOWN, 0, 0, 9, 9, Color.RED);
		gdi.canvasSetClip(UNKNOWN, 0, 0, 9, 9);
		gdi.canvasClsClip(UNKNOWN);
		gdi.canvasRelease(UNKNOWN);
		int canvas = gdi.canvasCreate(20, 20);
		gdi.canvasDraw(UNKNOWN, canvas, 0, 0, 255);
		gdi.canvasFillColor(canvas, Color.BLUE);
		gdi.canvasDraw(canvas, UNKNOWN, 0, 0, 255);
		// Drawing with an unknown destination or source changes nothing, so the blue fill stays.
		assertEquals(Color.BLUE, bitmap(canvas).getPixel(1, 1));

		assertFalse(gdi.canvasClipping(UNKNOWN));
		assertNull(gdi.canvasGetClip(UNKNOWN));
		assertNull(gdi.canvasMeasureText(UNKNOWN, "text", 0, 4));
		assertEquals(-1, gdi.canvasMeasureLineL(UNKNOWN, "text", 0, 4, 100));
		assertEquals(-1, gdi.canvasMeasureLineN(UNKNOWN, "text", 0, 4, 100, 0));
		assertEquals(-1, gdi.canvasDrawchar(UNKNOWN, 'x', 0, 0, Color.RED));
		assertEquals(-1, gdi.canvasDrawtextDirect(UNKNOWN, "text", 4, 0, 0, Color.RED));
		assertEquals(-1, gdi.canvasDrawtextLayout(UNKNOWN, "text", 4, 0, 0, Color.RED, 100, 20, 0));
		assertEquals(-1, gdi.canvasDrawtextAlignx(UNKNOWN, "text", 4, 0, 0, 100, 20, Color.RED, 1));
		assertEquals(-1, gdi.canvasGetFont(UNKNOWN));
		// An unknown canvas gives -1 even when the font is valid.
		assertEquals(-1, gdi.canvasSetFont(UNKNOWN, gdi.canvasGetFontDefault(canvas)));
		assertEquals(-1, gdi.canvasSetFontDefault(UNKNOWN));
		assertEquals(-1, gdi.canvasDrawInternalPicture(UNKNOWN, 1, 1, new int[] {Color.RED}, 0, 0));

		// A length of 0 gives -1, and text that is only spaces measures as 0 lines.
		assertEquals(-1, gdi.canvasMeasureLineL(canvas, "text", 0, 0, 100));
		assertEquals(0, gdi.canvasMeasureLineN(canvas, "   ", 0, 3, 100, 0));
	}
}
