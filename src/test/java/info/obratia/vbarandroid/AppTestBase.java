package info.obratia.vbarandroid;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts CMenuActivity as Android does and reads or taps the rows of the menu it shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	ActivityController<CMenuActivity> controller;
	CMenuActivity activity;

	void start() {
		controller = Robolectric.buildActivity(CMenuActivity.class).setup();
		activity = controller.get();
		idle();
	}

	@After
	public void stop() {
		if (controller != null)
			controller.pause().stop().destroy();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static CUiMenu menu() {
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
		return AppStart.rowText(menu().getView(index(name), null, CMenuActivity.mContactList));
	}

	static CUiObject entry(String name) {
		return menu().getChildAt(index(name));
	}

	static void tap(String name) {
		shadowOf(CMenuActivity.mContactList).performItemClick(index(name));
		idle();
	}

	static void set(int id, int value) {
		CParameter.adjustParameter(new CAdjustment(0, id, value));
		idle();
	}

	static int value(int id) {
		return CParameter.getParameterFromId(id).value;
	}
}
