/*
 * Lets the user assign a parameter to one of 16 receiver channels, or in mode 3 also to an
 * internal source stored as -1, and shows the live value of a second register as a bar.
 * create_choices labels each channel with the functions whose channel parameter currently holds
 * that channel. getEditView turns those labels into radio buttons, and the selected one is written
 * through CParameter.adjustParameter. addCustomElements puts the value text and a CCanvasView into
 * the list row, CustomDraw paints the bar from live_register, and UpdateViews keeps the row text
 * and checked radio in step with the parameter.
 */
package info.obratia.vbarandroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class CUiObjectChannelChoice extends CUiObject implements ICanvasDraw{

	
	//Generic ID for setting up listeners etc.
	 private int iMyId;
	
	/**
	 * Maps a decimal value string, also used as radio tag, to its label; insertion order is
	 * display order.
	 */
	private LinkedHashMap<String, String> Choices;
	CCanvasView custom;

	private ArrayAdapter my_elements;
	private TextView t1;

	/**
	 * Parameter id whose value CustomDraw paints and whose changes reach this object; it must be
	 * set before addCustomElements runs.
	 */
	public int live_register;
	/**
	 * Labels drawn at the left and right ends of the bar.
	 */
	public String sLName="";
	public String sRName="";
	
	
	public CUiObjectChannelChoice(String sName) {
		super(sName);
		// Takes the current myId counter and then increments it; this id tags the listener on
		// live_register.
		iMyId=myId++;
		
		
	}
	
	/**
	 * Parallel to channel_names: entry n names the function whose channel number is held in
	 * parameter channel_parameter[n], so both arrays must keep the same length and order.
	 */
	private int[] channel_parameter = new int[]{210,211,212,
			213,214,215,216,236,239};
	private String[] channel_names = new String[]{l.s("Collective"),l.s("Aileron"),l.s("Elevator"),l.s("Tail"),l.s("ESC"),l.s("AUX"),l.s("AUX2"),l.s("Throttle"),l.s("Preset")};
	
	public void create_choices(){
		// Empties and refills the map given to setChoices in place, so that map must be set first;
		// in mode 3 the internal entry goes in first and is listed at the top.
		Choices.clear();
		if(mode==3)
			Choices.put("-1",l.s("Internal"));
		
		int m_value;
		for (int i=0;i<16;i++){
			m_value=i;
			String str="Ch "+(i+1);
			if(m_value >=0){
				for(int mp=0;mp<channel_parameter.length;mp++){
					CParameter p=CParameter.getParameterFromId(channel_parameter[mp]);
					// Appends every function mapped to this channel, e.g. if parameters 210 and
					// 236 both hold 0, key "0" reads "Ch 1  | Collective  | Throttle".
					if(p.value==m_value)
						str+="  | "+channel_names[mp];
				}
			}
			Choices.put(""+i, str);
		}
	}
	

	
	@Override
	public void addCustomElements(ViewGroup v,Context context){
		
		// Refreshes labels from the current channel parameters before the row is built.
		create_choices();
		ViewGroup b = (ViewGroup) v.findViewById(R.id.entryVerticalSection);
		custom = new CCanvasView(context,this); 
		
		//Set Text for Value
		TextView t1 = (TextView) myShowView.findViewById(R.id.entryValue);
		
		
		t1.setText(""+mypar.value);
		
		// The bar goes under the row text; the listener registered next, tagged with iMyId, lets
		// changes of live_register reach this object.
		b.addView(custom);
		//Weiterleiten der Wertvon register
		CParameter.getParameterFromId(live_register).addChangeListenerInit(this, iMyId);
		
		UpdateViews();
	}
	
	/**
	 * Creating EditView. You will do this the first time only
	 * what means for a changed value (and only for this one)
	 * it regenerates the editView from XML
	 * 
	 * HERE: BUILDRADIOGRUP WITH TOUCH HANDLING
	 */
	public View getEditView(Context context) {
		// Mode 1 has no editor, so the entry only displays.
		if(mode==1)
			return null;
		
		ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.choice_edit, null);
		
		
		TextView text_view = (TextView) v.findViewById(R.id.editTitle);
		text_view.setText(this.sName);
		
		my_elements = new ArrayAdapter(
				context,
		        R.layout.choice_item);
		
		final RadioGroup radio_group = (RadioGroup) v.findViewById(R.id.coiceGroup);
		
		Iterator<String> en;
		String sValue,sName;
		
		//Create Radios for Selectable Values
		//-------------------------------------------------
		create_choices();
		en= Choices.keySet().iterator();
		while (en.hasNext()) {
			sValue=en.next();
			sName=Choices.get(sValue);
			//Inflate every Choice for Radiogroup
			RadioButton b= new RadioButton(context);
			b.setText(sName);
			b.setTag(sValue);
			// Keys are decimal strings, so "-1" decodes to the internal choice.
			int x= Integer.decode(sValue);
			// The checked state is set before the listener is attached, so preselecting the
			// current channel does not write the value back.
			b.setChecked(getValue()==x);
			b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						String sKey=(String) buttonView.getTag();
						int x= Integer.decode(sKey);
						setValue(x);
						// By this point the new value has already been sent; a failure while
						// closing the editor only prints its trace.
						try{
						//Remove selected Editwindow and Reset Editmode
						((LinearLayout)myEditView.getParent()).removeAllViews();
						setActive(false);
						}catch(Exception e){e.printStackTrace();};
					}
				}
			});
			
			radio_group.addView(b);
		}
		text_view.setBackgroundColor(Color.argb(127, 127, 127, 200));
		
		myEditView = v;
		return v;
		
	}
	
	/**
	 * Setting up a new set of choices
	 */
	public void setChoices( LinkedHashMap choices){
		// The map is kept, not copied, so create_choices later clears and refills the caller's
		// map.
		Choices=choices;
	}
	
	private int getValue(){
		return mypar.value;
	}
	
	/**
	 * Goes through CParameter.adjustParameter tagged with myId instead of writing mypar.value
	 * directly.
	 */
	private void setValue(int value){
			CParameter.adjustParameter(new CAdjustment(myId, mypar.id, value));	
	}

	/**
	 * Turns origin plus width and height into a Rect with right and bottom edges, e.g.
	 * R(5,1,450,20) spans x 5..455 and y 1..21.
	 */
	public static Rect R(int x,int y,int w,int h){
		Rect r=new Rect();
		r.set(x, y, x+w, y+h);
		return r;
	}
	
	
	@Override
	public void CustomDraw(Canvas canvas) {
		//Canvas Defaults
		Paint paint=new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		
		if(this.getValue()<0) //Internal Channel =No line on slider
			return;
		
		minimum=-2000;
		maximum=2000;
		
		int val= CParameter.getParameterFromId(live_register).value; //trace val from Servo
		int slider_pos=val;
		
		int canvas_width=canvas.getWidth();
		int canvas_height=0;
		
		int cw2=canvas_width-(int)(40*CMenuActivity.scale);
		int middle=0;
		// With middle 0 the zero mark sits at the centre: for a 500 px canvas at scale 1, cw2 is
		// 460 and pos_scale is 2000*450/4000+5 = 230.
		int pos_scale=(middle-minimum)*(cw2-10)/(maximum-minimum)+5;
		int start=canvas_height+1;
		int sh=(int)(20*CMenuActivity.scale);
		
		paint.setColor(0x80C0C0C0);
		canvas.drawRect(R(5, start+1, cw2-10, sh),paint);
		
		// Positive values grow right of the zero mark in green, the rest grow left in red; with
		// the numbers above, 800 draws a 90 px green bar from 230 to 320 and -800 a red one from
		// 140 to 230.
		if(slider_pos>0){
			paint.setColor(0xFF00CF00);
			if(minimum>0){
				canvas.drawRect(R(5, start+1, (slider_pos-minimum)*(cw2-10)/(maximum-minimum), sh), paint);
			}else{
				canvas.drawRect(R(pos_scale, start+1, (cw2-10)*slider_pos/(maximum-minimum), sh), paint);
			}
		}else{
			paint.setColor(0xFFCF0000);
			canvas.drawRect(R(pos_scale-(-slider_pos*(cw2-10))/(maximum-minimum), start+1, 
										(-slider_pos*(cw2-10))/(maximum-minimum), sh), paint);
		}
		
		//Position
		paint.setColor(0x000000FF);
		paint.setColor(Color.BLACK);
		canvas.drawLine(pos_scale, start+1, pos_scale,start+sh, paint);
		
		paint.setColor(Color.CYAN);
		paint.setTextSize(sh-2);
		canvas.drawText(sLName, 5, start+sh-3, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(sRName, cw2-10, start+sh-3, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		
		
		// Treats 1600 as full travel with integer division, e.g. 800 shows 50% and -799 shows
		// -49%.
		canvas.drawText(val*100/1600+"%", cw2/2, start+sh-3, paint);
		

	}
	
	/**
	 * Row height for the canvas, 10 scaled units taller than the 20-unit bar.
	 */
	public int CustomGetHeight() {
		return (int)(30*CMenuActivity.scale);
	}
	
	@Override
	public void UpdateViews(){
		//Update Descriptive Text
		if(myShowView != null){
			TextView t1 = (TextView) myShowView.findViewById(R.id.entryValue);
			// Channel numbers are shown 1-based; modes other than 0 and 3 show no value text.
			if(mode == 0)
				t1.setText("Ch "+(getValue()+1));
			else if(mode == 3)
				{
				if(this.getValue()>=0)
					t1.setText("Ch "+(getValue()+1));
				else
					t1.setText(l.s("Internal"));}
			else
				t1.setText("");
			
			
			CMenuActivity.mContactList.postInvalidate();
		}
		
		//UpdateChoiceValue
		if(myEditView != null){
			// The current value finds its radio by tag; if none matches, the selection is left as
			// it is.
			RadioButton b = (RadioButton) myEditView.findViewWithTag(""+getValue());
			if (b != null) b.setChecked(true);
			myEditView.postInvalidate();
		}
	}
	
	
	@Override
	public int getImageId() {
		// A negative ImageId selects the default list icon.
		return ImageId<0?R.drawable.bullet_list:ImageId;
	}
	@Override
	public boolean isSelectable() {
		return mode == 0 || mode ==3 ;
	}

	
	

}
