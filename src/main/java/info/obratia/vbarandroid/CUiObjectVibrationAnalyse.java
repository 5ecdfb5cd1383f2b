/*
 * A CUiObjectBar whose getImageId always returns the vib_analyse drawable.
 */
package info.obratia.vbarandroid;

/**
 * Shows the vibration level that its parameter reports, as a bar with its own icon.
 */
public class CUiObjectVibrationAnalyse extends CUiObjectBar {

	public CUiObjectVibrationAnalyse(String s) {
		super(s);
	}

	public int getImageId() {
		return R.drawable.vib_analyse;
	}

}
