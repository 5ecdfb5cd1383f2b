/*
 * Lets the user apply a fixed set of parameter changes in one step, and shows a status image for
 * them. addSet fills hSets with parameter id strings and value strings. The button on the edit
 * screen sends one CAdjustment per entry, then removes the edit screen and deactivates the object.
 * addCustomElements puts a status image in place of the value text and registers this object as a
 * change listener on every parameter in hSets. UpdateViews later refreshes that image.
 */
package info.obratia.vbarandroid;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Hashtable;
import java.util.Iterator;

public class CUiObjectSetter	extends CUiObject
{
	/**
	 * This id comes from the shared myId counter and tags both the adjustments sent here and the
	 * listeners registered here.
	 */
	private int iMyId;
	/**
	 * Keys must parse with Integer.parseInt. Values may be plain integers or text that is handed
	 * to CCalc.getValue.
	 */
	private Hashtable hSets;
	/**
	 * This text is evaluated by CCalc.getValue. A result of exactly 1 selects the red check image,
	 * and any other result selects the empty one.
	 */
	public String sStatus;
	public String sComment;
	ImageView im;
	
	public CUiObjectSetter(String sName)
	{
		super(sName);

		// Init vars
		hSets = new Hashtable();
		sStatus = "";

		iMyId = myId++;
	}

	/**
	 * Create edit screen
	 */
	public View getEditView(Context context)
	{
		LayoutInflater factory = LayoutInflater.from(context);
		View v = factory.inflate(R.layout.setter_edit, null);
		
		// Add title
		TextView  text_view = (TextView)v.findViewById(R.id.editTitle);
		text_view.setText(this.sName);

		TextView t = (TextView)v.findViewById(R.id.textValue);
		t.setText(this.sComment);
		
		// Set background
		v.setBackgroundColor(Color.argb(127, 127, 127, 200));
		
		// Add set button
		Button but = (Button)v.findViewById(R.id.setButton);
		
		but.setText(l.s("\u57f7\u884c"));
		
		but.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View v)
			{
				// Process all sets
				Iterator it = hSets.keySet().iterator();
				while (it.hasNext())
				{
					// Extract parameters
					String sId = (String)it.next();
					String sValue = (String)hSets.get(sId);
					int iId = Integer.parseInt(sId);
					int iValue;

					// Calculate value (maybe it is a formular)
					try
					{
						// A value such as "25" is used as it is. Any text that Integer.parseInt
						// rejects is evaluated as a formula instead.
						iValue = Integer.parseInt(sValue);
					}
					catch (NumberFormatException ex)
					{
						iValue = CCalc.getValue(sValue);
					}
						
					try
					{ // Execute
						System.out.println("Set Id=" + iId +"  Value=" + iValue);
						// Exceptions are printed per entry, so one failed adjustment does not stop
						// the remaining entries.
						CParameter.adjustParameter(new CAdjustment(iMyId, iId, iValue));
					}
					catch (Exception ex) { ex.printStackTrace(); }
				}

				// Remove edit screen
				((LinearLayout)myEditView.getParent()).removeAllViews();
				
				setActive(false);
			}
		});

		myEditView = v;
		return v;
	}

	public void addCustomElements(ViewGroup v, Context context)
	{
		// Setup
		TextView tv = (TextView)v.findViewById(R.id.contactEntryText);
		tv.setTextSize(15);

		ViewGroup holder = (ViewGroup)v.findViewById(R.id.entryLayout);
		TextView textv = (TextView)holder.findViewById(R.id.entryValue);
		holder.removeView(textv);

		// Add image
		im = new ImageView(context);
		im.setPadding(5, 5, 5, 5);
		// The result of sStatus is checked once here when the row is built. After that, only
		// UpdateViews changes the image.
		if (CCalc.getValue(sStatus) == 1)
			im.setImageResource(R.drawable.check_red);
		else
			im.setImageResource(R.drawable.check_none);
			
		holder.addView(im);
		
		// Register listeners
		CParameter.cleanupListenersForId(iMyId);
		Iterator it = hSets.keySet().iterator();
		while (it.hasNext())
		{
			// Extract parameters
			String sId = (String)it.next();
			int iId = Integer.parseInt(sId);

			// Add listener
			CParameter.getParameterFromId(iId).addChangeListener(this, iMyId);
		}
	}

	public void addSet(String sId, String sValue)
	{
		hSets.put(sId, sValue);
	}

	/**
	 * Get image id for this UI object.
	 * @return ImageId
	 */
	public int getImageId()
	{
		if (ImageId < 0) return R.drawable.exclamation;
		return ImageId;
	}

	public void UpdateViews()
	{
		// Update status image if visible
		if (myShowView != null)
	   	{
			// im exists only after addCustomElements has run, which also sets up the visible row.
			// The image is chosen with the same rule used there.
			if (CCalc.getValue(sStatus) == 1)
				im.setImageResource(R.drawable.check_red);
			else
				im.setImageResource(R.drawable.check_none);
					
			CMenuActivity.mContactList.postInvalidate();
		}
	}
}
