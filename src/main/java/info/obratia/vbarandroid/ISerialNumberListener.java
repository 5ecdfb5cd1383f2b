/*
 * A one-method callback; the serial number arrives as text, and after a lost link LinkTest sees it
 * as dots.
 */
package info.obratia.vbarandroid;

/**
 * Told by CProtect whenever the unit's serial number changes or becomes invalid.
 */
public interface ISerialNumberListener {

	public void SerialNumberChanged(String serial);

}
