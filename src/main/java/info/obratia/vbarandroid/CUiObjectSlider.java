/*
 * Shows a parameter as a horizontal bar drawn on a CCanvasView, plus an edit screen with a text
 * field and left and right buttons. getValue turns the raw parameter value into the slider value
 * according to mode. setValue turns a slider value back into one or more CAdjustments, and some
 * modes write to several parameter ids at once. Holding a button starts a CRepeatThread that keeps
 * stepping the value until the button is released. UpdateViews rewrites both value texts from
 * getValue.
 */
package info.obratia.vbarandroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

public class CUiObjectSlider extends CUiObject implements ICanvasDraw
{
	/**
	 * Used only by modes 2, 5 and 6. For example, with scale 50, mode 2 shows raw 250 as
	 * (250*50*10+8)/1000 = 125, and setValue maps 125 back to (125000+5)/500 = 250.
	 */
	public int scale = 100;
	/**
	 * This is how much each tick of the repeat thread adds or subtracts.
	 */
	public int step = 1;
	
	public CUiObjectSlider(String sName)
	{
		super(sName);
	}

	public void addCustomElements(ViewGroup v, Context context)
	{
		// Find existing children that need to be modified
		ViewGroup entryV = (ViewGroup)v.findViewById(R.id.entryVerticalSection);

		// Add canvas
		this.custom = new CCanvasView(context, this);
		entryV.addView(custom);

		// Init value
		TextView t = (TextView)myShowView.findViewById(R.id.entryValue);
		t.setText("" + this.getValue());
	}

	public View getEditView(Context context)
	{
		LayoutInflater factory = LayoutInflater.from(context);
		View v = factory.inflate(R.layout.value_edit, null);
		
		// Add title
		TextView  text_view = (TextView)v.findViewById(R.id.editTitle);
		text_view.setText(this.sName);

		EditText t = (EditText)v.findViewById(R.id.textValue);
		t.setText(""+this.getValue());
		
		t.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				try
				{
					// Integer.decode also accepts hex ("0x10" gives 16) and leading-zero octal
					// ("010" gives 8). Text it cannot parse is printed and ignored.
					int value = Integer.decode(v.getText().toString());
					setValue(value);
				}
				catch (Exception e) {e.printStackTrace(); }
				
				// Returning false lets the editor's default action run as well.
				return false;
			} // end of onEditorAction()

		});
		
		// Set background
		v.setBackgroundColor(Color.argb(127, 127, 127, 200));
		
		// Add left button to simulate input
		ImageButton mLeftButton = (ImageButton)v.findViewById(R.id.leftButton);

		mLeftButton.setOnTouchListener(new ImageButton.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					// Any earlier thread is told to stop before a new one starts, so a second
					// press does not leave two threads stepping together.
					if (repeat_thread != null)
						repeat_thread.stop_repeat();
					// Code 1 steps the value down.
					repeat_thread = new CRepeatThread(1);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (repeat_thread != null)
						repeat_thread.stop_repeat();
					break;
				}
				// Returning false leaves the touch unconsumed, so the button keeps its normal
				// pressed handling.
				return false;
			}
		});

		
		// Add right button to simulate input
		ImageButton mRightButton = (ImageButton)v.findViewById(R.id.rightButton);

		mRightButton.setOnTouchListener(new ImageButton.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					if (repeat_thread != null)
						repeat_thread.stop_repeat();
					// Code 2 steps the value up.
					repeat_thread = new CRepeatThread(2);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (repeat_thread != null)
						repeat_thread.stop_repeat();
					break;
				}
				return false;
			}
		});

		myEditView = v;
		return(v);
	}

	CRepeatThread repeat_thread = null;

	/**
	 * The thread starts itself in its constructor. It applies one step per loop, waits 300 ms
	 * after the first step and 50 ms after each later one, and loops until stop_repeat clears
	 * running.
	 */
	class CRepeatThread extends Thread
	{
		/**
		 * This is volatile so that the write made by stop_repeat from the touch handler is seen by
		 * the loop.
		 */
		volatile boolean running;
		boolean first_call;
		int code;
		
		public CRepeatThread(int code)
		{
			this.first_call = true;
			this.running = true;
			this.code = code;
			this.start();
		}
		public void stop_repeat()
		{
			this.running = false;
		}
		public void run()
		{
			while (running)
			{
				switch (code)
				{
				case 1:
					if (getValue() > minimum)
						setValue(getValue() - step);
					break;
				case 2:
					if (getValue() < maximum)
						setValue(getValue() + step);
					break;
				}
				try {
					if (first_call)
					{
						first_call = false;
						Thread.sleep(300);
					}
					else
						Thread.sleep(50);
				} catch (InterruptedException e) { e.printStackTrace(); }
			}
		}
	}

	// Parse value into slider value
	private int getValue()
	{
		int ret;
		
		switch(this.mode)
		{
		case 1:
			// Mode 1 shows the negated value, and setValue negates it back.
			ret = -1 * mypar.value;
			break;
		case 2:
			ret = (mypar.value * scale * 10 + 8) / 1000;
			break;
		case 4:
			// For example, raw 5 gives -((5-75)*8)/7 = 80, and raw 75 gives 0.
			ret = -1 * ((mypar.value - 75) * 8) / 7;
			break;
		case 5:
			// setValue divides by scale with integer division. With scale 100, a slider value of
			// 250 sends 2.
			ret = mypar.value * scale;
			break;
		case 6:
			ret = (mypar.value * scale * 10 + 8) / 1000;
			break;
		case 7:
			// Only the magnitude is shown here. setValue chooses the sign from CCalc.r(16).
			ret = Math.abs(mypar.value);
			break;
		case 11:
			// Parameters mypar.id and mypar.id+1 act as an x,y pair, and the result is their angle
			// in degrees. For example, x=0, y=-10 gives -90, which becomes (270) % 360 = 270.
			double x = CParameter.getParameterFromId(mypar.id).value;
			double y = CParameter.getParameterFromId(mypar.id + 1).value;
			double angle = Math.atan2(y, x);
			double angle_deg = angle * 360 / (2 * Math.PI);
			ret = (int)Math.round(((angle_deg + 360) % 360));
			break;
		case 12:
			x = CParameter.getParameterFromId(mypar.id).value;
			y = CParameter.getParameterFromId(mypar.id + 1).value;
			// This is the pair's length with 0.2 subtracted under the root. For example, x=3, y=4
			// gives sqrt(24.8) ≈ 4.98, which rounds to 5.
			ret = (int)Math.round(Math.sqrt(x*x + y*y - 0.2));
			break;
		default:
			// Modes with no case here, including 0 and 9, show the raw value.
			ret = mypar.value;
			break;
		}
		
		return ret;		
	}
	
	// Parse slider value into parameter value
	private void setValue(int value)
	{
		// A mode with no case here, such as 3, sends no adjustment.
		switch(this.mode)
		{
		case 0:
			CParameter.adjustParameter(new CAdjustment(myId, 
					mypar.id, value));
			break;
		case 1:
			CParameter.adjustParameter(new CAdjustment(myId, mypar.id, -value));
			break;
		case 2:
			CParameter.adjustParameter(new CAdjustment(myId, mypar.id, 
					(value * 1000 + 5)/(scale * 10)));
			break;
		case 4:
			// This is the inverse of getValue mode 4: slider 80 gives -(560)/8+75 = 5. Parameter
			// 72 also gets (80+29)/28 = 3.
			CParameter.adjustParameter(new CAdjustment(myId, mypar.id, 
					-(value * 7)/8 + 75));
			CParameter.adjustParameter(new CAdjustment(myId, 72, 
					(value + 15 + 14)/28));
			break;
		case 5:
			CParameter.adjustParameter(new CAdjustment(myId, mypar.id, 
					value / scale));
			break;
		case 6:
			CParameter.adjustParameter(new CAdjustment(myId, mypar.id, 
					(value * 1000 + 5)/(scale * 10)));
			// Mode 6 writes the same converted value to mypar.id and to ids 30 and 40.
			CParameter.adjustParameter(new CAdjustment(myId, 30, 
					(value * 1000 + 5)/(scale * 10)));
			CParameter.adjustParameter(new CAdjustment(myId, 40, 
					(value * 1000 + 5)/(scale * 10)));
			break;
		case 7:
			// The sign of value follows the result of CCalc.r(16). Ids 17 to 19 are written only
			// when the condition below holds.
			if (CCalc.r(16) > 0) {
				
				// Calculate motor speed
				CParameter.adjustParameter(new CAdjustment(myId, 
						mypar.id, value));
				
				// Calculate additional motor if in regulated mode
				if ((CCalc.r(20) != 0 || CCalc.r(21) != 0 || Math.abs(CCalc.r(16)) <= 20)) {
				CParameter.adjustParameter(new CAdjustment(myId, 17, value));
				CParameter.adjustParameter(new CAdjustment(myId, 18, value));
				CParameter.adjustParameter(new CAdjustment(myId, 19, value));
				}
			} else {
				CParameter.adjustParameter(new CAdjustment(myId, 
						mypar.id, -value));
				if ((CCalc.r(20) != 0 || CCalc.r(21) != 0 || Math.abs(CCalc.r(16)) <= 20)) {
				CParameter.adjustParameter(new CAdjustment(myId, 17, -value));
				CParameter.adjustParameter(new CAdjustment(myId, 18, -value));
				CParameter.adjustParameter(new CAdjustment(myId, 19, -value));	
				}
			}	
			break;
		case 9:
			// The value is spread symmetrically over ids 87 to 83. For example, 90 sends 90, 30,
			// 0, 30, 90.
			CParameter.adjustParameter(new CAdjustment(myId, 87, value));
			CParameter.adjustParameter(new CAdjustment(myId, 86, value / 3));
			CParameter.adjustParameter(new CAdjustment(myId, 85, 0.0));
			CParameter.adjustParameter(new CAdjustment(myId, 84, value / 3));
			CParameter.adjustParameter(new CAdjustment(myId, 83, value));
			break;
			
		case 11:
			// The current length sqrt(x²+y²-0.2) is kept and the angle is replaced. For example,
			// length 10 with angle 90 sends x 0 and y 10.
			double angle = value;
			double x = CParameter.getParameterFromId(mypar.id).value;
			double y = CParameter.getParameterFromId(mypar.id + 1).value;
			double new_x = Math.cos(angle / 360 * 2 * Math.PI) *
				Math.sqrt(x*x + y*y - 0.2);
			CParameter.adjustParameter(new CAdjustment(myId, 
					mypar.id, Math.round(new_x)));
			double new_y = Math.sin(angle / 360 * 2 * Math.PI) *
				Math.sqrt(x*x + y*y - 0.2);
			CParameter.adjustParameter(new CAdjustment(myId, 
					mypar.id + 1, Math.round(new_y)));
			break;
		case 12:
			double power = value;
			x = CParameter.getParameterFromId(mypar.id).value;
			y = CParameter.getParameterFromId(mypar.id + 1).value;
			// The current angle is kept and the length is set to power. If x and y are both 0,
			// atan2 gives 0, so all of the power goes to x.
			angle = Math.atan2(y, x);
			x = power * Math.cos(angle);
			CParameter.adjustParameter(new CAdjustment(myId, 
					mypar.id, Math.round(x)));
			y = power * Math.sin(angle);
			CParameter.adjustParameter(new CAdjustment(myId, 
					mypar.id + 1, Math.round(y)));
			break;	
		}
		
		
	}
	
	private Rect R(int x, int y, int w, int h)
	{
		// Converts a width and height into the right and bottom edges that Rect expects.
		return new Rect(x, y, x + w, y + h);
	}
	
	CCanvasView custom;

	/**
	 * Custom drawing routines
	 */
	public void CustomDraw(Canvas canvas)
	{
	   Paint paint = new Paint();
	   paint.setStyle(Paint.Style.FILL);
	   paint.setColor(Color.WHITE);

		// Calculate slider position
	   int value = this.getValue();
		int servo_size = (int)(40 * CMenuActivity.scale);
		int width = canvas.getWidth() - servo_size;
		// This is the x position of zero on the bar. For example, with minimum -100, maximum 100
		// and width-10 = 200, it is 100*200/200+5 = 105.
		int xcenter = (0 - minimum) * (width - 10) / (maximum - minimum) + 5;
		int ystart = 5;
		int servo_height = (int)(10 * CMenuActivity.scale);

		int xpos, xwidth;

		// Draw empty bar
		paint.setColor(0x80c0c0c0);
		canvas.drawRect(R(5, ystart + 1, width - 10, servo_height), paint);
		
		if (value > 0)
		{
			paint.setColor(0xff00cf00);

			if (minimum > 0)
			{ // Min, Mid, Max case -> width changes but not offset
				xpos = 5;
				// When minimum is above 0 there is no zero point, so the green bar grows from the
				// left edge.
				xwidth = (value - minimum) * (width - 10) / (maximum - minimum);
				canvas.drawRect(R(xpos, ystart+1, xwidth, servo_height), paint);
			}
			else
			{ // Mid, Max case -> offset and width changes
				xpos = xcenter;
				xwidth = (width - 10) * value / (maximum - minimum);
				canvas.drawRect(R(xpos, ystart+1, xwidth, servo_height), paint);
			}
		}		
		else
		{
			paint.setColor(0xffcf0000);
			// A negative value draws a red bar that ends at xcenter. For example, -50 in the setup
			// above gives width 50 starting at 55. A value of 0 also takes this branch, with width
			// 0.
			xpos = xcenter - -value*(width - 10) / (maximum - minimum);
			xwidth = -value*(width - 10) / (maximum - minimum);
			canvas.drawRect(R(xpos, ystart+1, xwidth, servo_height), paint);
		}
		
		// Draw the slider
		paint.setColor(255);
		paint.setColor(Color.BLACK);
		// The black line marks the zero point xcenter, not the current value.
		canvas.drawLine(xcenter, ystart+1, xcenter, ystart+servo_height, paint);
	}

	/**
	 * Get height for this servo slider
	 */
	public int CustomGetHeight()
	{
		return (int)(25 * CMenuActivity.scale);
	}
	
	/**
	 * Get image id for this servo slider
	 * @return ImageId
	 */
	public int getImageId()
	{
		if (ImageId < 0) return R.drawable.slider;
		return ImageId;
	}

	/**
	 * Update text in show screen to current value
	 */
	public void UpdateShowView()
	{
		// Only if visible
		if (myShowView != null)
		{
			TextView t2 = (TextView)myShowView.findViewById(R.id.entryValue);
			// Shows the converted slider value, matching what the bar draws.
			t2.setText("" + getValue());
			
			CMenuActivity.mContactList.postInvalidate();
		}

		
	}

	public void UpdateEditView()
	{
		// Only if visible
		if (myEditView != null)
	   	{
			TextView t2 = (TextView)myEditView.findViewById(R.id.textValue);

			t2.setText("" + getValue());
			
			myEditView.postInvalidate();
		}
	}

	public void UpdateViews()
	{
		UpdateShowView();
		UpdateEditView();
	}
}
