package info.obratia.vbarandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The translations stay loaded for the rest of the process, as they do on a phone, so this runs in
 * the sandbox of DisplaysTest, whose texts are not translated.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TranslationsTest extends AppTestBase {

	@Test
	@Config(qualifiers = "zh-rTW")
	public void labelsShowTheTaiwanTable() {
		start();
		tap("Tail");
		set(206, 2);
		assertEquals("Tail sensor reversed  開", row("Tail sensor reversed"));
		activity.onBackPressed();
		tap("Receiver");
		set(210, 0);
		set(211, 0);
		tap("Collective channel");
		RadioButton first = (RadioButton)edit(R.id.coiceGroup).findViewWithTag("0");
		assertTrue(first.getText().toString(), first.getText().toString().startsWith("Ch 1  | 總距  | 副翼"));
	}
}
