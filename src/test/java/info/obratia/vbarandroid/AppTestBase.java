/*
 * Shared driving code for the Robolectric tests. start builds CMenuActivity through create, start
 * and resume, then runs the paused main looper so that posted work happens. The row helpers look
 * at whatever panel the list's adapter holds, so tap and onBackPressed decide what they see; an
 * unknown name fails with the names that are shown. Parameters are set and read directly through
 * CParameter. After every test the activity is destroyed, the unit is hung up and the static
 * licence flag is cleared.
 */
package info.obratia.vbarandroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts CMenuActivity as Android does and reads or taps the rows of the menu it shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static final String ADDRESS = AppStart.ADDRESS;

	ActivityController<CMenuActivity> controller;
	CMenuActivity activity;
	/**
	 * Set only by connect or by a test itself; stop hangs it up when it is set.
	 */
	UnitStandIn unit;

	void start() {
		// setup runs create, start and resume, so onCreate has built the menu and started the link
		// thread.
		controller = Robolectric.buildActivity(CMenuActivity.class).setup();
		activity = controller.get();
		idle();
	}

	/** Pairs the unit's stand-in, chooses its address, starts the app and waits for the link. */
	void connect() throws Exception {
		unit = AppStart.chooseUnit();
		start();
		// The link counts as up once the status reads Connect and the serial number row ends with
		// the unit's number. Meanwhile waitFor keeps running the main looper, so statuses posted
		// from the link thread reach StatusBT.
		waitFor("values received", () -> status().equals("Connect") && row("Serial number").endsWith("123456789A"));
	}

	@After
	public void stop() throws InterruptedException {
		// Destroying the activity runs onDestroy, which stops the link thread and saves the
		// address, so the next test does not inherit a running thread.
		if (controller != null)
			controller.pause().stop().destroy();
		if (unit != null)
			unit.hangUp();
		// license is static and survives between tests in the same process, so it is cleared here.
		CMenuActivity.license = false;
	}

	String status() {
		return activity.StatusBT.getText().toString();
	}

	static void waitFor(String what, BooleanSupplier ok) throws InterruptedException {
		// Polls up to 200 times with 50 ms sleeps, about ten seconds, and runs the main looper
		// each round; the final assert reports what if ok never held.
		for (int i = 0; i < 200 && !ok.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(what, ok.getAsBoolean());
	}

	static void idle() {
		// Robolectric's main looper runs posted tasks only when told to; this runs every task due
		// now, including runOnUiThread posts from other threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static CUiMenu menu() {
		// The adapter is the shown CUiMenu, since showMenu sets it.
		return (CUiMenu)CMenuActivity.mContactList.getAdapter();
	}

	static List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < menu().getCount(); i++)
			names.add(menu().getChildAt(i).getName());
		return names;
	}

	static int index(String name) {
		int i = names().indexOf(name);
		if (i < 0)
			throw new AssertionError(name + " not shown in " + names());
		return i;
	}

	/** The texts that the row of this entry shows, its name first. */
	static String row(String name) {
		// getView with no view to reuse builds the row afresh, as the list does when scrolling to
		// it, so the texts reflect the parameter values at this moment.
		return AppStart.rowText(menu().getView(index(name), null, CMenuActivity.mContactList));
	}

	static CUiObject entry(String name) {
		return menu().getChildAt(index(name));
	}

	/** Taps the row of this entry, once it is on screen as a person would scroll it there. */
	static void tap(String name) {
		// Building the row first gives the entry its view before the click.
		row(name);
		shadowOf(CMenuActivity.mContactList).performItemClick(index(name));
		idle();
	}

	View edit(int id) {
		// Searches only the edit area, so it returns null while no edit view is open.
		return activity.editArea.findViewById(id);
	}

	/** Types a value into the open edit panel and confirms it. */
	void enter(String text) {
		EditText value = (EditText)edit(R.id.textValue);
		value.setText(text);
		// IME_ACTION_DONE is the keyboard's Done key, which makes the entry take the typed value.
		value.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
	}

	/** Holds a button of the open edit panel down for this long. */
	void hold(int id, long ms) throws InterruptedException {
		hold(id, ms, MotionEvent.ACTION_UP);
	}

	/** Holds a button down for this long, then ends the gesture by this action (up or cancel). */
	void hold(int id, long ms, int end) throws InterruptedException {
		// The sleep between the down and end events is the hold time, measured on the real clock.
		edit(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Thread.sleep(ms);
		edit(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, end, 0, 0, 0));
		// The extra half second and then idle give the button's delayed work time to finish and
		// reach the screen before the test reads values.
		Thread.sleep(500);
		idle();
	}

	static void set(int id, int value) {
		// Applies the value through adjustParameter, then runs the main looper so that listening
		// rows update.
		CParameter.adjustParameter(new CAdjustment(0, id, value));
		idle();
	}

	static int value(int id) {
		return CParameter.getParameterFromId(id).value;
	}
}
