/*
 * Keeps one Bluetooth RFCOMM link to a device open on its own thread, and reconnects after any
 * failure until stopBt is called. Parameter changes from other sources arrive in newValue and are
 * queued. work_send_queue then sends them one at a time as checksummed "S" lines, waiting for a
 * "B" reply or a timeout before sending the next. Incoming bytes are split into lines by data_read
 * and handled by StringRecive, which checks checksums, records acknowledgements and feeds "I"
 * values back into CParameter. Every state change goes through setState, which also updates the
 * status shown by CMenuActivity.
 */
package info.obratia.vbarandroid;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Color;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.UUID;
import java.util.Vector;

//Thread zum Lesen/ Schreiben einer Bluetooth Connection
public class CBluetoothThread extends Thread implements IDataInfoListener {

	/**
	 * State codes double as indexes into sStatusText and sStatusColor, so both arrays must keep
	 * one entry for each code from 0 to 13.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_ENABLED = 1;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_ACK = 3;
	public static final int STATE_NACK = 4; 
	public static final int STATE_CSUM = 5;
	public static final int STATE_DISABLED = 6;
	public static final int STATE_STARTED = 7;
	public static final int STATE_STOPPED = 8;
	public static final int STATE_ERROR = 9;
	public static final int STATE_SEND = 10;
	public static final int STATE_TIMEOUT = 11;
	public static final int STATE_BOND = 12;
	public static final int STATE_BONDED = 13;

	private static final boolean D = true;
	private static final String TAG = "VBarReadThread";

	String[] sStatusText  = {"Idle","Enabled","Connect","Ack","Nack","Csum Err","Disabled","Started","Stopped","Error","Send","Timeout","Pair","Paired"};
	int[]    sStatusColor = { Color.GREEN, Color.YELLOW,Color.GREEN,Color.GREEN,Color.RED,Color.CYAN,Color.RED,Color.WHITE,Color.DKGRAY, Color.RED, Color.BLUE, Color.MAGENTA, Color.DKGRAY, Color.BLUE};
	//                        0        1           2          3          4          5         6           7       8          9       10          11          12              13
	int state = STATE_IDLE;

	/**
	 * Cleared only by stopBt; the outer loop in run checks it before each reconnect attempt.
	 */
	private volatile boolean running = true;
	/**
	 * Holds CAdjustment entries added by addQueue and taken from the front by work_send_queue.
	 */
	private Vector sendQueue = new Vector();  //Liste mit Sendeanforderungen...
	/**
	 * Time of the last "AT" or "I" line received; work_send_queue shows Timeout once this is 1000
	 * ms or more old.
	 */
	private long letztes_telegramm = System.currentTimeMillis();

	String address;	


	BluetoothAdapter mBluetoothAdapter;
	private int mySourceId;
	
	BluetoothSocket bt_sock = null;
	/**
	 * True only while the streams are open and the read loop runs; newValue queues nothing while
	 * it is false.
	 */
	boolean bt_running = false;
	
	OutputStream os;
	
	InputStream  is;
	/**
	 * Collects one incoming line; bytes beyond the 1000th are dropped until the next line end.
	 */
	byte[]       linebuffer = new byte[1000];
	int          linebuffer_pos = 0;
	
	
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	
	/**
	 * Registers for parameter changes and starts the thread, so the object is live as soon as it
	 * is built.
	 */
	CBluetoothThread(String address) {
		this.address = address;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mySourceId        = 0x1b9;
		running           = true;
		CParameter.addAllChangeListener(this);
		CMenuActivity.setBtStatus(sStatusText[STATE_STARTED], sStatusColor[STATE_STARTED]);
		state = STATE_STARTED;
		start();
	}

	/**
	 * Only a different address, compared ignoring case, closes the streams; the blocking read in
	 * run then fails, ending the session, and the next pass connects to the new address.
	 */
	public void setAdress(String sAdress) {
		if(!address.equalsIgnoreCase(sAdress)) {
			address = sAdress;
			
			try {
				//Verbindung zumachen....
				if(os != null)
					os.close();
				if(is != null)
					is.close();
				if(bt_sock != null)
					bt_sock.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}			
		}
	}

	/**
	 * state must be one of the STATE codes, since it indexes both status arrays.
	 */
	public void setState(int state) {
		this.state = state;
		CMenuActivity.setBtStatus(sStatusText[state], sStatusColor[state]);
	}

	/**
	 * Clearing running first lets run leave its outer loop once closing the streams makes its
	 * blocking read fail.
	 */
	public void stopBt() {
		running = false;
		setState(STATE_STOPPED);

		try {
			//Verbindung zumachen....
			if(os != null)
				os.close();
			if(is != null)
				is.close();
			if(bt_sock != null)
				bt_sock.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Zero bytes are skipped and CR or LF ends a line, so a CR LF pair gives one line and the
	 * empty one after it is ignored.
	 */
	public void data_read(byte x[],int len) {
		for(int i=0;i<len;++i) {
			byte z= x[i];
			if(z==0) continue;
			
			if((z== 0x0d) || (z==0x0a)) {
				String line = new String(linebuffer,0,linebuffer_pos);
				if(line.length()>0) StringRecive(line);
				linebuffer_pos=0;
			} else {
				if(linebuffer_pos < linebuffer.length) 
					linebuffer[linebuffer_pos++] = z;
			}
		}	
	}
	
	
	
	/**
	 * Each pass waits one second, connects, sends "C" twice and queues command 999 with value 1.
	 * It then loops: read, send a "C" keep-alive each second, run one queue step, sleep 20 ms. Any
	 * exception ends the pass; finally invalidates the serial in CProtect, shows Error, closes the
	 * streams and waits before retrying.
	 */
	public void run() {
		
		while(running) {
			try {
				sleep(1000);
				
				setState(STATE_ENABLED);
				
				Date t = new Date();
				
				BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
				Log.d(TAG, "Start BT Thread: *************************" + address +"   " + device.getName());
	            
	            bt_sock = device.createRfcommSocketToServiceRecord(MY_UUID);
	            Log.d(TAG, "Created Socket");
	            
	            bt_sock.connect();
	            Log.d(TAG, "Connected Socket");
	            
	            os   = bt_sock.getOutputStream();
	            is   = bt_sock.getInputStream();
	            Log.d(TAG, "Got Streams");
	            
	            Log.d(TAG, "Got Start");
	            
	            // Requests left from an earlier session are discarded before sending resumes.
	            sendQueue.clear();
	            bt_running = true;

	            os.write("C\n\r".getBytes());
	            os.write("C\n\r".getBytes());
	            // The source id differs from mySourceId, so newValue does not filter it out and
	            // the command reaches the queue, where it writes "A".
	            CParameter.adjustParameter(new CAdjustment(mySourceId-1, 999, 1) );
	            
	            
	            for(;;) {
				  // Lese Daten vom Eingang  
	              byte[] buffer = new byte[255];
	              int anz = is.read(buffer);
	            
	              data_read(buffer,anz);
	                	
	              // Keep alive jede Sekunde
	              if(new Date().getTime() > t.getTime() + 1000) {
	            	os.write("C\n\r".getBytes());
	            	t = new Date();
	              }
	              work_send_queue();
	              try {
					sleep(20);
		              
	              } catch (InterruptedException e) {
	                e.printStackTrace();
	              }
				
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	finally {
				bt_running=false;
				try{
					CProtect.getInstance().invalidateSerial();
					setState(STATE_ERROR);
					
					sleep(1000);
					//Verbindung zumachen....
					if(os != null)
						os.close();
					if(is != null)
						is.close();
					if(bt_sock != null)
						bt_sock.close();
					sleep(2000);
	                } catch (Exception e){e.printStackTrace();};
			}
		}
	}

	/**
	 * The checksum is the sum of all characters up to and including ';', masked to 0..255 and
	 * appended in decimal; "S4:64;" sums to 358, giving "S4:64;102".
	 */
	public static String genOutInfo(int adresse, int value) {
		String s = "S" + adresse + ":" + value+";";
		int csum=0;
		for(int k=0;k<s.length();++k) {
			csum = csum + s.charAt(k);
		}
		csum = csum & 255;
		s = s + csum;
		return s;
	}
	
	
 
	
	public void work_send_queue() {
		
		if(sendQueue.size()>0) {
			
			
			CAdjustment a = (CAdjustment) sendQueue.get(0);
			CParameter par = CParameter.getParameterFromId(a.getParameter());
			// Parameter 999 entries are commands sent without waiting for an acknowledgement;
			// value 1 writes "A" and value 11 only logs.
			if(a.getParameter()==999) {
				//Befehl...
				switch(a.getValue()) {
				case 1:
					try {
						os.write("A\n".getBytes());
					} catch (Exception e) { } 			
					sendQueue.remove(0); 
					break;
				case 11:
					System.out.println("******************Software update prepare!*************************");
					sendQueue.remove(0);
					break;
				}
			} else {			  //127S4:64;83
				// Only one parameter line is outstanding at a time: sending clears param_ack, and
				// a "B" reply or the timeout below sets it again.
				if(param_ack) {
					param_ack         = false;
					param_ack_timeout = 0;
					// With sendSerialOptimize, all queued entries for this parameter, the head
					// included, collapse into the newest one, so only the latest value is sent.
					if(par.sendSerialOptimize)
						a=getLastQueueElement(a);
					else
						sendQueue.remove(0);  
					
			    	String s = genOutInfo(a.getParameter(), a.getValue());
			    	try {
						 os.write((s + "\n").getBytes());
					} catch (Exception e) {
					}  
			    	
			    	setState(STATE_SEND);
			    	System.out.println("Sende:"+s);
				}
			}	
		}

		if(param_ack==false) {
			// The counter rises once per call while waiting, so more than 200 calls without a "B"
			// reply free the queue again.
			if(param_ack_timeout++ > 200) {
				setState(STATE_TIMEOUT);
				System.out.println("Timeout!");
				param_ack=true;
			}
		}
		// CONNECTED is not forced over ACK or SEND, so those states stay visible while telegrams
		// keep arriving.
		if((System.currentTimeMillis()-letztes_telegramm) < 1000) {
			if(
					(state != STATE_CONNECTED) &&
					(state != STATE_ACK)       &&
					(state != STATE_SEND)) {
				setState(STATE_CONNECTED);
			}
		} else {
			if(state != STATE_TIMEOUT)  {
				setState(STATE_TIMEOUT);
			}
		}
	}

	private boolean param_ack = true;
	int param_ack_timeout = 0;

	
 
	/**
	 * A line containing ';' must end with a decimal checksum computed as in genOutInfo. An
	 * unparsable checksum stays -1 and never matches, so that line is dropped. After the check,
	 * buffer holds only the text before ';'.
	 */
	public void StringRecive(String buffer) {
		
		if(buffer.indexOf(";") >= 0) {
			String s = buffer.substring(buffer.indexOf(";") + 1);
			int icsum = -1;
			try {
				icsum = Integer.parseInt(s);
			} catch (NumberFormatException e) {
			}
			buffer = buffer.substring(0, buffer.indexOf(";")+1);
			int csum=0;
			for(int k=0;k<buffer.length();++k) {
				csum = csum + buffer.charAt(k);
			}
			csum = csum & 255;
			
			buffer = buffer.substring(0,buffer.indexOf(";"));
			
			if(csum!=icsum) {
				Log.d(TAG,"Checksumerror bei empfangenen Daten!" + buffer);
				return;
			}
	    }
				

		
		   // Ack / Nack....
		   if(buffer.startsWith("B") && (buffer.startsWith("BOO")==false) && (buffer.startsWith("B:")==false)) {
			   
			   param_ack=true;
				// x is taken before the leading letter is cut off, so x-1 ends the parameter
				// number and x starts the value: "B12:1" gives x=3, then "12" and "1". A value of
				// 1, 2 or 3 shows Ack, Nack or checksum error.
				int x = buffer.indexOf(":");
				buffer = buffer.substring(1);

				String param_str = buffer.substring(0,x-1);
				String value_str = buffer.substring(x);

				int      pid = Integer.parseInt(param_str);
				int      v   = Integer.parseInt(value_str);

				switch(v) {
				case 1:
					setState(STATE_ACK);
					break;
				case 2:
					setState(STATE_NACK);
					break;
				case 3:
					setState(STATE_CSUM);
					break;
				}

			}
			
			
			if(buffer.startsWith("AT")) {
				letztes_telegramm = System.currentTimeMillis();
			}
			
			//Parameter update vom PR?
			if(buffer.startsWith("I")) {
			   // Uses the same split as "B"; a value containing spaces is applied token by token
			   // to the same parameter. Adjustments carry mySourceId, so newValue does not echo
			   // them back, and malformed lines are ignored.
			   try {
					int x = buffer.indexOf(":");
					buffer = buffer.substring(1);
					String param_str = buffer.substring(0,x-1);
					String value_str = buffer.substring(x);
					if(value_str.indexOf(' ')>=0) {
						int      pid = Integer.parseInt(param_str);

						StringTokenizer st = new StringTokenizer(value_str);
						while(st.hasMoreElements()) {
							int v   = Integer.parseInt(st.nextToken());

							CParameter.adjustParameter(new CAdjustment(mySourceId,pid, v) );
						}

					} else {
						int     pid = Integer.parseInt(param_str);
						int      v  = Integer.parseInt(value_str);

						CParameter.adjustParameter(new CAdjustment(mySourceId,pid, v) );

					}

					letztes_telegramm = System.currentTimeMillis();
				} catch (Exception e) {
				}
			}

			if(buffer.startsWith("R:")) {
				System.out.println("Got Bootloader Reset +++++++++++++++++++++++++++++++++++++++++++++++" );
			      try {
					os.write("XB\n".getBytes());
					os.flush();
			      } catch (IOException e) {
					e.printStackTrace();
				  }
					
			}

		}
	
	@Override
	public void newValue(CParameter parameter, CAdjustment adjustment) {
		if(bt_running) {
			
			// Without a license only parameter 999 is forwarded, and changes that came from this
			// thread are skipped.
			if(CMenuActivity.license || (parameter.id==999)) {
				if(adjustment.getSourceID() != mySourceId) {
					if(parameter.sendSerial) {
						addQueue( new CAdjustment(mySourceId,parameter.id, adjustment.getValue()));
					}
				}
			}
			
			
		}
	}
	
	/**
	 * Removes every queued entry for a's parameter and returns the last one removed, or a if none
	 * match; i steps back after each removal so the element shifted into that slot is still
	 * checked.
	 */
	public synchronized CAdjustment getLastQueueElement(CAdjustment a) {
		CAdjustment a_ret=a;
		for(int i=0;i<sendQueue.size();++i) {
			CAdjustment a_new = (CAdjustment) sendQueue.get(i);			
			if(a_new.getParameter()==a.getParameter()) {
				a_ret = a_new;
				sendQueue.removeElementAt(i);
				--i;
			}
		}
		return a_ret;
	}
	
	public synchronized void addQueue(CAdjustment a) {
		sendQueue.add(a);
	}
}
