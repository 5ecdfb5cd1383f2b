/*
 * Derives numbers and show/hide flags from the current values of registered parameters, which r
 * looks up by numeric id. getValue turns a selector name into an int. getEnable turns a selector
 * name into a visibility decision. getEnableRegs lists the parameter ids a menu subscribes to for
 * that same selector, so it can refilter when they change. Names are matched case-insensitively in
 * a fixed if/else chain, so the first matching branch decides. Unknown names fall back to 0, true
 * and an empty array respectively.
 */
package info.obratia.vbarandroid;

public class CCalc {
	/**
	 * Reads the current value of parameter id. The id must already be registered with CParameter,
	 * because the lookup result is dereferenced without a null check.
	 */
	public static int r(int id)
	{
		return CParameter.getParameterFromId(id).value;
	}
	/**
	 * Most selectors yield 1 or 0 as a flag, while others pass a parameter value through or
	 * transform it. A name matching no branch yields 0, and sSelect must not be null since
	 * equalsIgnoreCase is called on it.
	 */
	public static int getValue(String sSelect)
	{
		// The four LP selectors cover the four combinations of parameters 204 and 205. With both
		// limited to 0 or 1, exactly one of LP1 to LP4 returns 1; for example, 204=0 and 205=1
		// selects LP2.
		if (sSelect.equalsIgnoreCase("LP1")) {
			return ((r(204)==1) && (r(205)==0))?1:0;
		} else if (sSelect.equalsIgnoreCase("LP2")) {
			return ((r(204)==0) && (r(205)==1))?1:0;
		} else if (sSelect.equalsIgnoreCase("LP3")) {
			return ((r(204)==0) && (r(205)==0))?1:0;
		} else if (sSelect.equalsIgnoreCase("LP4")) {
			return ((r(204)==1) && (r(205)==1))?1:0;
		} else if (sSelect.equalsIgnoreCase("SensorrichtungPositiv")) {
			return r(224)<0?0:1;
		} else if (sSelect.equalsIgnoreCase("SensorrichtungNegativ")) {
			return r(224)<0?1:0;
		} else if (sSelect.equalsIgnoreCase("R230")) {
			return (r(230));
		} else if (sSelect.equalsIgnoreCase("ROT_R_206")) {
			// Masking with 0xfd clears bit 1, and the ROT_L variant below sets it with |2. So 7
			// becomes 5 here and 5 becomes 7 there, with the other bits passing through unchanged.
			return (r(206))&0xfd;
		} else if (sSelect.equalsIgnoreCase("ROT_R_207")) {
			return r(204)==r(205)?1:0;
		} else if (sSelect.equalsIgnoreCase("ROT_L_206")) {
			return r(206)|2;
		} else if (sSelect.equalsIgnoreCase("ROT_L_207")) {
			return r(204)!=r(205)?1:0;
		} else if (sSelect.equalsIgnoreCase("DR1")) {
			return r(224)<0?1:0;
		} else if (sSelect.equalsIgnoreCase("DR2")) {
			return r(224)>0?1:0;
		} else if (sSelect.equalsIgnoreCase("TS1")) {
			// Each TS selector returns 1 only when parameters 20 to 27 match its fixed tuple
			// exactly; a single differing value gives 0.
			return (r(20)==0) && (r(21)==-100) && (r(22)==-87) && (r(23)==50) && (r(24)==87) && (r(25)==50) && (r(26)==0) && (r(27)==0)?1:0;
		} else if (sSelect.equalsIgnoreCase("TS2")) {
			return (r(20)==0) && (r(21)==100) && (r(22)==87) && (r(23)==-50) && (r(24)==-87) && (r(25)==-50) && (r(26)==0) && (r(27)==0)?1:0;
		} else if (sSelect.equalsIgnoreCase("TS3")) {
			return (r(20)==0) && (r(21)==-100) && (r(22)==100) && (r(23)==0) && (r(24)==0) && (r(25)==100) && (r(26)==-100) && (r(27)==0)?1:0;
		} else if (sSelect.equalsIgnoreCase("TS4")) {
			return (r(20)==0) && (r(21)==0) && (r(22)==100) && (r(23)==0) && (r(24)==0) && (r(25)==100) && (r(26)==0) && (r(27)==0)?1:0;
		} else if (sSelect.equalsIgnoreCase("COLL1")) {
			// COLL1 and COLL2 use strict comparisons, so a value of exactly 5 in parameter 16
			// makes both return 0.
			return r(16)>5?1:0;
		} else if (sSelect.equalsIgnoreCase("COLL2")) {
			return r(16)<5?1:0;
		} else if (sSelect.equalsIgnoreCase("ABS16")) {
			return Math.abs(r(16));
		} else if (sSelect.equalsIgnoreCase("ABS17")) {
			return Math.abs(r(17));
		} else if (sSelect.equalsIgnoreCase("ABS18")) {
			return Math.abs(r(18));
		} else if (sSelect.equalsIgnoreCase("ABS19")) {
			return Math.abs(r(19));
		} else if (sSelect.equalsIgnoreCase("-ABS16")) {
			return -Math.abs(r(16));
		} else if (sSelect.equalsIgnoreCase("-ABS17")) {
			return -Math.abs(r(17));
		} else if (sSelect.equalsIgnoreCase("-ABS18")) {
			return -Math.abs(r(18));
		} else if (sSelect.equalsIgnoreCase("-ABS19")) {
			return -Math.abs(r(19));
		} else if (sSelect.equalsIgnoreCase("Tailservo1")) {
			return ((r(222)==3) && (r(223)==0))?1:0;
		} else if (sSelect.equalsIgnoreCase("Tailservo2")) {
			return ((r(222)==3) && (r(223)==1))?1:0;
		} else if (sSelect.equalsIgnoreCase("Tailservo3")) {
			return ((r(222)==5) && (r(223)==0))?1:0;
		} else if (sSelect.equalsIgnoreCase("Tailservo4")) {
			return ((r(222)==3) && (r(223)==2))?1:0;
		} else if (sSelect.equalsIgnoreCase("Tailservo5")) {
			return ((r(222)==20) && (r(223)==0))?1:0;
		} else if (sSelect.equalsIgnoreCase("GovModeBanked")) {
			// Parameter 80 is banked for any non-negative value other than 7 and 8, which the
			// electric and nitro branches below take, and disabled for any negative value. So each
			// value makes exactly one of the four GovMode selectors return 1.
			return ((r(80)!=7) && (r(80)!=8) && (r(80)>=0))?1:0;
		} else if (sSelect.equalsIgnoreCase("GovModeElectric")) {
			return (r(80)==8)?1:0;
		} else if (sSelect.equalsIgnoreCase("GovModeNitro")) {
			return (r(80)==7)?1:0;
		} else if (sSelect.equalsIgnoreCase("GovModeDisabled")) {
			return r(80)<0?1:0;
		} else if (sSelect.equalsIgnoreCase("MeasureStart")) {
			return ((r(60)==0) && (r(61)==0) && (r(62)==0) && (r(63)==0))?1:0;
		} else if (sSelect.equalsIgnoreCase("MeasurePos")) {
			return ((r(60)==1900) && (r(61)==0) && (r(62)==0) && (r(63)==0))?1:0;
		} else if (sSelect.equalsIgnoreCase("MeasureNeg")) {
			return ((r(60)==-1900) && (r(61)==0) && (r(62)==0) && (r(63)==0))?1:0;
		} else if (sSelect.equalsIgnoreCase("GOV234")) {
			// When bit 0x1000 of parameter 498 is set, the constant 68 is returned. Otherwise only
			// the lowest bit of parameter 234 is kept, so 3 yields 1 and 2 yields 0.
			return ((r(498)&0x1000)>0)?68:r(234)&0x1;
		} else if (sSelect.equalsIgnoreCase("GOV236")) {
			// GOV236, GOV239 and GOV239E switch on whether parameter 219 is 0. For 0 they give -1,
			// 4 and 4; for any other value they give 0, 6 and 0.
			return r(219)==0?-1:0;
		} else if (sSelect.equalsIgnoreCase("GOV239")) {
			return r(219)==0?4:6;
		} else if (sSelect.equalsIgnoreCase("GOV239E")) {
			return r(219)==0?4:0;
		}
		return 0;
	}

	/**
	 * Decides whether a UI element tagged with sSelect is shown. Any name not matched here returns
	 * true, including names only getValue knows, so such elements always stay visible.
	 */
	public static boolean getEnable(String sSelect) {
		
		// VBAR TYPE
		if (sSelect.equalsIgnoreCase("MiniVbar")) {
			// MiniVbar and RegularVbar test the same bit 0x1000 of parameter 498 and are exact
			// opposites, as are SingleLine and SeparateChannels on parameter 219.
			return (r(498)&0x1000)!=0;
		} else if (sSelect.equalsIgnoreCase("RegularVbar")) {
			return (r(498)&0x1000)==0;
		} else if (sSelect.equalsIgnoreCase("Pro")) {
			return (r(498)&0x80)==0;
			
		// VBAR DISPLAY MODE
		} else if (sSelect.equalsIgnoreCase("SingleLine")) {
			return r(219)!=0;
		} else if (sSelect.equalsIgnoreCase("SeparateChannels")) {
			return r(219)==0;
			
		// VBAR CHANNEL CONFIGS
		} else if (sSelect.equalsIgnoreCase("Channel4")) {
			return (r(26)!=0) || (r(27)!=0);
			
		// GOVERNOR SETTINGS
		} else if (sSelect.equalsIgnoreCase("GovEnabled")) {
			// GovDisabled is the exact negation of GovEnabled: the value masked with 0x100 is
			// never negative, so <=0 means the same as not >0.
			return (r(80)>=0) && (r(498)&0x100)>0;
		} else if (sSelect.equalsIgnoreCase("GovEnabledFullsize")) {
			return (r(80)>=0) && (r(498)&0x100)>0 && (r(498)&0x1000)==0;
		} else if (sSelect.equalsIgnoreCase("GovDisabled")) {
			return (r(80)<0) || (r(498)&0x100)<=0;
		} else if (sSelect.equalsIgnoreCase("GovModeBanked")) {
			return (r(80)!=7) && (r(80)!=8) && (r(80)>=0);
		} else if (sSelect.equalsIgnoreCase("GovHasThrottle")) {
			return (r(80)>=0) && (r(80)!=8);
		} else if (sSelect.equalsIgnoreCase("GovHasThrottleCurve")) {
			return (r(236)<0) && (r(80)!=8);
		} else if (sSelect.equalsIgnoreCase("GovIsElectric")) {
			return (r(80)==8) && (r(498)&0x100)>0;
		} else if (sSelect.equalsIgnoreCase("GovIsNotElectric")) {
			return (r(80)!=8) && (r(80)!=-1) && (r(498)&0x100)>0;

		// OPTIMIZER
		} else if (sSelect.equalsIgnoreCase("SwOptimizerOn")) {
			return r(228)>0;
		} else if (sSelect.equalsIgnoreCase("SwOptimizerOff")) {
			return r(228)==0;
		} else if (sSelect.equalsIgnoreCase("TailOptimizerOn")) {
			return r(229)>0;
		} else if (sSelect.equalsIgnoreCase("TailOptimizerOff")) {
			return r(229)==0;
			
		// VBAR AUX CHANNEL CONTROL
		} else if (sSelect.equalsIgnoreCase("AUXControlActive")) {
			return r(29)==9;
		} else if (sSelect.equalsIgnoreCase("AUXControlInactive")) {
			return r(29)!=9;
		}
		return true;
	}
	
	
	/**
	 * Returns the parameter ids a menu registers as change triggers for the selector. Unknown
	 * names give an empty array, since getEnable returns a constant true for them.
	 */
	public static int[] getEnableRegs(String sSelect) {
		
		// VBAR TYPE
		if (sSelect.equalsIgnoreCase("MiniVbar")) {
			return new int[] {498};
		} else if (sSelect.equalsIgnoreCase("RegularVbar")) {
			return new int[] {498};
		} else if (sSelect.equalsIgnoreCase("Pro")) {
			return new int[] {498};
		
		// VBAR DISPLAY MODE
		} else if (sSelect.equalsIgnoreCase("SingleLine")) {
			return new int[] {219}; 
		} else if (sSelect.equalsIgnoreCase("SeparateChannels")) {
			return new int[] {219}; 
	
		// VBAR CHANNEL CONFIGS
		} else if (sSelect.equalsIgnoreCase("Channel4")) {
			return new int[] {19,26,27}; 
			
		// GOVERNOR SETTINGS
		} else if (sSelect.equalsIgnoreCase("GovEnabled")) {
			return new int[] {80,498};
		} else if (sSelect.equalsIgnoreCase("GovEnabledFullsize")) {
			return new int[] {80,498};
		} else if (sSelect.equalsIgnoreCase("GovDisabled")) {
			return new int[] {80,498};
		} else if (sSelect.equalsIgnoreCase("GovModeBanked")) {
			return new int[] {80};
		} else if (sSelect.equalsIgnoreCase("GovHasThrottle")) {
			return new int[] {80,236};
		} else if (sSelect.equalsIgnoreCase("GovHasThrottleCurve")) {
			return new int[] {80,236};
		} else if (sSelect.equalsIgnoreCase("GovIsElectric")) {
			return new int[] {80,498};
		} else if (sSelect.equalsIgnoreCase("GovIsNotElectric")) {
			return new int[] {80,498};

		// OPTIMIZER
		} else if (sSelect.equalsIgnoreCase("SwOptimizerOn")) {
			return new int[] {228};
		} else if (sSelect.equalsIgnoreCase("SwOptimizerOff")) {
			return new int[] {228};
		} else if (sSelect.equalsIgnoreCase("TailOptimizerOn")) {
			return new int[] {229};
		} else if (sSelect.equalsIgnoreCase("TailOptimizerOff")) {
			return new int[] {229};

		// VBAR AUX CHANNEL CONTROL
		} else if (sSelect.equalsIgnoreCase("AUXControlActive")) {
			return new int[] {29};
		} else if (sSelect.equalsIgnoreCase("AUXControlInactive")) {
			return new int[] {29};
		}
		
		return new int[0];
	}
}
