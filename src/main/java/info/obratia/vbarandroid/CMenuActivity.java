/*
 * Builds the menu tree and the parameter table from the XML configuration, then shows one panel at
 * a time in a ListView, with the open entry's edit view in a vertical area attached beside the
 * list. Taps go to the shown CUiMenu. A sub-panel replaces the list's adapter, and any other entry
 * with an edit view becomes the single active entry until closeEdit. Back first closes that edit
 * view, then climbs to the parent panel, then leaves the activity. Static fields share the
 * instance, the link thread, its address and the licence flag with other classes; onDestroy stops
 * the thread and saves the address for the next onCreate.
 */
package info.obratia.vbarandroid;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.util.LinkedHashMap;
import java.util.Stack;

/**
 * The app's start: builds the parameters and menus from R.xml.config, shows the current menu with
 * an edit area below it and starts the link thread.
 */
public class CMenuActivity extends Activity {

	/**
	 * Set at the start of onCreate; setBtStatus posts through it, so a status call before the
	 * first onCreate would fail on null.
	 */
	public static CMenuActivity myInstance;
	/**
	 * Started at the end of onCreate with the stored address and stopped in onDestroy; LinkTest
	 * reads its address after a device is picked.
	 */
	public static CBluetoothThread bt;
	/**
	 * Read from the preferences in onCreate and written back in onDestroy, so whatever it holds
	 * when the activity is destroyed is the address the next start links to.
	 */
	public static String BtAdress = "";
	/**
	 * The tests set it to let changes reach the unit and clear it after each test, since a static
	 * field outlives the activity.
	 */
	public static boolean license = false;
	public static ListView mContactList;
	public static float scale = 1;
	public static int screen_height;
	public static String locale = "en";

	TextView StatusBT;
	LinearLayout editArea;
	/**
	 * The panel whose children the list shows; it changes only through showMenu.
	 */
	CUiMenu menu;
	/**
	 * The entry whose edit view is open, or null when none is; closeEdit deactivates it.
	 */
	CUiObject active;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myInstance = this;
		scale = getResources().getDisplayMetrics().density;
		screen_height = getResources().getDisplayMetrics().heightPixels;
		locale = getResources().getConfiguration().locale.getLanguage();

		// Entries translate their labels when they are built.
		l.load_lang(this, "");
		// readConfig runs before the layout is set, so the panels exist before the list needs an
		// adapter.
		menu = readConfig();
		new CProtect(this);
		CBtRenameActivity.getBtAliase();
		BtAdress = getPreferences(MODE_PRIVATE).getString("BtAdress", "");

		setContentView(R.layout.main_screen);
		StatusBT = (TextView)findViewById(R.id.StatusBT);
		mContactList = (ListView)findViewById(R.id.contactList);
		// The edit area is not part of main_screen; it is built here and attached to the list's
		// own parent at run time.
		editArea = new LinearLayout(this);
		editArea.setOrientation(LinearLayout.VERTICAL);
		((ViewGroup)mContactList.getParent()).addView(editArea);
		mContactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is the shown panel, so position i is its i-th child.
				CUiObject item = menu.getChildAt(position);
				if (item instanceof CUiMenu) {
					showMenu((CUiMenu)item);
					return;
				}
				View edit = item.getEditView(CMenuActivity.this);
				// An entry without an edit view does nothing here, and any edit view already open
				// stays open.
				if (edit == null)
					return;
				// Only one edit view at a time: the earlier one is removed and its entry
				// deactivated before this one is added.
				closeEdit();
				editArea.addView(edit);
				item.setActive(true);
				active = item;
			}
		});
		showMenu(menu);

		bt = new CBluetoothThread(BtAdress);
	}

	void showMenu(CUiMenu m) {
		// Closing the open edit view first keeps active from pointing into the panel being left;
		// this path serves the first panel, sub-panels and going back.
		closeEdit();
		menu = m;
		m.setActive(this);
		mContactList.setAdapter(m);
	}

	void closeEdit() {
		editArea.removeAllViews();
		if (active != null)
			active.setActive(false);
		active = null;
	}

	@Override
	public void onBackPressed() {
		// Back steps out one level at a time: an open edit view, then the panel through getParent
		// (null only for the root), then the activity itself.
		if (editArea.getChildCount() > 0)
			closeEdit();
		else if (menu.getParent() != null)
			showMenu(menu.getParent());
		else
			super.onBackPressed();
	}

	/**
	 * Shows the link state in its colour, with black or white text, whichever reads on it.
	 */
	public static void setBtStatus(final String text, final int colour) {
		myInstance.runOnUiThread(new Runnable() {
			public void run() {
				myInstance.StatusBT.setText(text);
				myInstance.StatusBT.setBackgroundColor(colour);
				// Weighted brightness from 0 to 2550 in the ratio 3:6:1; above 1280 the text is
				// black. Example: pure red gives 765, so the text is white; pure green gives 1530,
				// so it is black.
				int light = Color.red(colour) * 3 + Color.green(colour) * 6 + Color.blue(colour);
				myInstance.StatusBT.setTextColor(light > 1280 ? Color.BLACK : Color.WHITE);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu m) {
		getMenuInflater().inflate(R.menu.option_menu, m);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the scan item is handled here; every other item goes to the default handling.
		if (item.getItemId() != R.id.scan)
			return super.onOptionsItemSelected(item);
		startActivity(new Intent(this, CBtRenameActivity.class));
		return true;
	}

	@Override
	protected void onDestroy() {
		// The thread is stopped before the address is stored; commit writes the preferences
		// synchronously, so the next onCreate finds the address.
		bt.stopBt();
		Editor ed = getPreferences(MODE_PRIVATE).edit();
		ed.putString("BtAdress", BtAdress);
		ed.commit();
		l.save_missing();
		super.onDestroy();
	}

	/**
	 * Reads the PARAMETER, PANEL, ELEMENT, CHOICE and SET elements of R.xml.config; returns the
	 * outermost panel.
	 */
	CUiMenu readConfig() {
		CParameter.clear();
		XmlResourceParser rp = getResources().getXml(R.xml.config);
		// Panels still open in the XML: the top of the stack is the parent of the next PANEL or
		// ELEMENT.
		Stack<CUiMenu> panels = new Stack<CUiMenu>();
		CUiMenu root = null;
		// The last ELEMENT and its choice map stay current for the CHOICE and SET tags that follow
		// it, until the next ELEMENT.
		CUiObject element = null;
		LinkedHashMap<String, String> choices = null;
		try {
			int eventType = rp.next();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName is null for text events, but tag is only compared inside the START_TAG
				// and END_TAG branches.
				String tag = rp.getName();
				if (eventType == XmlPullParser.START_TAG) {
					if (tag.equals("PARAMETER")) {
						// Id defaults to 0 when absent; Min and Max keep the constructor's values
						// unless they are given.
						CParameter p = new CParameter(attr(rp, "Name"), num(rp, "Id", 0));
						p.minimum = num(rp, "Min", p.minimum);
						p.maximum = num(rp, "Max", p.maximum);
						CParameter.AddParameter(p);
					} else if (tag.equals("PANEL")) {
						// The first PANEL gets no parent and becomes root; each later one is added
						// to the panel open around it.
						CUiMenu panel = new CUiMenu(panels.isEmpty() ? null : panels.peek(), attr(rp, "Name"));
						setCommon(panel, rp);
						// A second outermost PANEL would replace root.
						if (panels.isEmpty())
							root = panel;
						else
							panels.peek().addElement(panel);
						panels.push(panel);
					} else if (tag.equals("ELEMENT")) {
						element = CUiObject.makeUiObject(attr(rp, "Type"), attr(rp, "Name"));
						choices = new LinkedHashMap<String, String>();
						setCommon(element, rp);
						setSpecial(element, rp, choices);
						// An ELEMENT outside any PANEL makes peek throw on the empty stack, and
						// the catch below then ends the reading.
						panels.peek().addElement(element);
					} else if (tag.equals("CHOICE")) {
						// Choices go into the map of the last ELEMENT in document order; a
						// repeated Value replaces its text but keeps its first position. A CHOICE
						// before any ELEMENT meets a null map and ends the reading.
						choices.put(attr(rp, "Value"), attr(rp, "Text"));
					} else if (tag.equals("SET")) {
						((CUiObjectSetter)element).addSet(attr(rp, "Id"), attr(rp, "Value"));
					}
				} else if (eventType == XmlPullParser.END_TAG && tag.equals("PANEL")) {
					// Closing a PANEL makes its parent current again; end tags of other elements
					// change nothing, so element stays set after its own end tag.
					panels.pop();
				}
				eventType = rp.next();
			}
		} catch (Exception e) {
			// Any failure, such as a bad number or an unexpected nesting, ends the reading; what
			// was built so far is returned, and root stays null if no PANEL was read.
			e.printStackTrace();
		}
		// The parser is closed after success and failure alike.
		rp.close();
		return root;
	}

	void setCommon(CUiObject o, XmlResourceParser rp) {
		String image = attr(rp, "Image");
		// Image names a drawable resource; getIdentifier gives 0 for an unknown name, while a
		// missing attribute gives -1.
		o.setImageId(image.length() > 0 ? getResources().getIdentifier(image, "drawable", getPackageName()) : -1);
		// Kept as text; a missing Enable becomes the empty name, which CCalcTest shows
		// CCalc.getEnable treating as enabled.
		o.sEnable = attr(rp, "Enable");
		// Mode, Bit, Min and Max each keep the entry's own default when the attribute is missing.
		o.mode = num(rp, "Mode", o.mode);
		o.bit = num(rp, "Bit", o.bit);
		o.minimum = num(rp, "Min", o.minimum);
		o.maximum = num(rp, "Max", o.maximum);
		// Checked first because num would give 0 for a missing Parameter, which would link the
		// entry to parameter 0.
		if (attr(rp, "Parameter").length() > 0)
			o.setParameter(CParameter.getParameterFromId(num(rp, "Parameter", 0)));
	}

	/**
	 * The attributes that only some entry types have.
	 */
	void setSpecial(CUiObject o, XmlResourceParser rp, LinkedHashMap<String, String> choices) {
		// Sliders and trimmers alike default to a Scale of 100 and a Step of 1.
		if (o instanceof CUiObjectSlider) {
			((CUiObjectSlider)o).scale = num(rp, "Scale", 100);
			((CUiObjectSlider)o).step = num(rp, "Step", 1);
		} else if (o instanceof CUiObjectTrimmer) {
			CUiObjectTrimmer t = (CUiObjectTrimmer)o;
			t.scale = num(rp, "Scale", 100);
			t.step = num(rp, "Step", 1);
			t.sLeft = attr(rp, "Left");
			t.sRight = attr(rp, "Right");
		} else if (o instanceof CUiObjectSetter) {
			((CUiObjectSetter)o).sStatus = attr(rp, "Status");
			((CUiObjectSetter)o).sComment = attr(rp, "Comment");
		} else if (o instanceof CUiObjectChoice) {
			((CUiObjectChoice)o).setChoices(choices);
		} else if (o instanceof CUiObjectChannelChoice) {
			CUiObjectChannelChoice c = (CUiObjectChannelChoice)o;
			// The map is still empty at this point: the CHOICE tags inside this ELEMENT are read
			// later and put into this same map object.
			c.setChoices(choices);
			// Live defaults to 0 when absent.
			c.live_register = num(rp, "Live", 0);
			c.sLName = attr(rp, "LName");
			c.sRName = attr(rp, "RName");
		}
	}

	static String attr(XmlResourceParser rp, String name) {
		// A missing attribute becomes the empty string, so callers test its length instead of
		// null.
		String s = rp.getAttributeValue(null, name);
		return s == null ? "" : s;
	}

	static int num(XmlResourceParser rp, String name, int def) {
		String s = attr(rp, name);
		// Integer.decode reads decimal, hex with 0x or #, and octal with a leading zero: "0x10"
		// gives 16 and "010" gives 8. Text it cannot read throws NumberFormatException, which ends
		// readConfig through its catch.
		return s.length() > 0 ? Integer.decode(s) : def;
	}
}
