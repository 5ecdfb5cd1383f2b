package info.obratia.vbarandroid;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on this machine: Robolectric stands in for the phone. Not a test; the README's
 * start command runs it. It creates CMenuActivity as Android does, lets it run a few seconds, prints
 * the link status and the rows shown, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		ActivityController<CMenuActivity> controller = Robolectric.buildActivity(CMenuActivity.class).setup();
		CMenuActivity activity = controller.get();
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("Link status: " + activity.StatusBT.getText());
		for (int i = 0; i < CMenuActivity.mContactList.getChildCount(); i++)
			System.out.println("  " + rowText(CMenuActivity.mContactList.getChildAt(i)));

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + png.getAbsolutePath());
		controller.pause().stop().destroy();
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
