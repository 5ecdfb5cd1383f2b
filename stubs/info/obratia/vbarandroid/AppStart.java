package info.obratia.vbarandroid;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start on this machine: Robolectric stands in for the phone. Not a test; the README's
 * start command runs it. It pairs the unit's stand-in, chooses its address, creates CMenuActivity as
 * Android does and gives the phone an accelerometer, lets it run a few seconds, prints the link
 * status and the rows of every menu, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		UnitStandIn unit = chooseUnit();
		ActivityController<CMenuActivity> controller = Robolectric.buildActivity(CMenuActivity.class).setup();
		CMenuActivity activity = controller.get();
		SensorManager sensors = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Link status: " + activity.StatusBT.getText());
		CUiMenu root = activity.menu;
		print(activity, root, "  ");
		activity.showMenu(root);
		shadowOf(Looper.getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
		controller.pause().stop().destroy();
		unit.hangUp();
	}

	static final String ADDRESS = "00:11:22:33:44:55";

	/** Pairs the unit's stand-in, sets it talking and chooses its address for the app's next start. */
	static UnitStandIn chooseUnit() throws IOException {
		UnitStandIn unit = UnitStandIn.pair(ADDRESS, "Helicopter");
		unit.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("CMenuActivity", 0).edit()
				.putString("BtAdress", ADDRESS).commit();
		return unit;
	}

	static void print(CMenuActivity activity, CUiMenu menu, String indent) {
		activity.showMenu(menu);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < menu.getCount(); i++) {
			System.out.println(indent + rowText(menu.getView(i, null, CMenuActivity.mContactList)));
			if (menu.getChildAt(i) instanceof CUiMenu)
				print(activity, (CUiMenu)menu.getChildAt(i), indent + "    ");
		}
	}

	/** The texts of a row, its name first. */
	static String rowText(View v) {
		if (v instanceof TextView)
			return ((TextView)v).getText().toString().trim();
		String s = "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++) {
				String t = rowText(((ViewGroup)v).getChildAt(i));
				if (t.length() > 0)
					s += (s.length() > 0 ? "  " : "") + t;
			}
		return s;
	}
}
