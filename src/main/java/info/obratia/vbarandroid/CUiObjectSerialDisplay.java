/*
 * Displays the reference serial number from CProtect as right-aligned text in the list row and
 * refreshes it when CProtect reports a new one. addCustomElements builds the text and registers
 * this object as listener; SerialNumberChanged only posts message 1 to messageHandler, and
 * UpdateViews rereads CProtect.sRefSerno.
 */
package info.obratia.vbarandroid;

import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class CUiObjectSerialDisplay extends CUiObject implements ISerialNumberListener {
	private TextView t1;

	
	public CUiObjectSerialDisplay(String sName) {
		super(sName);
		
	}


	
	@Override
	public void addCustomElements(ViewGroup v,Context context){
		
		ViewGroup b = (ViewGroup) v.findViewById(R.id.entryVerticalSection);
		t1 = new TextView(context);
		
		t1.setGravity(Gravity.RIGHT);
		t1.setPadding(3, 1, 8, 1);
		
		t1.setText(CProtect.sRefSerno);
		b.addView(t1);
		
		CProtect.getInstance().addSerialNumberListener(this);
		
	}
	
	
	
	
	@Override
	public void UpdateViews(){
		//Update Descriptive Text
		if(myShowView != null){
			t1.setText(CProtect.sRefSerno);
			CMenuActivity.mContactList.postInvalidate();
		}
	}
	
	
	@Override
	public int getImageId() {
		return R.drawable.choice; 
	}

	@Override
	public void SerialNumberChanged(String serial) {
		messageHandler.sendMessage(Message.obtain(messageHandler, 1));
	}

	
	

}
