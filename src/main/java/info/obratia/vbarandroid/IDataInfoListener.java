/*
 * A one-method callback carrying both the parameter and the adjustment applied to it.
 */
package info.obratia.vbarandroid;

/**
 * Receives every adjustment of every parameter, after the value was clamped.
 */
public interface IDataInfoListener {

	public void newValue(CParameter parameter, CAdjustment adjustment);

}
