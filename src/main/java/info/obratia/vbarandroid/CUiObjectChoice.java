/*
 * Shows a parameter as one label from a key-to-label map and edits it with radio buttons built
 * from that map. In mode 3 the choice lives in bits 1 and 2 of the parameter, packed and unpacked
 * by getValue and setValue; other modes use the whole value. Picking a radio writes the value,
 * closes the editor and deactivates the entry, and UpdateViews later syncs the label and the
 * checked radio.
 */
package info.obratia.vbarandroid;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class CUiObjectChoice extends CUiObject{

	
	/**
	 * Keys are decimal value strings, used both as radio tags and as lookup keys for getValue;
	 * setChoices must supply the map before the row is built.
	 */
	private LinkedHashMap<String, String> Choices;

	private ArrayAdapter my_elements;
	private TextView t1;

	
	public CUiObjectChoice(String sName) {
		super(sName);
		
	}

	
	
	@Override
	public void addCustomElements(ViewGroup v,Context context){
		
		ViewGroup b = (ViewGroup) v.findViewById(R.id.entryVerticalSection);
		t1 = new TextView(context);
		
		t1.setGravity(Gravity.RIGHT);
		t1.setPadding(3, 1, 8, 1);
		t1.setText(Choices.get(""+getValue()));
		b.addView(t1);
		
	}
	
	
	/**
	 * Creating EditView. You will do this the first time only
	 * what means for a changed value (and only for this one)
	 * it regenerates the editView from XML
	 * 
	 * HERE: BUILDRADIOGRUP WITH TOUCH HANDLING
	 */
	public View getEditView(Context context) {
		
		ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.choice_edit, null);
		
		
		TextView text_view = (TextView) v.findViewById(R.id.editTitle);
		text_view.setText(this.sName);
		
		my_elements = new ArrayAdapter(
				context,
		        R.layout.choice_item);
		
		
		
		final RadioGroup radio_group = (RadioGroup) v.findViewById(R.id.coiceGroup);
		
		
		Iterator<String> en= Choices.keySet().iterator();
		String sValue,sName;
		
		//Generate  Radios for Selectable Values
		//-------------------------------------------------
		while (en.hasNext()) {
			sValue=en.next();
			sName=Choices.get(sValue);
			//Inflate every Choice for Radiogroup
			RadioButton b= new RadioButton(context);
			b.setText(sName);
			b.setTag(sValue);
			int x= Integer.decode(sValue);
			// Checked before the listener is attached, so the initial state does not write the
			// value.
			b.setChecked(getValue()==x);
			b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						String sKey=(String) buttonView.getTag();
						int x= Integer.decode(sKey);
						setValue(x);
						
						//Remove selected Editwindow and Reset Editmode
						((LinearLayout)myEditView.getParent()).removeAllViews();
						setActive(false);
					}
				}
			});
			
			radio_group.addView(b);
		}
		text_view.setBackgroundColor(Color.argb(127, 127, 127, 200));
		
		myEditView = v;
		return v;
		
	}
	
	/**
	 * Setting up a new set of choices
	 */
	public void setChoices( LinkedHashMap choices){
		Choices=choices;
	}
	
	private int getValue(){
		int result;
		switch (mode){
		case 3:
			// Extracts bits 1-2, e.g. 13 (1101b): 13&6 is 4, shifted right gives 2.
			result = (mypar.value&6)>>1; 
			break;
		default:
			result = mypar.value;
			break;
		}
		return result;
	}
	
	private void setValue(int value){
		// Without a bound parameter nothing is sent.
		if(mypar != null)
			{
			switch (mode){
			case 3:
				// Clears bits 1-2, keeps the rest of the low byte and writes the choice there;
				// e.g. 13 with choice 1: 13&0xf9 is 9, 9|2 is 11.
				CParameter.adjustParameter(new CAdjustment(myId, mypar.id, (mypar.value&0xf9)|(value<<1)));
				break;
			default :
				CParameter.adjustParameter(new CAdjustment(myId, mypar.id, value));
				break;
			}
			}
	}
	
	@Override
	public void UpdateViews(){
		//Update Descriptive Text
		if(myShowView != null){
			t1.setText(Choices.get(""+getValue()));
			CMenuActivity.mContactList.postInvalidate();
		}
		
		//UpdateChoiceValue
		if(myEditView != null){
			// The radio whose tag matches the current value gets checked.
			RadioButton b = (RadioButton) myEditView.findViewWithTag(""+getValue());
			if (b != null) b.setChecked(true);
			myEditView.postInvalidate();
		}
	}
	
	@Override
	public int getImageId() {
		return R.drawable.bullet_list; 
	}

	
	

}
