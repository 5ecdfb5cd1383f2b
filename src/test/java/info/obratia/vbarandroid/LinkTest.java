/*
 * Runs the app against a UnitStandIn over the link; connect pairs it and waits until the status
 * reads Connect. The tests check the values read from the unit and the status after hang-up. They
 * also check that changes reach the unit only with the licence and that picking a paired device
 * switches and keeps the address. Names given in CBtRenameActivity must be shown and kept across
 * restarts.
 */
package info.obratia.vbarandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LinkTest extends AppTestBase {

	@Test
	public void connectsReceivesTheUnitsValuesAndShowsTheDroppedLink() throws Exception {
		connect();
		// The Unit row shows the address in brackets.
		assertEquals("Unit  [" + ADDRESS + "]", row("Unit"));
		tap("Swashplate");
		// The 100 here was read from the unit.
		assertEquals("Cyclic throw  100", row("Cyclic throw"));
		activity.onBackPressed();

		unit.hangUp();
		// After hang-up the status turns to Error, and the serial number is replaced by dots.
		waitFor("link lost", () -> status().equals("Error") && row("Serial number").endsWith(".........."));
	}

	@Test
	public void changesAreSentAndAcknowledgedOnlyWithTheLicence() throws Exception {
		connect();
		tap("Swashplate");
		tap("Cyclic throw");
		enter("90");
		// Gives the link a second in which the change could go out: without the licence 52 changes
		// locally, but the unit still holds 100.
		Thread.sleep(1000);
		assertEquals(90, value(52));
		assertEquals(100, (int)unit.values.get(52));

		CMenuActivity.license = true;
		tap("Cyclic throw");
		enter("95");
		// With license set the unit takes 95, and the status shows Ack.
		waitFor("acknowledged", () -> unit.values.get(52) == 95 && status().equals("Ack"));
	}

	@Test
	public void choosingAPairedDeviceSwitchesTheLinkAndIsKept() throws Exception {
		UnitStandIn.pair("00:11:22:33:44:66", "Spare");
		unit = UnitStandIn.pair(ADDRESS, "Helicopter");
		unit.start();
		start();
		tap("Unit");
		ListView devices = (ListView)activity.editArea.findViewById(R.id.BtDevicesList);
		int index = -1;
		// Each paired device is listed as its address and alias, with its name in brackets on a
		// second line.
		for (int i = 0; i < devices.getCount(); i++)
			if (devices.getItemAtPosition(i).equals(ADDRESS + "   Helicopter\n(Helicopter)"))
				index = i;
		assertEquals(2, devices.getCount());
		shadowOf(devices).performItemClick(index);
		idle();

		// Picking switches the running thread's address, shows the name beside the address and
		// closes the edit view.
		assertEquals(ADDRESS, CMenuActivity.bt.address);
		assertEquals("Unit  [" + ADDRESS + "]  Helicopter", row("Unit"));
		assertEquals(0, activity.editArea.getChildCount());
		waitFor("link switched", () -> status().equals("Connect"));

		// onDestroy saves the address and the new activity reads it back; after the restart the
		// row shows the address alone.
		controller.pause().stop().destroy();
		start();
		assertEquals("Unit  [" + ADDRESS + "]", row("Unit"));
	}

	@Test
	public void unitsAreNamedInTheRenameScreenAndTheNamesAreKept() throws Exception {
		UnitStandIn.pair(ADDRESS, "Helicopter");
		start();
		// The scan option starts CBtRenameActivity, and its intent is reused for each rename.
		shadowOf(activity).clickMenuItem(R.id.scan);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CBtRenameActivity.class.getName(), intent.getComponent().getClassName());

		rename(intent, "Trex");
		restart();
		assertEquals("Unit  [" + ADDRESS + "]  Trex", row("Unit"));

		rename(intent, "T");
		restart();
		assertEquals("Unit  [" + ADDRESS + "]", row("Unit"));
	}

	private void restart() {
		// Set before destroy, so onDestroy saves it for the restarted activity.
		CMenuActivity.BtAdress = ADDRESS;
		controller.pause().stop().destroy();
		start();
	}

	private void rename(Intent intent, String alias) {
		ActivityController<CBtRenameActivity> rename = Robolectric.buildActivity(CBtRenameActivity.class, intent).setup();
		ListView list = (ListView)rename.get().findViewById(R.id.btRenameList);
		shadowOf(list).performItemClick(0);
		assertEquals(ADDRESS, ((TextView)rename.get().findViewById(R.id.btRenameAdr)).getText().toString());
		EditText name = (EditText)rename.get().findViewById(R.id.btRenameAlias);
		name.setText(alias);
		name.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// An alias of one character is not shown, so after "T" the Unit row shows the address
		// alone.
		String shown = ADDRESS + "   " + (alias.length() > 1 ? alias : "") + "\n(Helicopter)";
		assertEquals(shown, list.getItemAtPosition(0));
		rename.pause().stop().destroy();
	}
}
