/*
 * Checks what display entries show in their rows and what they paint. Values are set directly,
 * rows are read by name, and draw paints an entry onto a 320 by 200 bitmap whose pixels are
 * compared. NATIVE graphics mode makes Robolectric render real pixels for getPixel to read. The
 * panels are visited in turn, with onBackPressed returning to the root between them.
 */
package info.obratia.vbarandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplaysTest extends AppTestBase {

	static final int RED = 0xFFFF0000;

	/** What the entry draws on a canvas of the screen's width. */
	static Bitmap draw(String name) {
		// 320 pixels wide, so x = 160 is the middle of the canvas.
		Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
		((ICanvasDraw)entry(name)).CustomDraw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void displaysShowTheirValuesAndDraw() {
		start();
		tap("Diagnostics");
		set(498, 0x100);
		set(112, 742);
		set(113, 12);
		// 498 at 0x100 shows On and at 0x1000 shows Off; 742 in 112 is shown as 4.996 V, and 12 in
		// 113 is shown unchanged.
		assertEquals("Governor available  On", row("Governor available"));
		assertEquals("Supply voltage  4.996 V", row("Supply voltage"));
		assertEquals("Vibration  12", row("Vibration"));
		set(498, 0x1000);
		assertEquals("Governor available  Off", row("Governor available"));

		activity.onBackPressed();
		tap("Receiver");
		set(110, 800);
		// 800 in 110 reads 50%.
		assertEquals("Collective input  50%", row("Collective input"));
		// The row is built first, so the entry has been shown before it is drawn.
		row("Collective channel");
		// At +800 the bar is green right of the middle at x = 170; at -800 it is red left of it at
		// x = 110.
		assertEquals(0xFF00CF00, draw("Collective channel").getPixel(170, 10));
		set(110, -800);
		assertEquals(0xFFCF0000, draw("Collective channel").getPixel(110, 10));

		activity.onBackPressed();
		tap("Governor");
		set(111, 0);
		// 0 in 111 reads 64%.
		assertEquals("Throttle input  64%", row("Throttle input"));

		activity.onBackPressed();
		tap("Swashplate");
		row("Swashplate");
		// The point (221, 80) turns red only after 22 and 25 are set to 100; the point (160, 18)
		// is then red as well.
		assertNotEquals(RED, draw("Swashplate").getPixel(221, 80));
		set(22, 100);
		set(25, 100);
		Bitmap swashplate = draw("Swashplate");
		assertEquals(RED, swashplate.getPixel(221, 80));
		assertEquals(RED, swashplate.getPixel(160, 18));
	}
}
