package info.obratia.vbarandroid;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;

/**
 * Each slider mode's mapping of the parameter to the shown value, and back from a value entered.
 */
public class SliderModesTest extends AppTestBase {

	EditText field;

	String shown(int mode, int id) {
		CUiObjectSlider slider = (CUiObjectSlider)CUiObject.makeUiObject("Slider", "Slider");
		slider.mode = mode;
		slider.setParameter(CParameter.getParameterFromId(id));
		field = (EditText)slider.getEditView(activity).findViewById(R.id.textValue);
		return field.getText().toString();
	}

	void type(String text) {
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	@Test
	public void negatedAndOffsetModes() {
		start();
		set(1, 30);
		assertEquals("-30", shown(1, 1));
		type("-40");
		assertEquals(40, value(1));

		set(71, 68);
		assertEquals("8", shown(4, 71));
		type("16");
		assertEquals(61, value(71));
		assertEquals(1, value(72));
	}

	@Test
	public void collectiveModeFollowsTheSignOfItsMix() {
		start();
		set(20, 0);
		set(21, 0);
		set(16, -60);
		assertEquals("60", shown(7, 16));
		type("10");
		assertEquals(-10, value(16));
		assertEquals(-10, value(19));

		set(16, 60);
		set(19, 7);
		shown(7, 16);
		type("50");
		assertEquals(50, value(16));
		assertEquals(7, value(19));
	}

	@Test
	public void angleAndDistanceModesKeepTheOtherPart() {
		start();
		set(20, 0);
		set(21, 10);
		assertEquals("90", shown(11, 20));
		type("0");
		assertEquals(10, value(20));
		assertEquals(0, value(21));

		set(20, 3);
		set(21, 4);
		assertEquals("5", shown(12, 20));
		type("20");
		assertEquals(12, value(20));
		assertEquals(16, value(21));
	}
}
