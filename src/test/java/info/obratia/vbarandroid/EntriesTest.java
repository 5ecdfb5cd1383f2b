/*
 * Drives each kind of editable entry through its edit view. Sliders respond to typed values and
 * held buttons, and toggles to one bit. Choices and channel choices use radio buttons tagged with
 * their values, setters their set button, and trimmers held buttons. Each test starts without a
 * link, sets parameters directly and opens a panel and an entry by tapping. It then checks both
 * the parameter values and the texts shown.
 */
package info.obratia.vbarandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;

public class EntriesTest extends AppTestBase {

	String text(int id) {
		return ((TextView)edit(id)).getText().toString();
	}

	RadioButton radio(String tag) {
		// Radio buttons are found by their tag, which is the choice's value as text, such as "-1"
		// for Internal.
		return (RadioButton)edit(R.id.coiceGroup).findViewWithTag(tag);
	}

	@Test
	public void slidersMapTheirValuesAndStepWithinTheirRange() throws Exception {
		start();
		tap("Gains");
		set(40, 120);
		tap("Elevator gain");
		// Elevator gain shows half of parameter 40: 120 reads 60, and typing 70 stores 140.
		assertEquals("60", text(R.id.textValue));
		enter("70");
		assertEquals(140, value(40));
		tap("Cyclic gain");
		enter("30");
		// Typing 30 for Cyclic gain stores 60 in parameter 30 and also in parameter 40, the one
		// Elevator gain shows.
		assertEquals(60, value(30));
		assertEquals(60, value(40));

		activity.onBackPressed();
		activity.onBackPressed();
		tap("Swashplate");
		set(52, 198);
		tap("Cyclic throw");
		// From 198, holding right for 700 ms ends at 200, and the edit text follows the value.
		hold(R.id.rightButton, 700);
		assertEquals(200, value(52));
		assertEquals("200", text(R.id.textValue));
		// A 150 ms hold moves one step, and a hold ended by ACTION_CANCEL still moves one step,
		// from 199 to 198.
		hold(R.id.leftButton, 150);
		assertEquals(199, value(52));
		assertEquals("Cyclic throw  199", row("Cyclic throw"));
		hold(R.id.leftButton, 150, MotionEvent.ACTION_CANCEL);
		assertEquals(198, value(52));
	}

	int highlight(String name) {
		// Reads the background colour of the value view in the entry's built row.
		return ((ColorDrawable)entry(name).myShowView.findViewById(R.id.entryValue).getBackground()).getColor();
	}

	@Test
	public void tailSlidersHighlightWhenTheTailPassesTheirSide() {
		start();
		tap("Tail");
		// Building both rows first creates the views whose background highlight reads.
		row("Tail limit left");
		row("Tail limit right");
		set(206, 0);
		set(106, 1500);
		// With 206 at 0, 1500 in 106 highlights only the right limit, in green.
		assertEquals(0, highlight("Tail limit left"));
		assertEquals(0xFF008000, highlight("Tail limit right"));
		set(206, 2);
		set(106, 1500);
		// 206 at 2, the bit that Tail sensor reversed sets in togglesSetOnlyTheirBit, moves the
		// highlight to the left limit; 106 is set again after 206 changes, and the highlight
		// follows that value.
		assertEquals(0xFF008000, highlight("Tail limit left"));
		assertEquals(0, highlight("Tail limit right"));
	}

	@Test
	public void togglesSetOnlyTheirBit() throws Exception {
		start();
		tap("Tail");
		set(206, 4);
		tap("Tail sensor reversed");
		// From 4 the toggle reads Off; right sets its bit to give 6, and left clears it back to 4,
		// leaving the 4 untouched.
		assertEquals("Off", text(R.id.textValue));
		hold(R.id.rightButton, 10);
		assertEquals(6, value(206));
		assertEquals("Tail sensor reversed  On", row("Tail sensor reversed"));
		hold(R.id.leftButton, 10);
		assertEquals(4, value(206));
		assertEquals("Off", text(R.id.textValue));
	}

	@Test
	public void choicesShowTheCurrentOneAndSetTheirBitsWhenPicked() {
		start();
		tap("Receiver");
		set(219, 9);
		// 219 at 9 shows choice 0, Separate channels.
		assertEquals("Receiver type  Separate channels", row("Receiver type"));
		tap("Receiver type");
		assertEquals(4, ((RadioGroup)edit(R.id.coiceGroup)).getChildCount());
		assertTrue(radio("0").isChecked());
		radio("3").performClick();
		idle();
		// Picking 3 gives 15: the set bits of 9 stay, and the choice adds 6.
		assertEquals(15, value(219));
		// Picking a radio button closes the edit view.
		assertEquals(0, activity.editArea.getChildCount());
		assertEquals("Receiver type  PPM", row("Receiver type"));
	}

	@Test
	public void channelChoicesListTheChannelsWithTheirFunctions() {
		start();
		// Every channel parameter listed is set to 5 and then 211 to 2, so only channel index 2
		// carries the function shown as Aileron.
		for (int id : new int[] { 210, 211, 212, 213, 214, 215, 216, 236, 239 })
			set(id, 5);
		set(211, 2);
		tap("Receiver");
		tap("Collective channel");
		// 16 channels, labelled from 1, so the value 2 is Ch 3.
		assertEquals(16, ((RadioGroup)edit(R.id.coiceGroup)).getChildCount());
		assertEquals("Ch 3  | Aileron", radio("2").getText().toString());
		radio("2").performClick();
		idle();
		// Picking it writes 2 into 210.
		assertEquals(2, value(210));
		assertEquals("Collective channel  Ch 3", row("Collective channel"));

		activity.onBackPressed();
		tap("Governor");
		set(236, -1);
		tap("Throttle channel");
		// Throttle channel lists one more choice, 17 in all, with -1 shown as Internal.
		assertEquals(17, ((RadioGroup)edit(R.id.coiceGroup)).getChildCount());
		assertTrue(radio("-1").isChecked());
		assertEquals("Throttle channel  Internal", row("Throttle channel"));
	}

	int icon(String name) {
		// The resource id that the setter's status icon was created from.
		return shadowOf(((CUiObjectSetter)entry(name)).im.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void settersWriteTheirSetsAndShowTheirStatus() {
		start();
		tap("Swashplate");
		row("3 servos 120 degrees");
		tap("4 servos 90 degrees");
		assertEquals("Four servos at 90 degrees", text(R.id.textValue));
		edit(R.id.setButton).performClick();
		idle();
		// Set writes this four-servo pattern into 20 to 27.
		int[] ts3 = { 0, -100, 100, 0, 0, 100, -100, 0 };
		for (int i = 0; i < 8; i++)
			assertEquals(ts3[i], value(20 + i));
		// The setter whose values now match shows check_red, and the other shows check_none.
		assertEquals(R.drawable.check_red, icon("4 servos 90 degrees"));
		assertEquals(R.drawable.check_none, icon("3 servos 120 degrees"));

		activity.onBackPressed();
		set(498, 0x1100);
		set(80, 8);
		set(219, 0);
		tap("Governor");
		tap("Electric defaults");
		edit(R.id.setButton).performClick();
		// Electric defaults writes 68, -1 and 4 into 234, 236 and 239, the numbers CCalcTest
		// expects from GOV234, GOV236 and GOV239 under similar settings.
		assertEquals(68, value(234));
		assertEquals(-1, value(236));
		assertEquals(4, value(239));
	}

	@Test
	public void trimmersTrimTheServosAndRotateTheSwashplate() throws Exception {
		start();
		// The pattern that the trimmers work on, written into 20 to 27 first.
		int[] ts1 = { 0, -100, -87, 50, 87, 50, 0, 0 };
		for (int i = 0; i < 8; i++)
			set(20 + i, ts1[i]);
		tap("Swashplate");
		tap("Trim aileron");
		assertEquals("Right", text(R.id.rightButton));
		hold(R.id.rightButton, 150);
		// A 150 ms hold of right on Trim aileron leaves 0 at 0 and sets 1 and 2 to 4 and -4; a
		// cancelled hold of left then brings 1 back to 0.
		assertEquals(0, value(0));
		assertEquals(4, value(1));
		assertEquals(-4, value(2));
		hold(R.id.leftButton, 150, MotionEvent.ACTION_CANCEL);
		assertEquals(0, value(1));

		tap("Rotate swashplate");
		hold(R.id.rightButton, 150);
		// One 150 ms hold turns the pattern: 0 to -1, -100 to -99, -87 to -86, 50 to 51, 87
		// unchanged and 50 to 48.
		int[] turned = { -1, -99, -86, 51, 87, 48 };
		for (int i = 0; i < 6; i++)
			assertEquals(turned[i], value(20 + i));
	}
}
