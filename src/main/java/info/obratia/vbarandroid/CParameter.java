/*
 * Keeps a static registry of parameters, each holding an id, a value clamped to its own minimum
 * and maximum, and flags that other code reads. Changes arrive as CAdjustment objects through
 * adjustParameter. It finds the parameter by id, clamps the value, then notifies every global
 * IDataInfoListener and after them the parameter's own listeners. Per-parameter listeners carry a
 * UI id, so cleanupListenersForId can drop all of one UI object's registrations at once.
 */
package info.obratia.vbarandroid;

import java.util.Vector;

public class CParameter {
	String Name;
	int id;
	int value;
	Vector ChangeListeners;
	public boolean setOnLoad;
	public boolean readOnSave;
	public boolean sendSerial;
	public boolean sendSerialOptimize;
	public boolean reciveSerial;
	public int minimum,maximum;
	public int type; 
	public boolean log;
	public static Vector allParameter=new Vector();
	private static Vector AllChangeListeners=new Vector();
	
	/**
	 * After this, lookups by id return null until parameters are added again.
	 */
	public static void clear() {
		allParameter.clear(); // remove all adjustments
		AllChangeListeners.clear(); //listener also
	}
	/**
	 *  initial constructor
	 * @param Name
	 * @param id
	 */
	public CParameter(String Name,int id){
		this.Name=Name;
		this.id=id;
		this.value=0;
		ChangeListeners=new Vector();
		setOnLoad=true;
		readOnSave=true;
		sendSerial=true;
		sendSerialOptimize=true;
		reciveSerial=true;
		minimum=-127;
		maximum=127;
		type=0;
	}
	
	/**
	 * Unlike the short constructor, the value is left at its default of 0, and the range and all
	 * flags come from the caller.
	 */
	public CParameter(String Name,int id,boolean setOnLoad,boolean readOnSave,boolean sendSerial,boolean sendSerialOptimize,boolean reciveSerial,int minimum,int maximum,int type,boolean log) {
		this.Name=Name;
		this.id=id;
		this.setOnLoad=setOnLoad;
		this.readOnSave=readOnSave;
		this.sendSerial=sendSerial;
		this.sendSerialOptimize=sendSerialOptimize;
		this.reciveSerial=reciveSerial;
		this.minimum=minimum;
		this.maximum=maximum;
		this.type=type;
		this.log=log;
		ChangeListeners=new Vector();
	}

	/**
	 * change the value of this parameter
	 * @param adjustment
	 */
	public void adjust(CAdjustment adjustment) {
		// Clamps the value and writes it back into the adjustment; for example, 200 with a range
		// of -127..127 becomes 127. Listeners therefore see the stored value rather than the
		// requested one.
		value=adjustment.getValue(); // read and limit value
		if (value<minimum) value=minimum;
		if (value>maximum) value=maximum;
		adjustment.setValue(value);
		for (int i=0;i<AllChangeListeners.size();i++) {
			IDataInfoListener listener=(IDataInfoListener)AllChangeListeners.get(i);
			listener.newValue(this, adjustment); // notify all listeners
		}
		
	}

	/**
	 * register as change listener for this parameter for the specified ui id
	 * @param listener
	 * @param change_id
	 */
	public void addChangeListener(ValueChangeListener listener,int change_id) {
		ChangeListeners.add(new Listener(listener,change_id));
	}

	public void addChangeListenerInit(ValueChangeListener listener,int change_id) {
		ChangeListeners.add(new Listener(listener,change_id));
		// Reports the current value once, right after registering under the given UI id, so the
		// listener can initialise without waiting for a change.
		listener.newValue(new CAdjustment(change_id,this.id,this.value));
		
	}

	
	// entry class to store the id for notification
	public class Listener {
		int Id;
		ValueChangeListener listener;
		
		public Listener(ValueChangeListener l,int id) {
			this.Id=id;
			this.listener=l;
		}
	}
	
	public static CParameter getParameterFromId(int id) {
		
		// Searches linearly in insertion order. With duplicate ids the first registered parameter
		// wins, and an unknown id gives null.
		for(int i=0;i<allParameter.size();i++) {
			CParameter p=(CParameter)allParameter.get(i);
			if (p.id==id) return p;
		}
		return null;
	}
	/**
	 * change parameter for the specified adjustment and notify all listeners afterwards 
	 * @param adjustment
	 */
	public static void adjustParameter(CAdjustment adjustment) {
		CParameter p=getParameterFromId(adjustment.getParameter());
		if (p!=null) {
			p.adjust(adjustment);
			// Runs after adjust, so per-parameter listeners get the already clamped adjustment,
			// and only after all global listeners.
			for (int i=0;i<p.ChangeListeners.size();i++) {
				Listener pl=(Listener)p.ChangeListeners.get(i);
				pl.listener.newValue(adjustment);
			}
			
		}
		
	}

	public static void AddParameter(CParameter p) {
		allParameter.add(p);
		
	}

	public static void cleanupListenersForId(int id) {
		for(int i=0;i<allParameter.size();i++) {
			CParameter p=(CParameter)allParameter.get(i);
			for (int k=0;k<p.ChangeListeners.size();k++) {
				Listener t=(Listener)p.ChangeListeners.get(k);
				if (t.Id==id) {
					p.ChangeListeners.remove(k);
					k--; // the next entry moved to index k
				}
			}
		}
		
	}

	public static void addAllChangeListener(IDataInfoListener listener) {
		AllChangeListeners.add(listener);
	}

	public static void removeAllChangeListener(IDataInfoListener listener) {
		AllChangeListeners.remove(listener);
	}

	public int getType() {
		return type;
	}

}
