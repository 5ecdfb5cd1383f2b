/*
 * Draws a display, which cannot be selected, of four channel points around a reference circle.
 * Parameters 20 to 27 act as four x,y pairs. newValue stores each incoming value by parameter
 * number, recomputes the angle and distance of the pair that changed, and posts a redraw message.
 * CustomDraw plots each channel with a positive distance as a red line and dot from the centre,
 * labelled with its channel number, angle and distance. There is no edit screen.
 */
package info.obratia.vbarandroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CUiObjectSwdisplay extends CUiObject implements ICanvasDraw
{
	CCanvasView custom;
   /**
    * Ids (20,21), (22,23), (24,25) and (26,27) feed channels 1 to 4. The even id is x and the odd
    * id is y.
    */
   private int[] regs = { 20,21,22,23,24,25,26,27 }; 
   /**
    * Each entry holds a channel's angle in degrees (0 to 359) in winkel and its rounded length in
    * entfernung. A channel whose entfernung is still 0 is not drawn.
    */
   int winkel[] = new int[4];
   int entfernung[] = new int[4];
   /**
    * Indexed by parameter number, so any parameter number reaching newValue must be below 100.
    */
   private int[] store = new int[100];
   private int iMyId;
   
   public CUiObjectSwdisplay(String sName)
   {
      super(sName);
  		// Get id
		iMyId = myId++;
   }
   
	public void addCustomElements(ViewGroup v, Context context)
	{
		// Find existing children that need to be modified
		ViewGroup entryV = (ViewGroup)v.findViewById(R.id.entryVerticalSection);

		// Add canvas
		this.custom = new CCanvasView(context, this);
		TextView t1 = (TextView)myShowView.findViewById(R.id.contactEntryText);
		t1.setText(l.s("Swashplate Configuration"));
		entryV.addView(custom);

		// Register listeners
		for ( int i = 0; i < regs.length; i++)
			CParameter.getParameterFromId(regs[i]).addChangeListenerInit(this, iMyId);
	}
   
   	/**
	 * Create edit screen (not used)
	 */
	public View getEditView(Context context)
   {
  		return null;
   }

 	/**
	 * Get image id for this UI object.
	 * @return ImageId
	 */
    public int getImageId()
    {
       return R.drawable.separator;
    }
    
     public boolean isSelectable()
    {
    	return false;
    }

	public static RectF R(int x, int y, int w, int h)
	{
		return new RectF(x, y, x + w, y + h);
	}
     
	public void CustomDraw(Canvas canvas)
	{
	   Paint paint = new Paint();
	   paint.setStyle(Paint.Style.FILL);
	   paint.setColor(Color.WHITE);
	   
	   int xcenter;
	   int ycenter;
	   
	   int display_width = canvas.getWidth();
	   int display_height = (int)(160 * CMenuActivity.scale);
	   xcenter = display_width / 2;
	   ycenter = display_height / 2;
	   
	   // The smaller side sets the scale. If it is below 2, as with a width of 0, the scale falls
	   // back to 100.
	   int scale = (display_width < display_height) ? display_width : display_height;
	   if (scale < 2) scale = 100;
	   // Maps 130 units to half the smaller side, with integer halving first. For example, a side
	   // of 160 gives tscale 80/130 ≈ 0.615, so the circle of radius 100 is drawn with radius 61.
	   double tscale = scale / 2 / 130.0;
	   
	   paint.setColor(0x70adadff);
	   canvas.drawOval(R(xcenter - (int)(100 * tscale),
				    ycenter - (int)(100 * tscale), 
					(int)(200 * tscale), 
					(int)(200 * tscale)), paint);
	   paint.setColor(Color.GRAY);
	   canvas.drawLine(xcenter, 0, xcenter, display_height, paint);
	   canvas.drawLine(0, ycenter, display_width, ycenter, paint);
	   
	   paint.setTextSize(12 * CMenuActivity.scale);
	   for (int i = 0; i < 4; i++)
	   {
	      if (entfernung[i] > 0)
	      {
	    	  paint.setColor(Color.RED);
	    	  // y is subtracted because canvas y grows downward, so positive y values plot upward.
	    	  // The +0.5 rounds before the int cast.
	    	  canvas.drawLine(xcenter , ycenter, 
					     (int)(xcenter + 
					     entfernung[i] * tscale * Math.cos(Math.toRadians(winkel[i])) + 0.5),
					     (int)(ycenter - 
					     entfernung[i] * tscale * Math.sin(Math.toRadians(winkel[i])) + 0.5),
					     paint);
	         canvas.drawOval(R((int)(xcenter + 
	         				    entfernung[i] * tscale * Math.cos(Math.toRadians(winkel[i])) - 5),
	 				    (int)(ycenter - 
	 				    entfernung[i] * tscale * Math.sin(Math.toRadians(winkel[i])) - 5),
	 				    10,
	 				    10), 
	 				    paint);
	    	 paint.setColor(Color.CYAN);
	         // The channel label sits to the right of the point. The angle and distance labels sit
	         // below it at 15 and 27 scaled units.
	         canvas.drawText("Ch" + (1 + i), 
	        		 (10 * CMenuActivity.scale) + 
	        		 (int)(xcenter + entfernung[i] * tscale * Math.cos(Math.toRadians(winkel[i]))),
              		 (int)(ycenter - entfernung[i] * tscale * Math.sin(Math.toRadians(winkel[i])))+0, 
              		 paint);
	         canvas.drawText(winkel[i] + "\u00B0",
	        		 (int)(xcenter + entfernung[i] * tscale * Math.cos(Math.toRadians(winkel[i]))) - 20,
              		 (15 * CMenuActivity.scale)  + 
              		 (int)(ycenter - entfernung[i] * tscale * Math.sin(Math.toRadians(winkel[i]))), 
              		 paint);		
	         canvas.drawText(entfernung[i] + "%", 
	        		 (int)(xcenter + entfernung[i] * tscale * Math.cos(Math.toRadians(winkel[i]))) - 20,
	        		 (27 * CMenuActivity.scale) +  
	                 (int)(ycenter - entfernung[i] * tscale * Math.sin(Math.toRadians(winkel[i]))), 
	                 paint);
	      }
	   }

	}
	
	
	double double_round(int value)
	{
	// Moves a nonzero value half a unit away from zero, so 3 becomes 3.5 and -3 becomes -3.5. Zero
	// stays 0.0.
	if (value > 0) return (value + 0.5);	
	if (value < 0) return (value - 0.5);
	return (0.0);
	}
	


   	public void newValue(CAdjustment a)
	{
		int parno = a.getParameter();
		store[parno] = a.getValue();

		switch(parno)
		{
			case(20):
			case(21):
				
				// For example, x=0, y=100 gives atan2(100.5, 0) = 90. x=0, y=-100 gives -90, which
				// +360 and % 360 turn into 270.
				winkel[0] = (int) (Math.round( Math.toDegrees(
					Math.atan2(double_round(store[21]), double_round(store[20]))) + 360) % 360);
				
				// The +0.2 is added to the root before rounding. For example, x=30, y=40 gives
				// 50.2, which rounds to 50.
				entfernung[0] = (int) Math.round(  
					Math.sqrt(
					Math.pow(store[20], 2) 	+ 
					Math.pow(store[21], 2)) + 0.2);
				break;
			case(22):
			case(23):
				winkel[1] = (int) (Math.round( Math.toDegrees(
						Math.atan2(double_round(store[23]), double_round(store[22]))) + 360) % 360);
				entfernung[1] = (int) Math.round(
						Math.sqrt(Math.pow(store[22], 2) + 
						Math.pow(store[23], 2)) + 0.2);

			break;
			case(24):
			case(25):
				winkel[2] = (int) (Math.round( Math.toDegrees(
					Math.atan2(double_round(store[25]), double_round(store[24]))) + 360) % 360);
				entfernung[2] = (int) Math.round(  
					Math.sqrt(Math.pow(store[24], 2) + 
					Math.pow(store[25], 2)) + 0.2);

			break;
			case(26):
			case(27):
				winkel[3] = (int) (Math.round( Math.toDegrees(
					Math.atan2(double_round(store[27]), double_round(store[26]))) + 360) % 360);
				entfernung[3] = (int) Math.round(  
					Math.sqrt(Math.pow(store[26], 2) + 
					Math.pow(store[27], 2)) + 0.2);
   		    break;
		}
		
		// A message is posted for every change, including parameter numbers that have no case
		// above.
		messageHandler.sendMessage(Message.obtain(messageHandler, 1));
	}
    
 
   /**
	 * Get height for this display
	 */
	public int CustomGetHeight()
	{
		// This is 20 scaled units more than the 160 used as the drawing height in CustomDraw.
		return (int)(180 * CMenuActivity.scale);
	}
   	
   	
   	/**
	 * Redraw show screen if visible
	 */
	public void UpdateViews()
	{
		// Only the list is invalidated. The canvas redraws from the winkel and entfernung values
		// stored by newValue.
		if (myShowView != null)
			CMenuActivity.mContactList.postInvalidate();
	}
}

//End CUiObjectSwdisplay
