package info.obratia.vbarandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;

import java.util.Arrays;

public class MenuActivityTest extends AppTestBase {

	@Test
	public void startListsTheRootMenuWithValuesAndTheLinkStatus() {
		start();
		assertEquals(Arrays.asList("Unit", "Serial number", "Sensor mounting", "Swashplate", "Gains", "Tail",
				"Receiver", "Governor", "Diagnostics"), names());
		assertEquals("Unit  []", row("Unit"));
		assertEquals("Serial number  ..........", row("Serial number"));
		String status = activity.StatusBT.getText().toString();
		assertTrue(status, Arrays.asList(CMenuActivity.bt.sStatusText).contains(status));
	}

	@Test
	public void panelsOpenAndBackReturnsAndTappedEntriesOpenTheirEditArea() {
		start();
		tap("Governor");
		assertEquals(Arrays.asList("Governor mode", "Governor off", "Throttle channel", "Throttle input"), names());

		CUiObject mode = entry("Governor mode");
		tap("Governor mode");
		assertEquals(1, activity.editArea.getChildCount());
		assertEquals(Color.argb(127, 127, 127, 200), ((ColorDrawable)mode.myShowView.getBackground()).getColor());

		activity.onBackPressed();
		assertEquals(0, activity.editArea.getChildCount());
		assertEquals(0, ((ColorDrawable)mode.myShowView.getBackground()).getColor());

		activity.onBackPressed();
		assertEquals("Unit", names().get(0));

		activity.menu.addElement(new CUiMenu(activity.menu, "Empty"));
		tap("Empty");
		assertEquals(0, CMenuActivity.mContactList.getCount());
	}

	@Test
	public void enableRulesShowAndHideEntriesAsTheirParametersChange() {
		start();
		tap("Governor");
		set(498, 0x100);
		set(80, 8);
		assertEquals(Arrays.asList("Governor mode", "Electric defaults"), names());
		set(80, 7);
		assertEquals(Arrays.asList("Governor mode", "Throttle channel", "Throttle input", "Nitro defaults"), names());
		set(498, 0);
		assertTrue(names().contains("Governor off"));
		assertFalse(names().contains("Nitro defaults"));
	}

	@Test
	public void configRangesClampValuesAndUnknownIdsAreIgnored() {
		start();
		set(80, 20);
		assertEquals(8, value(80));
		set(80, -5);
		assertEquals(-1, value(80));
		set(4242, 1);
		assertNull(CParameter.getParameterFromId(4242));
	}
}
