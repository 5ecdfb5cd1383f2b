/*
 * A slider that also watches parameter 106 and colours its value text. For sliders bound to id 7
 * or 8, the background turns green once 106, with its sign flipped when bit 2 of parameter 206 is
 * clear, passes 1000 in the matching direction. The change listener posts a message, so the update
 * runs on the thread the Handler was created on.
 */
package info.obratia.vbarandroid;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;

public class CUiObjectSliderTail extends CUiObjectSlider
{
	private int iMyId;

	public CUiObjectSliderTail(String sName)
	{
		super(sName);
		
		// Get id
		iMyId = myId++;
	}
	
	public void addCustomElements(ViewGroup v, Context context)
	{
		// Add base elements
		super.addCustomElements(v, context);
		
		// Add listener for parameter 106
		CParameter.getParameterFromId(106).addChangeListenerInit(new my_change(), iMyId);
	}

	/**
	 * Message handler to update view
	 */
	protected Handler myMessageHandler = new Handler()
	{
		public void handleMessage(Message m)
		{
			UpdateMyViews();
		}
	};

	public class my_change implements ValueChangeListener
	{
		public void newValue(CAdjustment a)
		{
			// Wrong thread? -> use handler to forward message
			myMessageHandler.sendMessage(Message.obtain(messageHandler, 1));
		}
	};

   public void UpdateMyViews()
   {
		if (myShowView != null)
   		{
			TextView t2 = (TextView)myShowView.findViewById(R.id.entryValue);
			
			int parval = CParameter.getParameterFromId(106).value;
			// For example, 106 = 1200 with bit 2 of 206 clear becomes -1200, which turns the id 8
			// slider green.
			if ((CParameter.getParameterFromId(206).value & 2) == 0) parval = -parval;

			if (mypar.id == 8)
			{
				if (parval < -1000)
					t2.setBackgroundColor(0xff008000);
				else
					t2.setBackgroundColor(0);
			}
			if (mypar.id == 7)
			{
				if (parval > 1000)
					t2.setBackgroundColor(0xff008000);
				else
					t2.setBackgroundColor(0);
			}

		}

		// The normal text refresh follows after the colour has been set.
		super.UpdateShowView();
   }
}
