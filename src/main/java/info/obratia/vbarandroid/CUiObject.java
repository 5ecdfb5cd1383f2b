/*
 * Base class for the entries of a settings list. makeUiObject turns a type string into the
 * matching subclass, and getShowView builds and caches the entry's row view; subclasses fill the
 * row through addCustomElements and refresh it in UpdateViews. setParameter subscribes the object
 * to a CParameter. Each value change arrives in newValue and is routed through messageHandler, so
 * UpdateViews runs on the thread whose looper the handler was bound to when the object was
 * constructed. setActive marks the row as selected and needs getShowView to have run first.
 */
package info.obratia.vbarandroid;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class CUiObject implements ValueChangeListener {

    protected String sName;
    public int ImageId = 0;
    protected CParameter mypar = null;
    private boolean active=false;
    protected ViewGroup myShowView = null;
    protected View myEditView = null;
    public Context context;
    public int minimum=0;
    public int maximum=100;
    public int mode=0;
    public int bit = 0;
    int scaledSize;
    public String sEnable = "";
    /**
     * Shared counter for listener ids: each setParameter call takes the current value and then
     * advances it, so the ids start at 1000.
     */
    public static int myId=1000;

    public CUiObject(String sName ) {
        this.sName = sName;
    }

    /**
     * Type names are matched ignoring case, so "bar" and "BAR" both give a CUiObjectBar; any
     * unmatched name yields a CUiObjectDummy rather than null.
     */
    public static CUiObject makeUiObject(String sType, String sName) {
        return sType.equalsIgnoreCase("Bar") ? new CUiObjectBar(sName)
            : sType.equalsIgnoreCase("Slider") ? new CUiObjectSlider(sName)
            : sType.equalsIgnoreCase("SliderTail") ? new CUiObjectSliderTail(sName)
            : sType.equalsIgnoreCase("Bluetooth") ? new CUiObjectBtSelect(sName)
            : sType.equalsIgnoreCase("Vibration") ? new CUiObjectVibrationAnalyse(sName)
            : sType.equalsIgnoreCase("Toggel") ? new CUiObjectToggel(sName)
            : sType.equalsIgnoreCase("Led") ? new CUiObjectLed(sName)
            : sType.equalsIgnoreCase("Choice") ? new CUiObjectChoice(sName)
            : sType.equalsIgnoreCase("Activate") ? new CUiObjectSetter(sName)
            : sType.equalsIgnoreCase("Trimmer") ? new CUiObjectTrimmer(sName)
            : sType.equalsIgnoreCase("Separator") ? new CUiObjectSeparator(sName)
            : sType.equalsIgnoreCase("Logfile") ? new CUiObjectLogfile(sName)
            : sType.equalsIgnoreCase("Swdisplay") ? new CUiObjectSwdisplay(sName)
            : sType.equalsIgnoreCase("AngleDisplay") ? new CUiObjectAngleDisplay(sName)
            : sType.equalsIgnoreCase("ChannelChoice") ? new CUiObjectChannelChoice(sName)
            : sType.equalsIgnoreCase("SerialDisplay") ? new CUiObjectSerialDisplay(sName)
            : new CUiObjectDummy(sName);
    }
    
    public ViewGroup getShowView(Context context)
    {
    	// The row is inflated only once; later calls return the cached view and ignore the context
    	// passed in.
    	if(myShowView != null) {
    		return myShowView;
    	}
        this.context = context;
        myShowView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.contact_entry, null);
        TextView text_view = (TextView)myShowView.findViewById(R.id.contactEntryText);
        ImageView image_view = (ImageView)myShowView.findViewById(R.id.imageView1);
        text_view.setText(getName());
        image_view.setImageResource(getImageId());
        // The hook runs after the name and icon are set, so a subclass can overwrite them, as the
        // angle display does with its title.
        addCustomElements(myShowView, context);
        return myShowView;
    }

    public void addCustomElements(ViewGroup v, Context context) {}

    public View getEditView(Context context)
    {
        return null;
    }

    
    public String getName()
    {
        return sName;
    }
    
    public void setImageId(int i)
    {
        ImageId = i;
    }
    
    public int getImageId()
    {
        return ImageId;
    }
    
    public void setParameter(CParameter par)
    {
        mypar = par;
        par.addChangeListener(this, myId ++);
    }

    public void newValue(CAdjustment adj) {
        // refresh the views on the UI thread
        messageHandler.sendMessage(Message.obtain(messageHandler, 1));
    }

  
    public void UpdateViews() {}
    
    protected Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
           UpdateViews();
         }
    } ;

    
    public void setActive(boolean a)
    {
        active = a;
        // A half-transparent grey-blue background marks the selected row; 0 makes the background
        // fully transparent again.
        if(active)
            myShowView.setBackgroundColor(Color.argb(127, 127, 127, 200));
        else
            myShowView.setBackgroundColor(0);
        myShowView.postInvalidate();
    }

  
    public boolean isSelectable()
    {
        return true;
    }
    
}
