/*
 * Lets the user choose a paired Bluetooth device address. The row shows the current address from
 * CMenuActivity.BtAdress, with its alias from CBtRenameActivity.BtAliase when one exists.
 * getEditView lists the adapter's bonded devices. When a device is clicked, its address is passed
 * to CMenuActivity.bt, stored in BtAdress and shown in the row. UpdateViews writes the parameter
 * value into the row, and into the edit view once one exists.
 */
package info.obratia.vbarandroid;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Set;

public class CUiObjectBtSelect extends CUiObject {

    Set<BluetoothDevice> pairedDevices;
    TextView aktDevice = null;

    public CUiObjectBtSelect( String s ) {
        super(s);
    }
    
    public void addCustomElements(ViewGroup v, Context c) {
        ViewGroup entryVerticalSection = (ViewGroup)v.findViewById(R.id.entryVerticalSection);
        aktDevice = new TextView(c);
        String sName = "[" + CMenuActivity.BtAdress + "]";
        // The label always shows the address; the alias is appended only when the alias map has an
        // entry for that address.
        if(CBtRenameActivity.BtAliase.get(CMenuActivity.BtAdress) != null)
            sName = "[" + CMenuActivity.BtAdress + "]" + "  " + CBtRenameActivity.BtAliase.get(CMenuActivity.BtAdress);
        aktDevice.setText(sName);
        entryVerticalSection.addView(aktDevice);
    }
    
    
    public View getEditView(Context c)
    {
        View v = LayoutInflater.from(c).inflate(R.layout.bt_edit, null);
        TextView text_view = (TextView)v.findViewById(R.id.editTitle);
        text_view.setText(sName);

        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
   
        // Without a default adapter, no list is built and the title turns red with an error text.
        if (mBtAdapter != null) {
            pairedDevices = mBtAdapter.getBondedDevices();
            ArrayAdapter<String> mPairedDevicesArrayAdapter =
                new ArrayAdapter<String>(c, R.layout.device_name);
            ListView pairedListView = (ListView)v.findViewById(R.id.BtDevicesList);
            pairedListView.setAdapter(mPairedDevicesArrayAdapter);

            for (BluetoothDevice device : pairedDevices) {
                // Each row shows the address, then the alias (or the device name when no alias is
                // stored), with the device name in brackets on a second line.
                String sAlias = (String)CBtRenameActivity.BtAliase.get(device.getAddress());
                if(sAlias == null)
                    sAlias = device.getName();
                mPairedDevicesArrayAdapter.add(
                    device.getAddress() + "   " + sAlias + 
                    "\n(" + device.getName() + ")");
            }

            pairedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {   
                public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
                    // The clicked device is found by counting through pairedDevices, which relies
                    // on the set iterating in the same order as when the rows were added.
                    int i = 0;
                    for (BluetoothDevice my_device : pairedDevices) {
                        if(i == index) {
                            String sNewAdress = my_device.getAddress();
                            CMenuActivity.bt.setAdress(sNewAdress);
                            CMenuActivity.BtAdress = sNewAdress;
                            // Unlike the initial label, a device without an alias is labelled with
                            // its Bluetooth name after the address.
                            String sName = "[" + sNewAdress + "]" + "  " + my_device.getName();
                            if(CBtRenameActivity.BtAliase.get(sNewAdress) != null)
                                sName = "[" + sNewAdress + "]" + "  " + CBtRenameActivity.BtAliase.get(sNewAdress);
                            aktDevice.setText(sName);
                       }
                        i++;
                    }
                    ((LinearLayout)myEditView.getParent()).removeAllViews();
                }
           });
            text_view.setBackgroundColor(Color.argb(127, 127, 127, 200));
        }
        else {
        	text_view.setText("No Bluetooth found!");
        	text_view.setBackgroundColor(Color.argb(127, 0xff, 0, 0));
        }
        
        myEditView = v;
        return v;
    }

    
    public void UpdateViews()
    {
        if(myShowView != null)
        {
            TextView t1 = (TextView)myShowView.findViewById(R.id.entryValue);
            t1.setText("" + mypar.value);
            CMenuActivity.mContactList.postInvalidate();
        }
        // Once getEditView has run, myEditView stays set, so the value is also written into its
        // textValue field.
        if(myEditView != null)
        {
            TextView t = (TextView)myEditView.findViewById(R.id.textValue);
            t.setText("" + mypar.value);
            myEditView.postInvalidate();
        }
        
    }

}
