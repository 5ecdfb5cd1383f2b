/*
 * Lets the user give aliases to paired Bluetooth devices. onCreate lists each bonded device with
 * its address, alias and name. Choosing a row fills the address and alias fields, and confirming
 * the alias edit updates the static BtAliase table, saves it with setBtAliase and rebuilds the
 * list. getBtAliase reloads the table from the same preferences, which both methods take from
 * CMenuActivity.myInstance.
 */
package info.obratia.vbarandroid;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

public class CBtRenameActivity extends Activity {

	private View inflate;  
	/**
	 * Maps device address to alias; static, so other code can read it once getBtAliase has filled
	 * it.
	 */
	public static Hashtable BtAliase = new Hashtable();
	
	ArrayAdapter mPairedDevicesArrayAdapter;  
	ListView     pairedListView;
    
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        inflate = getLayoutInflater().inflate(R.layout.bt_rename_screen, null);
        this.setContentView(inflate);
     
        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter the screen stays empty and no listeners are set.
        if(mBtAdapter!=null) {
        	
        // Get a set of currently paired devices
        final Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        mPairedDevicesArrayAdapter = new ArrayAdapter(this, R.layout.device_name);
            	 
        pairedListView = (ListView) inflate.findViewById(R.id.btRenameList);
        pairedListView.setAdapter(mPairedDevicesArrayAdapter);
        
        for (BluetoothDevice device : pairedDevices) {
        	String sAlias = (String)BtAliase.get(device.getAddress());
        	if(sAlias==null) sAlias="";
	        mPairedDevicesArrayAdapter.add(device.getAddress() + "   " + sAlias + "\n(" + device.getName() + ")");
	    }
        
        pairedListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				// The clicked position is matched by walking the same device set used to fill the
				// adapter, so index 2 selects the third device visited.
				int i=0;
				for (BluetoothDevice my_device : pairedDevices) {
					if(i==index) {
						String sAdr   = my_device.getAddress();
			        	String sAlias = (String)BtAliase.get(sAdr);
			        	if(sAlias==null) sAlias="";
			        	
			        	TextView t= (TextView) inflate.findViewById(R.id.btRenameAdr);
			        	t.setText(sAdr);
			        	// (int)(255*0.5) is 127, so the address field gets a half-transparent tint
			        	// marking the selection.
			        	t.setBackgroundColor(Color.argb((int)(255*0.5), 127, 127, 200));
			        	EditText t1= (EditText) inflate.findViewById(R.id.btRenameAlias);
			        	t1.setText(sAlias);
					}
					++i;
				}
				
			}
        });
        
        EditText t1= (EditText) inflate.findViewById(R.id.btRenameAlias);
   	     t1.setOnEditorActionListener(new OnEditorActionListener() {
			
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				TextView t= (TextView) inflate.findViewById(R.id.btRenameAdr);
				String sAlias = v.getText().toString();
				
				System.out.println("Neuer Alias:"+sAlias );
				
				// Aliases of one character or less remove the entry instead of storing it; either
				// way the table is saved by setBtAliase.
				if(sAlias.length()>1) {
				   // The key is the address text shown in btRenameAdr, so the alias goes to
				   // whichever device was last selected.
				   BtAliase.put(t.getText(), sAlias);
				} else {
				   BtAliase.remove(t.getText());
				}
				setBtAliase();
				
				mPairedDevicesArrayAdapter.clear();
				
		        for (BluetoothDevice device : pairedDevices) {
		        	String sMyAlias = (String)BtAliase.get(device.getAddress());
		        	if(sMyAlias==null) sMyAlias="";
			        mPairedDevicesArrayAdapter.add(device.getAddress() + "   " + sMyAlias + "\n(" + device.getName() + ")");
			    }
		        
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});
 
        }
    }
    
    
    /**
     * Reads alternating address and alias tokens split on '|'. An odd token count makes the last
     * nextToken throw, which is caught, so the pairs read before it are kept. An empty saved
     * string leaves the table empty.
     */
    public static void getBtAliase()  {

    	SharedPreferences mPrefs = CMenuActivity.myInstance.getPreferences(MODE_PRIVATE);
    	String sAliase = mPrefs.getString("BtAlias", "");
    	
    	System.out.println("Read aliase:" + sAliase);
    	
    	BtAliase.clear();
    	
    	// Format: Adresse|Alias|Adresse|Alias|...
    	StringTokenizer st = new StringTokenizer(sAliase,"|");
    	try {
    	  while(st.hasMoreTokens()) {
    		 String sAdr = st.nextToken();
    		 String sAlias = st.nextToken();
    		 BtAliase.put(sAdr, sAlias);
    	  }
    	} catch (Exception e) {}
    }
    
    /**
     * Writes each entry as "address|alias|". A '|' inside an alias becomes '~' so it cannot split
     * the pair when read back; commit writes synchronously.
     */
    void setBtAliase() {
    	
    	SharedPreferences mPrefs = CMenuActivity.myInstance.getPreferences(MODE_PRIVATE);
		Editor            ed     = mPrefs.edit();
    	
		Enumeration en = BtAliase.keys();
		
		String sAliase= "";
		
        while(en.hasMoreElements()) {
        	String sAdr   = (String) en.nextElement();
        	String sAlias = (String) BtAliase.get(sAdr);
        	sAlias = sAlias.replace("|", "~");
        	sAliase += sAdr+"|"+sAlias+"|";
        }     
     
        System.out.println("Write aliase:" + sAliase);
		ed.putString("BtAlias", sAliase);				
		ed.commit();			
		
    }
    
}
