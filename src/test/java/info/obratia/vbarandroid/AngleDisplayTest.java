/*
 * Tests the Tilt angle entry of Diagnostics against a simulated accelerometer.
 * startWithAccelerometer registers the sensor with the shadow SensorManager before the panel is
 * opened. tilt moves the main looper's clock past a second before each reading. One test sets the
 * zero at the current tilt. The other runs the automatic measurement and answers each servo
 * position in parameter 60 with a matching tilt.
 */
package info.obratia.vbarandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/**
 * The entry averages its readings by the phone's clock: its package is instrumented so that the
 * clock that idleFor moves is the one it reads.
 */
@Config(instrumentedPackages = "info.obratia.vbarandroid")
public class AngleDisplayTest extends AppTestBase {

	SensorManager sensors;
	Sensor accelerometer;

	void startWithAccelerometer() {
		start();
		// The accelerometer is added before Diagnostics is opened and the Tilt angle row is built.
		sensors = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		tap("Diagnostics");
		row("Tilt angle");
	}

	/** A second later, the phone lies tilted by this many degrees. */
	void tilt(double degrees) {
		// Moves the main looper's clock by just over a second before each reading.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
		double a = Math.toRadians(degrees);
		// Gravity split for a tilt about the x axis: for 5° this gives y = -0.855 and z = 9.773.
		float[] gravity = { 0, (float)(-9.81 * Math.sin(a)), (float)(9.81 * Math.cos(a)) };
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(gravity).build());
		// Runs what the sensor event posted, so the row shows the new angle.
		idle();
	}

	@Test
	public void theTiltIsShownRelativeToTheZero() {
		startWithAccelerometer();
		tilt(5);
		assertEquals("Tilt Angle Display  5.0°", row("Tilt angle"));
		tap("Tilt angle");
		// Set takes the current 5° as the zero and closes the edit view.
		edit(R.id.setButton).performClick();
		assertEquals(0, activity.editArea.getChildCount());
		tilt(5);
		// After the zero is set at 5°, a tilt of 8° reads 3.0°.
		tilt(8);
		assertEquals("Tilt Angle Display  3.0°", row("Tilt angle"));
	}

	@Test
	public void measuringDrivesTheServoAndRecommendsTheCyclicThrow() {
		startWithAccelerometer();
		set(52, 100);
		tap("Tilt angle");
		// Starts the measurement with the cyclic throw at 100; the loop answers each servo
		// position in 60 with a tilt: 6° at 1900, -4° at -1900, 0 otherwise.
		edit(R.id.autosetButton).performClick();
		for (int i = 0; i < 30; i++)
			tilt(value(60) == 1900 ? 6 : value(60) == -1900 ? -4 : 0);
		// Afterwards 220 reads 1 and 60 is back at 0; the 5.0° shown equals half of the 10°
		// between the two ends.
		assertEquals(1, value(220));
		assertEquals(0, value(60));
		assertEquals("Measured: 5.0° recommended Cyclic throw: 248",
				((TextView)edit(R.id.angularEditTitle)).getText().toString());

		// An AngleDisplay named Level, built outside the configuration, has its autoset button
		// disabled.
		CUiObject level = CUiObject.makeUiObject("AngleDisplay", "Level");
		assertFalse(level.getEditView(activity).findViewById(R.id.autosetButton).isEnabled());
	}
}
