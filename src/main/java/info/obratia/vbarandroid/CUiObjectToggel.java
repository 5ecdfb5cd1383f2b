/*
 * Shows one parameter as an On/Off switch and lets the user set it. In mode 1 the switch is a
 * single bit of the parameter's value, chosen by bit. In other modes it is the whole value, and
 * any nonzero value counts as On. The edit view's left button sends 0 and its right button sends 1
 * through CParameter.adjustParameter. UpdateViews then repaints the label in both the list entry
 * and the edit view from the current value.
 */
package info.obratia.vbarandroid;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

public class CUiObjectToggel extends CUiObject {
	

	public CUiObjectToggel(String sName) {
		super(sName);
	}
	
	@Override
	public void addCustomElements(ViewGroup v, Context context) {
		// The label is looked up in myShowView rather than in the passed group, so myShowView must
		// already be inflated when this runs.
		TextView t= (TextView) myShowView.findViewById(R.id.entryValue);
		if(getValue()!=0) {
			t.setText(l.s("On"));
			t.setTextColor(Color.GREEN);
		}
		else {
			t.setText(l.s("Off"));
			t.setTextColor(Color.RED);
		}
		
	}
	
	@Override
	public View getEditView(Context context)
	{
		View v=LayoutInflater.from(context).inflate(R.layout.toggel_edit, null);
		// title
		TextView text_view=(TextView)v.findViewById(R.id.editTitle);
		text_view.setText(sName);

		// Default value
		TextView t= (TextView) v.findViewById(R.id.textValue);
		if(getValue()!=0) {
			t.setText(l.s("On"));
			t.setTextColor(Color.GREEN);
		}
		else {
			t.setText(l.s("Off"));
			t.setTextColor(Color.RED);
		}
		v.setBackgroundColor(Color.argb(127, 127, 127, 200)); 
		
		ImageButton mLeftButton = (ImageButton)v.findViewById(R.id.leftButton);
		// onTouch fires for every touch event on the button, so setValue(0) is sent on press and
		// again on release. Returning false lets the button's own touch handling run as well.
		mLeftButton.setOnTouchListener(
		        new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						setValue(0);
						return false;
					}
		        }
		);
		
		ImageButton mRightButton = (ImageButton)v.findViewById(R.id.rightButton);
		mRightButton.setOnTouchListener(
		        new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						setValue(1);
						return false;
					}
				}
		);
		
		myEditView=v;
		return v;
	}

	

	// -----------------------------------------------------------------------------
	// getImageId
	// -----------------------------------------------------------------------------
	
	@Override
	public int getImageId() {
		return R.drawable.schalter;
	}

	private int getValue() {
		int value;
		// Example in mode 1 with bit 3 and value 10: 10&8 is 8, and shifting right by 3 gives 1,
		// so the switch reads On.
		switch(mode) {
			case 1:
				value=mypar.value;
				value&=(1<<bit);
				value>>=bit;
				break;
			default:
				value = mypar!=null?mypar.value:0;
				break;
		}
		return value;
	}
		
	private void setValue(int value) {
		if( mypar != null ) {
			switch(mode) {
				case 1: {
					// The whole register is read and sent back so that the other bits keep their
					// values; clearing bit 3 of 10 sends 2.
					int register = mypar.value;
					if(value != 0)
						register |= (1<<bit);
					else
						register &= ~(1<<bit);
					CParameter.adjustParameter(
						new CAdjustment(myId, mypar.id,register)
					);
					break;
				}
				default:
					CParameter.adjustParameter(
						new CAdjustment(myId, mypar.id,value)
					);
					break;
			}
		}
	}
	
	@Override
	public void UpdateViews() {
		if( myShowView!=null ) {
			TextView t1=(TextView) myShowView.findViewById(R.id.entryValue);
			if(getValue() != 0) {
				t1.setText(l.s("On"));
				t1.setTextColor(Color.GREEN);
			}
			else {
				t1.setText(l.s("Off"));
				t1.setTextColor(Color.RED);
			}
			CMenuActivity.mContactList.postInvalidate();
		}
		if( myEditView!=null ) {
			TextView t=(TextView) myEditView.findViewById(R.id.textValue);
			if(getValue() != 0) {
				t.setText(l.s("On"));
				t.setTextColor(Color.GREEN);
			}
			else {
				t.setText(l.s("Off"));
				t.setTextColor(Color.RED);
			}	
			myEditView.postInvalidate();
		}
	}
	
}
