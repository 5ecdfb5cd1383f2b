/*
 * Offers a pair of buttons that, while held, keep adjusting parameters from a background thread.
 * Pressing a button starts a CRepeatThread, which runs one step at once, another after 400 ms and
 * then one every 150 ms until release or cancel. The mode picks the step: trim_roll, trim_nick,
 * trim_pitch or rotate. The trim steps shift parameters 0 to 3 by a share of a mixer parameter.
 * rotate turns pairs of parameters 20 to 27, which are held in a static array that getEditView
 * loads in mode 5.
 */
package info.obratia.vbarandroid;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CUiObjectTrimmer extends CUiObject {
	/**
	 * Only one repeat thread is kept; each press stops the previous one before replacing it.
	 */
	CRepeatThread repeat_thread = null;
	/**
	 * Labels for the left and right buttons, applied when the edit view is built.
	 */
	public String sLeft;
	public String sRight;
	public int scale=100;
	public int step=1;
	
	public CUiObjectTrimmer(String sName) {
		super(sName);
	}
		
	@Override
	public View getEditView(Context context)
	{
	
		// Mode 5 rotates from the static values array, so the array is reloaded from parameters 16
		// to 27 each time the edit view opens.
		if( mode==5 )
			getValues();
		View v=LayoutInflater.from(context).inflate(R.layout.trimmer_edit, null);
	
		// title
		TextView text_view=(TextView)v.findViewById(R.id.editTitle);

		text_view.setText(sName);

		v.setBackgroundColor(Color.argb(127, 127, 127, 200)); 

		Button mLeftButton = (Button)v.findViewById(R.id.leftButton);
		mLeftButton.setText(sLeft);
		mLeftButton.setOnTouchListener(
			        new View.OnTouchListener(){
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// The left button uses code 1, which gives a step offset of -20 in the
							// repeat thread. Returning false lets the button's own touch handling
							// run as well.
							switch( event.getAction() ) {
								case MotionEvent.ACTION_DOWN:
									if( repeat_thread != null ) repeat_thread.stop_repeat();
									repeat_thread = new CRepeatThread( 1 );
									break;
								case MotionEvent.ACTION_UP:
								case MotionEvent.ACTION_CANCEL:
									if( repeat_thread != null ) repeat_thread.stop_repeat();
									break;
							}
							return false;
						}
					}
		);
		
		Button mRightButton = (Button)v.findViewById(R.id.rightButton);
		mRightButton.setText(sRight);
		mRightButton.setOnTouchListener(
				new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch( event.getAction() ) {
							case MotionEvent.ACTION_DOWN:
								if( repeat_thread != null ) repeat_thread.stop_repeat();
								repeat_thread = new CRepeatThread( 2 );
								break;
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_CANCEL:
								if( repeat_thread != null ) repeat_thread.stop_repeat();
								break;
						}
						return false;
					}
				}
		);
		
		myEditView=v;
		return v;
	}
	
	/**
	 * Mode 0 sends the value as given and mode 1 sends its negation; other modes send nothing.
	 */
	private void setValue( int value ) {
		switch(mode) {
			case 0:
				CParameter.adjustParameter(
					new CAdjustment(myId, mypar.id ,value)
				);
				break;
			case 1:
				CParameter.adjustParameter(
					new CAdjustment(myId, mypar.id ,-value)
				);
				break;
		}
	}

	@Override
	public void UpdateViews() {
		if( myEditView!=null ) {
			myEditView.postInvalidate();
		}
	}

	// -----------------------------------------------------------------------------
	// getImageId
	// -----------------------------------------------------------------------------
	
	@Override
	public int getImageId() {
		return R.drawable.trimmer;
	}
	
	//*******************************************************************************
	// repeat thread class
	//*******************************************************************************
	
	class CRepeatThread extends Thread {
		int code;
		/**
		 * The flag is volatile so that a stop_repeat call from the UI thread is seen by the loop.
		 * It is checked before each step, so a stop during a sleep ends the thread without another
		 * step.
		 */
		volatile boolean running=true;
		boolean first_call=true;
		
		public CRepeatThread( int code ) {
			this.code=code;
			start();
		}
		
		public void stop_repeat() {
			running=false;
		}
		
		@Override
		public void run() {
			while( running ) {
				int offset=0;
				
				switch( code ) {
					case 1:
						offset=-20;
						break;
					case 2:
						offset=20;
						break;
				}
				// Modes other than 1, 2, 4 and 5 do nothing and the thread just keeps sleeping
				// until release. Pitch gets the negated offset, so the left button passes +20 to
				// it.
				switch( mode ) {
					case 1:
						trim_roll( offset );
						break;
					case 2:
						trim_nick( offset );
						break;
					case 4:
						trim_pitch( -offset );
						break;
					case 5:
						rotate( offset );
						break;
				}
				try {
					if( first_call ) {
						first_call = false;
						sleep( 400 );
					} else {
						sleep( 150 );
					}
				} catch (InterruptedException e) {
					// An interrupt only cuts the current pause short; the loop goes on while
					// running is true.
					e.printStackTrace();
				}
			}
		}
	}
	
	//*******************************************************************************
	// helper functions for trimmer functions
	//*******************************************************************************
	
	public static void setReg( int reg, int val ) {
		// Sends one register write as a CAdjustment tagged with myId, which must be static since
		// it is used here from a static method.
		CParameter.adjustParameter(
			new CAdjustment(myId, reg ,val)
		);
	}

	public static void trim_pitch( int offset ) {	
		int MIX_ROHR=16;
		int MIX_HSR=17;
		int MIX_SR=18;
		int MIX_LR=19;
		
		int moff_rohr=CParameter.getParameterFromId(MIX_ROHR).value;
		int moff_hsr=CParameter.getParameterFromId(MIX_HSR).value;
		int moff_sr=CParameter.getParameterFromId(MIX_SR).value;
		int moff_lr=CParameter.getParameterFromId(MIX_LR).value;
		int aut_ele=CParameter.getParameterFromId(200).value;
		int aut_rad=CParameter.getParameterFromId(201).value;
		int aut_hr=CParameter.getParameterFromId(202).value;
		int aut_sr=CParameter.getParameterFromId(203).value;
		int r0=CParameter.getParameterFromId(0).value;
		int r1=CParameter.getParameterFromId(1).value;
		int r2=CParameter.getParameterFromId(2).value;
		int r3=CParameter.getParameterFromId(3).value;
		
		// Each of registers 0 to 3 gets its mixer value divided by offset, added when bit 0 of its
		// matching parameter 200 to 203 is set and subtracted otherwise. With a mixer of 100 and
		// offset 20 that is 5, while a mixer of 15 gives 0 and no change. Registers with a zero
		// mixer are still written back unchanged, so every step sends all four.
		if(moff_rohr!=0) {
			if( (aut_ele&1)!=0 ) {
				r0+=moff_rohr/offset;
				setReg(0,r0);
			}
			else {
				r0-=moff_rohr/offset;
				setReg(0,r0);
			}
		}
		else setReg(0,r0);
			
		if(moff_hsr!=0) {
			if( (aut_rad&1)!=0 ) {
				r1+=moff_hsr/offset;
				setReg(1,r1);
			}
			else {
				r1-=moff_hsr/offset;
				setReg(1,r1);
			}
		}	
		else setReg(1,r1);
			
		if(moff_sr!=0) {
			if( (aut_hr&1)!=0 ) setReg(2, r2+moff_sr/offset);
			else setReg(2, r2-moff_sr/offset);
		}
		else setReg(2, r2 );

		if(moff_lr!=0) {
			if( (aut_sr&1)!=0) setReg(3, r3+moff_lr/offset);
			else setReg(3, r3-moff_lr/offset);
		}
		else setReg(3, r3);
	}
	
	public static void trim_roll( int offset ) {
		int MIX_HRA=20;
		int MIX_HRI=22;
		int MIX_HLA=24;
		int MIX_HLI=26;
		
		int moff_hra=CParameter.getParameterFromId(MIX_HRA).value;
		int moff_hri=CParameter.getParameterFromId(MIX_HRI).value;
		int moff_hla=CParameter.getParameterFromId(MIX_HLA).value;
		int moff_hli=CParameter.getParameterFromId(MIX_HLI).value;
		int aut_ele=CParameter.getParameterFromId(200).value;
		int aut_rad=CParameter.getParameterFromId(201).value;
		int aut_hr=CParameter.getParameterFromId(202).value;
		int aut_sr=CParameter.getParameterFromId(203).value;
		int r0=CParameter.getParameterFromId(0).value;
		int r1=CParameter.getParameterFromId(1).value;
		int r2=CParameter.getParameterFromId(2).value;
		int r3=CParameter.getParameterFromId(3).value;
		
		// Same scheme as trim_pitch, with mixer parameters 20, 22, 24 and 26 feeding registers 0
		// to 3.
		if(moff_hra!=0) {
			if( (aut_ele&1)!=0 ) {
				r0+=moff_hra/offset;
				setReg(0, r0);
			}
			else {
				r0-=moff_hra/offset;
				setReg(0, r0);
			}
		}
		else setReg(0, r0);
		
		if(moff_hri!=0) {
			if( (aut_rad&1)!=0 ) {
				r1+=moff_hri/offset;
				setReg(1, r1);
			}
			else {
				r1-=moff_hri/offset;
				setReg(1, r1);
			}
		}
		else setReg(1, r1);
		
		if(moff_hla!=0) {
			if( (aut_hr&1)!=0 ) setReg(2, r2+moff_hla/offset );
			else setReg(2, r2-moff_hla/offset);
		}
		else setReg(2, r2);
		
		if(moff_hli!=0)  {
			if( (aut_sr&1)!=0 ) setReg(3, r3+moff_hli/offset );
			else setReg(3, r3-moff_hli/offset);
		}
		else setReg(3, r3);
	}

	public static void trim_nick( int offset ) {
		int MIX_NUP=21;
		int MIX_NDN=23;
		int MIX_HRO=25;
		int MIX_HRU=27;
						
		int moff_nup=CParameter.getParameterFromId(MIX_NUP).value;
		int moff_ndn=CParameter.getParameterFromId(MIX_NDN).value;
		int moff_hro=CParameter.getParameterFromId(MIX_HRO).value;
		int moff_hru=CParameter.getParameterFromId(MIX_HRU).value;
		int aut_ele=CParameter.getParameterFromId(200).value;
		int aut_rad=CParameter.getParameterFromId(201).value;
		int aut_hr=CParameter.getParameterFromId(202).value;
		int aut_sr=CParameter.getParameterFromId(203).value;
		int r0=CParameter.getParameterFromId(0).value;
		int r1=CParameter.getParameterFromId(1).value;
		int r2=CParameter.getParameterFromId(2).value;
		int r3=CParameter.getParameterFromId(3).value;
		
		// Same scheme, with mixer parameters 21, 23, 25 and 27.
		if(moff_nup!=0) {
			if( (aut_ele&1)!=0 ) {
				r0+=moff_nup/offset;
				setReg(0, r0);
			}
			else {
				r0-=moff_nup/offset;
				setReg(0, r0);
			}
		}
		else setReg(0, r0);

		if(moff_ndn!=0) {
			if( (aut_rad&1)!=0 ) {
				r1+=moff_ndn/offset;
				setReg(1, r1);
			}
			else {
				r1-=moff_ndn/offset;
				setReg(1, r1);
			}
		}
		else setReg(1, r1);
	
		if(moff_hro!=0) {
			if( (aut_hr&1)!=0 ) setReg(2, r2+moff_hro/offset );
			else setReg(2, r2-moff_hro/offset);
		}
		else setReg(2, r2);
			
		if(moff_hru!=0) {
			if( (aut_sr&1)!=0 ) setReg(3, r3+moff_hru/offset );
			else setReg(3, r3-moff_hru/offset);
		}
		else setReg(3, r3);
	}

	//*******************************************************************************
	// rotation functions
	//*******************************************************************************

	static int values[] = new int[12];
	
	/**
	 * Copies parameters 16 to 27 into values scaled by 128, so that rotation steps keep seven
	 * fractional bits between writes; for example, 100 becomes 12800.
	 */
	public void getValues() {
		for( int i = 0; i < 12; i++ ) {
			values[i]=CParameter.getParameterFromId( i+16 ).value*128;
		}
	}
	public static void setValues() {
		for( int i = 0; i < 12; i++ ) {
			// Dividing by 128 truncates toward zero, so 12797 is written back as 99.
			setReg( i+16, values[i]/128 );
		}
	}
	
	// rotates the vector (values[kx], values[ky]) by about one degree, 16.16 fixed point
	static void rotate_1_grad( int kx, int ky, int alpha ) {
		int x, y, xm, ym;

		x=values[kx];
		y=values[ky];
	  
		// Only the sign of alpha matters. Products are taken in long to avoid int overflow, and
		// the short cast keeps 16 bits, so results outside -32768 to 32767 wrap. Example with x
		// 12800, y 0 and alpha 0: xm is 838720000>>16 = 12797 and ym is 14630400>>16 = 223.
		if (alpha>=0) {
			xm=(short)(((long)x*65525-(long)y*1143)>>16);
			ym=(short)(((long)y*65525+(long)x*1143)>>16);
		} else {
			xm=(short)(((long)x*65525+(long)y*1143)>>16);
			ym=(short)(((long)y*65525-(long)x*1143)>>16);
		}
		
		values[kx]=xm;
		values[ky]=ym;
	}

	public static void rotate( int offset ) {
		// A positive offset, from the right button, passes a negative alpha. Pairs 4/5, 6/7 and
		// 8/9 are parameters 20 to 25. The last pair, parameters 26 and 27, turns only when one of
		// them is nonzero.
		if (offset>0) {
			rotate_1_grad(4, 5, -10);
			rotate_1_grad(6, 7, -10);
			rotate_1_grad(8, 9, -10);
			if (values[10]!=0 || values[11]!=0)
				rotate_1_grad(10, 11, -10);
		} else {
			rotate_1_grad(4, 5, 10);
			rotate_1_grad(6, 7, 10);
			rotate_1_grad(8, 9, 10);
			if (values[10]!=0 || values[11]!=0)
				rotate_1_grad(10, 11, 10);
		}
		// All twelve values are written back, including indices 0 to 3, which are never rotated.
		setValues();
	}
}
