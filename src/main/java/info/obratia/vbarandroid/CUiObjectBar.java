/*
 * Shows a parameter value as a text label and a horizontal bar drawn into a CCanvasView.
 * addCustomElements adds the canvas and fills the label from the CParameter, so setParameter must
 * have run before getShowView. Later changes reach UpdateViews through the base class handler,
 * which also invalidates the list so that CustomDraw repaints. mode chooses how the value is
 * scaled for both the text and the bar.
 */
package info.obratia.vbarandroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CUiObjectBar extends CUiObject implements ICanvasDraw {

    
    CCanvasView custom;
    
    public CUiObjectBar( String s ) {
        super(s);
    }

    
    public void addCustomElements(ViewGroup v, Context c) {
        ViewGroup entryVerticalSection = (ViewGroup)v.findViewById(R.id.entryVerticalSection);
        custom = new CCanvasView(c, this);
        TextView t1 = (TextView)myShowView.findViewById(R.id.entryValue);
        t1.setText("" + mypar.value);
        entryVerticalSection.addView(custom);
        UpdateViews();
    }

    
    public View getEditView(Context c)
    {
        return null; //Edit not implemented for bar object
    }
    
    public static Rect R(int x, int y, int w, int h) 
    {
        return new Rect(x, y, x + w, y + h);
    }

    
    public void CustomDraw(Canvas canvas)
    {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        
        // Mode 2 maps the value onto a 0..100 scale: -1600 gives 0, 0 gives 64 and 900 gives 100.
        int slider_pos = mypar.value;
        if(mode == 2)
        {
            slider_pos = (mypar.value + 1600) / 25;
        }
        int w = canvas.getWidth() - (int)(40.0f * CMenuActivity.scale);
        // This is the x of the zero mark; with the default 0..100 range it sits at the track's
        // left edge, x 5.
        int center = ( (0 - minimum) * (w - 10) / (maximum - minimum)  + 5);
        int y = 1;
        int fontHeight=(int)(10.0f * CMenuActivity.scale);
 
        paint.setColor(0x80c0c0c0);
        canvas.drawRect(R(5, y+1, w - 10, fontHeight), paint);
        if(slider_pos > 0)
        {
            paint.setColor(0xff00cf00);
            // With minimum above 0, the bar starts at the left edge and grows by the distance
            // above minimum. For example, a 20..120 range, a 390 px track and value 70 give
            // (70-20)*390/100 = 195 px from x 5.
            if(minimum > 0)
                canvas.drawRect(R(5, y+1, ((slider_pos - minimum) * (w - 10) / (maximum - minimum) ), fontHeight), paint);
            else
                canvas.drawRect(R(center, y+1, ((w - 10) * slider_pos / (maximum - minimum) ), fontHeight), paint);
    
        }
        else
        {
            paint.setColor(0xffcf0000);
            canvas.drawRect(
              R(center - (-slider_pos * (w - 10) / (maximum - minimum)), y+1,
                                       -slider_pos * (w - 10) / (maximum - minimum), fontHeight), paint);

        }

        paint.setColor(255);
        paint.setColor(Color.BLACK);
        canvas.drawLine(center, y+1, center, y+fontHeight, paint);
     
        
    }

    
    public int CustomGetHeight()
    {
        return (int)(14.0f * CMenuActivity.scale);
    }

    
    public void UpdateViews()
    {
        if(myShowView != null)
        {
            TextView t1 = (TextView)myShowView.findViewById(R.id.entryValue);
            String str;
            switch(mode)
            {
                case 1:
                    // Shows the value as a percentage of 1600, so 800 shows 50%.
                    t1.setText(((mypar.value * 100) / 1600) + "%");
                    break;
                case 2:
                    // Uses the same mapping as the bar in mode 2, so a value of 0 shows 64%.
                    t1.setText((((mypar.value) + 1600) / 25) + "%");
                    break;
                case 5:
                    // raw value scaled to volts with three decimals
                    String str2;
                    // Works in thousandths. A value of 1000 gives 6734, shown as 6.734 V; a value
                    // of 10 gives 67, padded to 0.067 V by keeping the last three digits of "000"
                    // plus the fraction.
                    str = "" + ((mypar.value * 6734) / 1000 / 1000);
                    str2 = "" + ((mypar.value * 6734) / 1000 % 1000);
                    str2 = "000" + str2;
                    str2 = str2.substring(str2.length() - 3);
                    t1.setText(str + "." + str2 + " V");
                    break;
                default:
                    t1.setText("" + mypar.value);
                    break;
            }
            CMenuActivity.mContactList.postInvalidate();
        }
    }

    
    public int getImageId()
    {
        return R.drawable.bar;
    }
    
    /**
     * Returns false, unlike the base default, so the row reports itself as not selectable.
     */
    public boolean isSelectable()
    {
        return false;
    }

}
