/*
 * Renders a non-selectable section header in the list: the value text is blanked, the title gets a
 * leading newline for spacing and a pale blue-violet color, and no editor is offered.
 */
package info.obratia.vbarandroid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CUiObjectSeparator extends CUiObject{

	public CUiObjectSeparator(String sName) {
		super(sName);
		
	}
	
	public View getEditView(Context context) {return null;}

	
	@Override
	public void addCustomElements(ViewGroup v,Context context){
		
		//Remove empty Second TextView
		final TextView t1 = (TextView) myShowView.findViewById(R.id.entryValue);
		t1.setText("");
		
		//Set Special Color and carriagereturns
		TextView t2 = (TextView) myShowView.findViewById(R.id.contactEntryText);
		t2.setText("\n"+t2.getText());
		t2.setTextColor(0xFFc0c0ff);
	}
	
	
	@Override
	public boolean isSelectable(){
		return false;
	}
	
	@Override
	public int getImageId() {
		return 	R.drawable.separator;
	}
	

	
	

}
