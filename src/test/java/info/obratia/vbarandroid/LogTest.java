/*
 * Checks the log view reached through Diagnostics. With the licence, the app asks the unit for its
 * log and lists the lines, each with a time, a text and an icon by type. On a German phone the
 * same view shows German texts. line(i) builds one list row and reads its texts and icon resource.
 */
package info.obratia.vbarandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class LogTest extends AppTestBase {

	ListView list() {
		return (ListView)edit(R.id.logfileList);
	}

	/** The time, the text and the icon of a line of the log, the newest first. */
	String line(int i) {
		// Builds row i afresh from the list's adapter.
		View v = list().getAdapter().getView(i, null, list());
		ImageView icon = (ImageView)v.findViewById(R.id.logfileEntryIcon);
		return AppStart.rowText(v) + " " + shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theLogIsRequestedFromTheUnitAndListedWithTimesAndTypes() throws Exception {
		// Set before connect because, as LinkTest shows, changes reach the unit only with the
		// licence.
		CMenuActivity.license = true;
		connect();
		tap("Diagnostics");
		tap("Log");
		// Waits until all seven lines are listed.
		waitFor("log received", () -> list().getCount() == 7);
		// Opening the log leaves 63 in the unit's parameter 107.
		assertEquals(63, (int)unit.values.get(107));
		// A type with no text is listed as unknown with its number and an info icon.
		assertEquals("0:00  unknown 99 " + R.drawable.log_info, line(0));
		assertEquals("0:00  Low supply voltage " + R.drawable.log_warn, line(1));
		assertEquals("0:00  Sensor error " + R.drawable.log_err, line(2));
		assertEquals("0:00  Reset by the watchdog " + R.drawable.log_warn, line(3));
		assertEquals(0x90909090, ((ColorDrawable)list().getAdapter().getView(3, null, list())
				.findViewById(R.id.logfileEntryText).getBackground()).getColor());
		assertEquals("0:00  Master code accepted " + R.drawable.log_info, line(4));
		assertEquals("0:10  Master initialised " + R.drawable.log_info, line(5));
		assertEquals("0:00  Boot-up complete " + R.drawable.log_ok, line(6));
	}

	/**
	 * The "de" qualifier makes the phone's language German, so onCreate reads the locale de.
	 */
	@Test
	@Config(qualifiers = "de")
	public void theLogIsInGermanOnAGermanPhone() {
		start();
		tap("Diagnostics");
		tap("Log");
		set(140, 7);
		// Without a link, setting 140 to 7 is enough to list one line, and it is shown in German.
		assertEquals("0:00  Sensorfehler " + R.drawable.log_err, line(0));
	}
}
