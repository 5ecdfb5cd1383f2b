/*
 * Serves a menu's child UI objects to an Android list as a ListAdapter, showing only children
 * whose enable selector currently passes CCalc.getEnable. Every added child is kept in all_items,
 * and UpdateViews rebuilds the visible subset in items, then notifies the registered
 * DataSetObservers. addElement subscribes the menu once to each parameter a child's selector
 * depends on, under this menu's own UI id. setActive must be called before views are built,
 * because getView passes the stored context on.
 */
package info.obratia.vbarandroid;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.Hashtable;
import java.util.Vector;

	public class CUiMenu extends CUiObject implements  ListAdapter ,ValueChangeListener { 

		
		LayoutInflater mInflater;
		Context context;
		Vector<CUiObject> items=new Vector<CUiObject>();
		Vector<CUiObject> all_items=new Vector<CUiObject>();
		CUiMenu parent=null;
		public boolean testmode=false;
		public boolean wizzard;
		public String sHelp;
		public int subTestmode;
		private Vector<DataSetObserver> observers=new Vector<DataSetObserver>();
		/**
		 * Holds, as strings, the parameter ids this menu already listens to; the value is only a
		 * placeholder so that the key is present.
		 */
		private Hashtable<String,String> Registers=new Hashtable<String,String>();  
		
		private int MyId;
		
		public CUiMenu (CUiMenu parent,String sName ) {
			super(sName);
			this.parent=parent;
			sHelp=null;
			wizzard=false;
			subTestmode=0;
			// Takes a fresh UI id from the shared counter and uses it to tag this menu's parameter
			// listener registrations.
			MyId=CUiObject.myId++;
			
		}
		
		public void UpdateViews() {
			
			items.clear();
			
			for (int i=0;i<all_items.size();i++) {
				CUiObject item=all_items.get(i);
				if (CCalc.getEnable(item.sEnable)) items.add(item);
				
			}
			fire_data_changed();
			
			
		}

		public void addElement(CUiObject element) {
			all_items.add(element);
			int regs[]=CCalc.getEnableRegs(element.sEnable);
			for (int i=0;i<regs.length;i++) {
				String sReg=""+regs[i];
				if (Registers.get(sReg)==null) {
					Registers.put(sReg,"dummy");
					CParameter.getParameterFromId(regs[i]).addChangeListener(this,MyId);
				}
			}
			UpdateViews();
		}
		
		CUiMenu getParent() {
			return parent;
		}
		
		CUiObject getChildAt(int index) {
			return items.get(index);
		}
		
		
		
		/**
		 * Steps through visible items only, so an element that is hidden, or is the last one,
		 * yields null.
		 */
		CUiObject getNext(CUiObject element) {
			
			int index;
			index=items.indexOf(element);
			if (index < 0)  return null;
			if (index<items.size()-1) {
				return getChildAt(index+1);
			}
			return null;
		}

		CUiObject getPrev(CUiObject element) {
			int index;
			index=items.indexOf(element);
			if (index < 0)  return null;
			if (index>0) {
				return getChildAt(index-1);
			}
			return null;
		}
		
		public void setActive(Context context) {
			this.context=context;
			mInflater = LayoutInflater.from(context);

		}

		public int getCount() {
			return items.size();
		}


		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Each position gets its own view type, which stays below getViewTypeCount because
			// items is always a subset of all_items.
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// A list view needs at least one view type, also for a menu without entries.
			return Math.max(1, all_items.size());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused; each call asks the child for a new view built with the
			// context from setActive.
			CUiObject item=items.get(position);
			
			return item.getShowView(context);
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}
		public void fire_data_changed() {
			for (int i=0;i<observers.size();i++) {
				DataSetObserver o=this.observers.get(i);
				o.onChanged();
			}
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			observers.add(observer);
			
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			observers.remove(observer);
			
		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public boolean isEnabled(int index) {
			CUiObject entry=this.items.get(index);
			return entry.isSelectable();
		}
		
		@Override
		public void addCustomElements(ViewGroup view,Context context) {
			// Styles this menu's own row in its parent list: larger title text, with the value
			// field replaced by an empty ImageView and a folder icon.
			TextView textv=(TextView)view.findViewById(R.id.contactEntryText);
			textv.setTextSize(18);
			
			ViewGroup holder=(ViewGroup)view.findViewById(R.id.entryLayout);
			textv=(TextView)holder.findViewById(R.id.entryValue);
			holder.removeView(textv);
			ImageView im=new ImageView(context);
			im.setImageResource(R.drawable.folder);
			
			holder.addView(new ImageView(context));
			holder.addView(im);
			
		}

		
}
