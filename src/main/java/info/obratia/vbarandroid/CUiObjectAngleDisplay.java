/*
 * Shows the device's tilt as a centred bar and a degree reading fed by the accelerometer, and can
 * run a measurement sequence that sends parameter adjustments and reports a recommended value.
 * addCustomElements registers for accelerometer events. onSensorChanged turns each event into
 * orientation angles and averages them per axis over windows of at least one second; after each
 * window it queues a view refresh and advances autoset. UpdateViews and CustomDraw both use the
 * averaged pitch orientation_med[1] minus zero_angle. UpdateViews stores that difference in
 * measurement, which autoset reads. The edit view's buttons only set flags or states, and the work
 * happens on the next averaged reading.
 */
package info.obratia.vbarandroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CUiObjectAngleDisplay  extends CUiObject implements ICanvasDraw, SensorEventListener
{
    private SensorManager mSensorManager = null;
    private Sensor mAccelerometer = null;
    CCanvasView custom;
    float[] orientation     = new float[3];
    /**
     * These hold the per-axis average of the last window plus the running sum and sample count of
     * the current one; all three are reset together when a window closes.
     */
    float[] orientation_med = new float[3];
    float[] orientation_sum = new float[3];
    float[] orientation_count = new float[3];
    double zero_angle = 0;
    boolean get_zero = false;
    StringBuffer str;
    double measurement = 0;
    double pos_meas = 0;
    double neg_meas = 0;
    /**
     * Holds the time of the last averaging in milliseconds; because it starts at 0, the first
     * event closes a window that holds only that single reading.
     */
    long mil = 0;
    /**
     * autoset_state holds one of the STATE_ constants, and autoset_timer counts the averaged
     * readings still to skip before the next step.
     */
    int autoset_state = 0;
    int autoset_timer = 0;
    public static final int STATE_NONE      = 0;
    public static final int STATE_START     = 1;
    public static final int STATE_ZERO      = 2;
    public static final int STATE_PREZERO   = 3;
    public static final int STATE_NEG       = 4;
    public static final int STATE_POS       = 5;

    public CUiObjectAngleDisplay(String s) {
        super(s);
    }

    public void addCustomElements(ViewGroup v, Context c) {
        ViewGroup entryVerticalSection = (ViewGroup)v.findViewById(R.id.entryVerticalSection);
        custom = new CCanvasView(c, this);
        TextView t1 = (TextView)myShowView.findViewById(R.id.contactEntryText);
        t1.setText(l.s("Tilt Angle Display"));
        entryVerticalSection.addView(custom);
        mSensorManager = (SensorManager)c.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    TextView autosetStatus;

    public View getEditView(Context c)
    {
        View v = LayoutInflater.from(c).inflate(R.layout.angular_edit, null);
        TextView text_view = (TextView)v.findViewById(R.id.angularEditTitle);
        text_view.setText(sName);
        v.setBackgroundColor(Color.argb(127, 127, 127, 200));
        Button but = (Button)v.findViewById(R.id.setButton);
        but.setText(l.s("Zero"));
        but.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                // This is only a request: zero_angle is taken from the next averaged pitch. The
                // panel is then closed by clearing the LinearLayout it sits in, and the row is
                // deselected.
                get_zero = true;
                ((LinearLayout)myEditView.getParent()).removeAllViews();
                setActive(false);
            }
            
        });
                
        Button but1 = (Button)v.findViewById(R.id.autosetButton);
        but1.setText(l.s("Measure"));
        but1.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                autosetStatus = (TextView)myEditView.findViewById(R.id.angularEditTitle);
                autoset_state = STATE_START;
            }
            
        });
        TextView t = (TextView)v.findViewById(R.id.textValue);
        t.setText(l.s("Functions of angular display"));

        // The Measure sequence can be started only in mode 2.
        if(mode != 2)
            but1.setEnabled(false);
        
        myEditView = v;
        return v;
    }

   
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        str = new StringBuffer();
        float[] R = new float[9];
        // The constant {0, 1, 0} vector is passed as the geomagnetic input, so the resulting
        // orientation varies only with the accelerometer values.
        float[] magnetic = {0, 1, 0};

        str.append("From Sensor :\n\r");
        for(int i = 0; i < values.length; i++) {
            str.append(values[i]);
            str.append(", ");
        }

        SensorManager.getRotationMatrix(R, null, values, magnetic);
        // getOrientation writes azimuth, pitch and roll in radians; only index 1, the pitch, is
        // used afterwards.
        SensorManager.getOrientation(R, orientation);
        
        str.append("\n\nGives :\n\r");
        for(int i = 0; i < orientation.length; i++) {
            str.append(orientation[i]);
            str.append(", ");
        }
        
        for(int i = 0; i < 3; i ++)
        {
            orientation_sum[i] += orientation[i];
            orientation_count[i] ++;
        }
        
        // average the readings once per second
        if(System.currentTimeMillis() > (mil + 1000))
        {
            mil = System.currentTimeMillis();
            for(int i = 0; i < 3; i ++)
            {
                orientation_med[i] = orientation_sum[i] / orientation_count[i];
                orientation_sum[i] = 0;
                orientation_count[i] = 0;
            }
            // A pending zero request takes this window's averaged pitch, and the flag is cleared
            // either way.
            if(get_zero)
                zero_angle = orientation_med[1];
            get_zero = false;

            // The refresh is only queued here, so when autoset runs just below, measurement may
            // still hold the value from the previous UpdateViews.
            messageHandler.sendMessage(Message.obtain(messageHandler, 1));
            if(autoset_state != STATE_NONE)
                autoset();
        }
    }

 
    public int getImageId()
    {
        return R.drawable.winkel;
    }
    
    public boolean isSelectable()
    {
        return true;
    }
    
    /**
     * Builds a RectF from left, top, width and height rather than from two corners.
     */
    public static RectF R(int x, int y, int w, int h) 
    {
        return new RectF(x, y, x + w, y + h);
    }

    
    public void CustomDraw(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(50.0f * CMenuActivity.scale);
        
        // Angle relative to zero, in degrees. slider_pos is in tenths of a degree, so the fixed
        // -200..200 range spans ±20°.
        double a = (orientation_med[1] - zero_angle) * 180 / Math.PI;

        minimum = -200;
        maximum = +200;
        int slider_pos = (int)(a * 10);
        int w = canvas.getWidth() - (int)(40.0f * CMenuActivity.scale);
        // This is the pixel x of the zero mark. With a 440 px canvas at scale 1, w is 400, the
        // track is 390 px, and center = 200*390/400+5 = 200.
        int center = ( (0 - minimum) * (w - 10) / (maximum - minimum)  + 5);
        int y = (int)(5.0f * CMenuActivity.scale);
        int fontHeight=(int)(20.0f * CMenuActivity.scale);

        paint.setColor(0x80c0c0c0);
        canvas.drawRect(R(5, y+1, w - 10, fontHeight), paint);
        // Positive tilt draws green to the right of center and negative tilt draws red to the
        // left. For example, 5° gives slider_pos 50 and a bar 390*50/400 = 48 px long.
        if(slider_pos > 0)
        {
            paint.setColor(0xff00cf00);
            if(minimum > 0)
                canvas.drawRect(R(5, y+1, ((slider_pos - minimum) * (w - 10) / (maximum - minimum) ), fontHeight), paint);
            else
                canvas.drawRect(R(center, y+1, ((w - 10) * slider_pos / (maximum - minimum) ), fontHeight), paint);
    
        }
        else
        {
            paint.setColor(0xffcf0000);
            canvas.drawRect(
              R(center - (-slider_pos * (w - 10) / (maximum - minimum)), y+1,
                                       -slider_pos * (w - 10) / (maximum - minimum), fontHeight), paint);

        }

        paint.setColor(255);
        paint.setColor(Color.BLACK);
        canvas.drawLine(center, y+1, center, y+fontHeight, paint);
     
    }

    public int CustomGetHeight()
    {
        return (int)(35.0f * CMenuActivity.scale);
    }

    
    public void UpdateViews()
    {
        if(myShowView != null)
        {
            TextView t1 = (TextView)myShowView.findViewById(R.id.entryValue);
            double a1 = orientation_med[1] * 180.0f / Math.PI;
            measurement = (orientation_med[1] - zero_angle) * 180 / Math.PI;
            // The ±45° limits test the raw pitch a1, not the zeroed value, so a steep tilt shows
            // the marker text whatever zero was set.
            if(a1 > 45) {
                t1.setText(">>45\u00b0");
            }
            else if(a1 < -45) {
                t1.setText("<<-45\u00b0");
            }
            else  {
                t1.setText(String.format("%.01f", measurement) + "\u00b0");
            }
            
            CMenuActivity.mContactList.postInvalidate();
        }
    }

    // step through the measurement sequence, one step per averaged reading
    public void autoset()
    {
        // Each call corresponds to one averaged reading. A nonzero timer only counts down, so a
        // timer of 4 delays the next step by four readings.
        if(autoset_timer > 0)
        {
            autoset_timer --;
            return;
        }

        switch(autoset_state)
        {
            // The steps run START, PREZERO, ZERO, NEG, POS, then NONE. This first step requests a
            // zero and sends adjustments numbered 220 (1.0) and 60 to 63 (0.0).
            case STATE_START:
                get_zero = true;
                autosetStatus.setText(l.s("Zeroing Measurement"));
                autoset_timer = 4;
                autoset_state = STATE_PREZERO;
                CParameter.adjustParameter(new CAdjustment(myId, 220, 1.0));
                CParameter.adjustParameter(new CAdjustment(myId,  60, 0.0));
                CParameter.adjustParameter(new CAdjustment(myId,  61, 0.0));
                CParameter.adjustParameter(new CAdjustment(myId,  62, 0.0));
                CParameter.adjustParameter(new CAdjustment(myId,  63, 0.0));
                break;
            // The zero is requested a second time, so zero_angle comes from a reading taken after
            // the four-reading wait that followed those adjustments.
            case STATE_PREZERO:
                autosetStatus.setText(l.s("Got Zero"));
                get_zero = true;
                autoset_timer = 2;
                autoset_state = STATE_ZERO;
                break;
            case STATE_ZERO:
                autosetStatus.setText(l.s("Running to positive Position"));
                autoset_timer = 4;
                autoset_state = STATE_NEG;
                // Sends +1900 for adjustment 60; after the wait, the STATE_NEG step stores the
                // resulting reading in neg_meas, and STATE_POS later stores the reading after
                // -1900 in pos_meas.
                CParameter.adjustParameter(new CAdjustment(myId,  60, 1900.0));
                break;
            case STATE_NEG:
                neg_meas = measurement;
                autosetStatus.setText(l.s("Running to negative Position"));
                autoset_timer = 5;
                autoset_state = STATE_POS;
                CParameter.adjustParameter(new CAdjustment(myId,  60, -1900.0));
                break;
            case STATE_POS:
                pos_meas = measurement;
                double avg = (Math.abs(neg_meas) + Math.abs(pos_meas)) / 2.0;
                double curr = CParameter.getParameterFromId(52).value;
                // Example: readings of -6° and +6° give avg 6; with parameter 52 at 100, rec =
                // 8*100/6*1.55 = 206.7, shown as 207. Readings of 0° on both sides make avg 0, so
                // rec is not a finite number.
                double rec = 8.0 * curr / avg * 1.55;
                autosetStatus.setText(l.s("Measured") + ": " + String.format("%.01f", avg) + "\u00b0 " + l.s("recommended Cyclic throw") + ": " + String.format("%.00f", rec));
                autoset_state = STATE_NONE;
                // Returns adjustment 60 to 0 and ends the sequence.
                CParameter.adjustParameter(new CAdjustment(myId,  60, 0.0));
                break;
        }
    }

}
