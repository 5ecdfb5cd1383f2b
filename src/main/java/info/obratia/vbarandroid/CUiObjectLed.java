/*
 * Shows a parameter as a read-only On/Off indicator in green or red, taken from one bit of the
 * value or, in mode 1, from the negated value. addCustomElements sets the initial text and
 * UpdateViews repeats it on change.
 */
package info.obratia.vbarandroid;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

public class CUiObjectLed extends CUiObject{

	/*
	 * Changes Technical notation <--> Visible Notation
	 * (Up front, TX)
	 */
	private int getValue() {
		int result;
		switch (mode){
		case 1:
			result = -mypar.value;
			break;
		default:
			// Tests bit number bit, e.g. bit 3 of 0x0C is set, giving 1.
			result = ((mypar.value & (1<<bit)) != 0)?1:0;
			break;
		}
		return result;
	}
	
	private void setValue(int value) {
		switch (mode){
		case 1:
			CParameter.adjustParameter(new CAdjustment(myId, mypar.id, -value));
			break;
		default :
			if (value != 0)
				CParameter.adjustParameter(new CAdjustment(myId, mypar.id, mypar.value = mypar.value | (1<<bit)));
			else
				CParameter.adjustParameter(new CAdjustment(myId, mypar.id, mypar.value = mypar.value & ~(1<<bit)));				
			break;
		}
	}
	
	public CUiObjectLed(String sName) {
		super(sName);
	}
	
	@Override
	public void addCustomElements(ViewGroup v,Context context){
		//Child Elements
		TextView t = (TextView) myShowView.findViewById(R.id.entryValue);
		
		if(getValue() != 0)
			{
				t.setText("On");
				t.setTextColor(Color.GREEN);
			}
			else 
				{
					t.setText("Off");
					t.setTextColor(Color.RED);
				}
	}
	
	@Override
	public void UpdateViews(){
		if(this.myShowView!= null)
		{
			TextView t1 = (TextView) myShowView.findViewById(R.id.entryValue);
			if(getValue() != 0)
				{
					t1.setText("On");
					t1.setTextColor(Color.GREEN);
				}
			else
				{
				t1.setText("Off");
				t1.setTextColor(Color.RED);
				}
			
			CMenuActivity.mContactList.postInvalidate();
		}
	}
	
	@Override
	public boolean isSelectable(){
		return false;
	}
	
	@Override
	public int getImageId() {
		return 	R.drawable.led_mk;
	}
	

	
	

}
