/*
 * List entry with no behavior of its own besides a no-argument getEditView returning null.
 */
package info.obratia.vbarandroid;

import android.view.View;

public class CUiObjectDummy extends CUiObject {

	public CUiObjectDummy(String sName) {
		super(sName);
	}
	
	public View getEditView() {
		return null;
	}

}
