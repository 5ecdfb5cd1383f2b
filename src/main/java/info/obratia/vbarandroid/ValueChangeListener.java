/*
 * Callback contract through which a CAdjustment is passed to whoever is notified of a new value.
 */
package info.obratia.vbarandroid;

public interface ValueChangeListener {

	public void newValue(CAdjustment adj);

}
