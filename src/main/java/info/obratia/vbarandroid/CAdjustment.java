package info.obratia.vbarandroid;

import java.util.Date;

//Eine Änderung eines Parameters bzw. ausgelöstes Ereignis
//die Source ID gibt an woher die Änderung kommt

public class CAdjustment {
	
	private int sourceID;  //ID des Senders
	private int Parameter; //Parameter Nr.	
	private double Value;
	private Date Timestamp; 
	
	/**
	 * Timestamp is the moment of construction and is never updated, not even by setValue.
	 */
	public CAdjustment(int sourceID, int Parameter, double Value) {
		super();
		this.sourceID  = sourceID;
		this.Parameter = Parameter;
		this.Value     = Value;
		this.Timestamp = new Date();    
	}

	public int getParameter() {
		return Parameter;
	}

	public int getSourceID() {
		return sourceID;
	}	
	
	/**
	 * Rounds half up, so 2.5 gives 3 and -2.5 gives -2.
	 */
	public int getValue() {
		return (int)Math.round(Value);
	}

	@Override
	public String toString() {
		return "Adj Parameter=" + Parameter + " Wert=" + Value + " Source=" + sourceID;
	}
	
	public Date getTimestamp() {
		return Timestamp;
	}

	public void setValue(int value) {
		Value = value;
	}
	
	
	
}
