/*
 * Assembles a serial number from parameters 510 to 514, one per slot, formats it as a hex string
 * and pushes it to registered ISerialNumberListener objects after every change. The formatted
 * string, the validity flag and the last constructed instance are static, so they are shared
 * across the app.
 */
package info.obratia.vbarandroid;

import android.content.Context;

import java.util.Vector;

public class CProtect implements ValueChangeListener {
	private int serno[]=new int[5];
	public static boolean serial_valid=false;
	public static String sRefSerno="";
	Vector<String> Serials=new Vector<String>();
	public Vector<ISerialNumberListener> listeners=new Vector<ISerialNumberListener>(); 
	private int iMyId;
	public static CProtect myInstance;
	
	public CProtect(Context context) {
		// Runs before any serial listener can be registered, so here it only resets the five slots
		// to -1 and resets the string.
		invalidateSerial();
		iMyId=CUiObject.myId++;
		CParameter.getParameterFromId(510).addChangeListener(this,iMyId);
		CParameter.getParameterFromId(511).addChangeListener(this,iMyId);
		CParameter.getParameterFromId(512).addChangeListener(this,iMyId);
		CParameter.getParameterFromId(513).addChangeListener(this,iMyId);
		CParameter.getParameterFromId(514).addChangeListener(this,iMyId);
		myInstance=this;
	}
	
	public void newValue(CAdjustment adjustment) {
		// Ids are offset from 510, so parameter 512 fills slot 2. Ids outside 510..514 change no
		// slot but still trigger a recheck and a notification.
		int id=adjustment.getParameter()-510;
		if ((id>=0) && (id<5)) {
			serno[id]=adjustment.getValue();
		}
		serial_valid=check_serno();
		serialChanged();
	}
	
	public boolean check_serno() {
	    String sNo;
	    boolean valid = true;
	    String sHex;
	    sNo="";
		int i;
		for (i=0;i<5;i++) {
			if (serno[i] < 0) valid = false;
		}
	    // Each slot becomes two uppercase hex digits, or -- when negative. For example, {1, 171,
	    // -1, 16, 255} gives 01AB--10FF and an invalid result.
	    for (i=0;i<5;i++) {
	        sHex=Integer.toHexString(serno[i]);
	        if (sHex.length()==1) sHex="0"+sHex;
	        if (serno[i] < 0) sHex="--";
	        sNo=sNo+sHex.toUpperCase();
	    }
	    sRefSerno=sNo;
	    return(valid);
	}
	
	 public void invalidateSerial() {
         serial_valid = false;
         sRefSerno = "..........";
         for(int i=0;i<5;i++) serno[i]=-1;
         serialChanged();
     }

	public void  addSerialNumberListener(ISerialNumberListener listener) {
		listeners.add(listener);
	}

	public void serialChanged() {
		for (int i=0;i<listeners.size();i++) {
			listeners.get(i).SerialNumberChanged(sRefSerno);
		}
		
	}

	public static CProtect getInstance() {
		return myInstance;
	}
}
