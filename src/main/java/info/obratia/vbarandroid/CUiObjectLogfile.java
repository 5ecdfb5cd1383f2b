/*
 * Shows a device event log in a list that grows as event codes arrive. getEditView loads code
 * texts from the errors XML, listens on parameter 140 and writes 63.0 to parameter 107. Each value
 * from parameter 140 is posted to messageHandler, which adds a new entry at index 0 or sets the
 * delay of the entry at index 0, then recomputes the running times of all entries. LogfileAdapter
 * renders each entry with its time, text and a type icon, and setActive empties the list.
 */
package info.obratia.vbarandroid;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class CUiObjectLogfile extends CUiObject{ 
	/**
	 * Created in getEditView, so the editor must have been built before setActive runs.
	 */
	LogfileAdapter ad;
	public CUiObjectLogfile(String sName) {
		super(sName);
		
	}
	
	@Override
	public View getEditView(Context context) {
		LayoutInflater i = LayoutInflater.from(context);
		View v = i.inflate(R.layout.logfile_edit, null);
		
		//Read Errorcodes
		readErrors(context);
		
		TextView text_view = (TextView) v.findViewById(R.id.editTitle);
		text_view.setText(sName);
		text_view.setBackgroundColor(Color.argb(127, 127, 127, 200));
		
		//Set Adapter and Object
		ad = new LogfileAdapter(
				context,
		        R.layout.logfile_entry);
		
		ad.setNotifyOnChange(true);
		ListView lv=(ListView) v.findViewById(R.id.logfileList);
		lv.setAdapter(ad);
		// Half the screen tall, stacked from the bottom and scrolled to each new row.
		lv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,CMenuActivity.screen_height/2));
		lv.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		lv.setStackFromBottom(true);
		
		
		CParameter p=CParameter.getParameterFromId(140);
		
		// Clears listeners registered under myId before a new one is added under that id.
		CParameter.cleanupListenersForId(myId);
		
		if(p != null){
		p.addChangeListener(new ValueChangeAdapter() {
			
			@Override
			public void newValue(CAdjustment adjustment) {
				// The value becomes the message code; the Handler is bound to the looper of the
				// thread that created this object, so list changes run there.
				messageHandler.sendMessage(Message.obtain(messageHandler,adjustment.getValue()));
			}
		},myId);
		}
		
		CParameter.adjustParameter(new CAdjustment(myId, 107, 63.0));
	
		myEditView = v;
		return myEditView;
	}
	
	/**
	 * Overwritten setActive()
	 * Resets the Adapter whenever the active state is set
	 */
	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		
		// Every change of active state, on or off, empties the list.
		ad.clear();
	}
	

	@Override
	public void UpdateViews(){
		if(myEditView != null)
			myEditView.postInvalidate();
	}
	
	
	/**
	 * Receives log codes and inserts them into the list
	 * with the texts read from the errorcodes
	 */
	private Handler messageHandler = new Handler() {
		  @Override
		  public void handleMessage(Message msg) {
			  	
			  	logEntry entry;
			  	
			  	if(msg.what>=240){ //Codes 240 and above are Delay-codes
			  		// Sets the delay of the entry at index 0 to code-239, e.g. 245 gives 6; the
			  		// list must already hold an entry.
			  		entry=ad.getItem(0);
			  		entry.delay=msg.what-240+1;
			  	}else{
			  		entry = new logEntry();
			  		// Stored texts have the form Type|Short; a code with no text gets type none
			  		// and text "unknown <code>".
			  		String sMsg=(String) herrors.get(""+msg.what);
			  		entry.code=msg.what;
			  		if (msg.what==0) //Master Init
			  			entry.delay=10;
			  		
					if(sMsg!=null){
						StringTokenizer st = new StringTokenizer(sMsg,"|");
						entry.sType=st.nextToken();
						entry.sText=st.nextToken();
					}else{
						entry.sType="none";
						entry.sText="unknown "+entry.code;
					}
					
					ad.insert(entry, 0);
			  	}
				int time=0;
				int time_absolute=0;
				// Sums delays from index 0 upward; time restarts at 0 on codes 14, 1 and 2 while
				// time_absolute keeps counting, e.g. delays 3, 5 (code 1), 2 give times 3, 0, 2
				// and absolute 3, 8, 10.
				for (int i=0;i<ad.getCount();i++){
					entry=ad.getItem(i);
					time+=entry.delay;
					time_absolute+=entry.delay;
					if(entry.code==14||entry.code==1||entry.code==2) //Mastercode, reset, or Bootup resets timer
						time=0;
					
					entry.time=time;
					entry.time_absolute=time_absolute;
				}
			}
		};
		
		public abstract class ValueChangeAdapter implements ValueChangeListener  {

			@Override
			abstract public void newValue(CAdjustment adjustment);
		}
		
		/**
		 * Entry of Logfile
		 * Holds Errormessage and relative timing of events
		 *
		 */
		public class logEntry{
			String sText;
			String sType;
			int code;
			int time;
			int time_absolute;
			int delay;
			
			public String toString(){
				return sText;
			}
		}
		
		/**
		 * LogfileAdapter
		 * Setting up a list of Logfile Entry 
		 */
		public class LogfileAdapter extends ArrayAdapter<logEntry>{

			public LogfileAdapter(Context context, int textViewResourceId) {
				super(context, textViewResourceId);
			}
			
			public View getView(int position, View convertView, ViewGroup parent) {
				
				LayoutInflater i = LayoutInflater.from(context);
				View v = i.inflate(R.layout.logfile_entry, null);
				
				//Child Elements
				TextView label = (TextView) v.findViewById(R.id.logfileEntryText);
				logEntry e = super.getItem(position);
				label.setText(" "+e.toString());
				if(e.sText.startsWith("Reset")) // Make Reset-Entry a segmenter
					label.setBackgroundColor(0x90909090);
				
				TextView time = (TextView) v.findViewById(R.id.entryTime);
				// Formats time as minutes and zero-padded remainder, e.g. 75 becomes "1:15 ".
				String s=""+e.time%60;
				if (s.length()==1) s="0"+s;
				s= e.time/60 + ":"+s+" ";
				
				time.setText(s+"  ");
				ImageView icon = (ImageView) v.findViewById(R.id.logfileEntryIcon);
				// Type match ignores case; other types, including none, get the info icon.
				if(e.sType.equalsIgnoreCase("Good"))icon.setImageResource(R.drawable.log_ok);
				else if(e.sType.equalsIgnoreCase("Info"))icon.setImageResource(R.drawable.log_info);
				else if(e.sType.equalsIgnoreCase("Warning"))icon.setImageResource(R.drawable.log_warn);
				else if(e.sType.equalsIgnoreCase("Critical"))icon.setImageResource(R.drawable.log_err);
				else icon.setImageResource(R.drawable.log_info);
				
				return v;
			}
		}
		//Hashtable for errortext
		public Hashtable herrors= new Hashtable();
		
		
		/**
		 * Loading a default set of errorcodes
		 */
		public void readErrors(Context context){
			  XmlResourceParser rp= context.getResources().getXml(R.xml.errors);
			  // Hold the code and type of the latest ERROR tag while its TEXT children are read.
			  String sAktCode="-1";
			  String sAktType="None";
			  boolean bPanel=false,bElement=false;
			  
			  String sLang="";
			  String lang = CMenuActivity.locale;
			  boolean deutsch =lang.equals("de");
				
			
				try{
					// Any locale other than de falls back to English texts.
					if(!deutsch) lang="en";
					
						rp.next();
		            int eventType=rp.getEventType();
		            while (eventType != XmlPullParser.END_DOCUMENT) {
		               	
		                switch (eventType) {
		                        case XmlPullParser.START_DOCUMENT:
		                        	
		                        break;
		                        case XmlPullParser.END_DOCUMENT:
		                        break;
		                        case XmlPullParser.START_TAG:
		                        	if(rp.getName().equals("ERROR"))
		                        		{
		                        			sAktCode=rp.getAttributeValue(null,"Code");
			                        		sAktType=rp.getAttributeValue(null, "Type");
		                        		}
		                        		if(rp.getName().equals("TEXT"))
		                        		{
		                        			sLang= rp.getAttributeValue(null, "Lang");
			                        		String sShort= rp.getAttributeValue(null, "Short");
			                        		// Only the text in the chosen language is stored,
			                        		// under the enclosing ERROR's code, as type|short.
			                        		if(sLang.equalsIgnoreCase(lang))
			                        			herrors.put(sAktCode, sAktType+"|"+sShort);
		                        		}
		                        		
		                        break;
		                        case XmlPullParser.END_TAG:
		                        	if(rp.getName().equals("PANEL"))
		                        		bPanel = false;
		                        	if(rp.getName().equals("ELEMENT"))
		                        		bElement = false;
		                        		
		                        break;
		                }
		                eventType = rp.next();
		            }

				
				}catch(Exception e)
				{e.printStackTrace();}
				// A parse error keeps the codes read so far, and the parser is still closed.
				rp.close();
		}
	}
