/*
 * Tests CCalc's derived values and enable names on a parameter table of its own, with no activity
 * started. @Before empties the table and adds the parameters CCalc reads. Values go in through
 * CParameter.adjustParameter and come out by name through getValue, getEnable and getEnableRegs.
 */
package info.obratia.vbarandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class CCalcTest {

	@Before
	public void parameters() {
		CParameter.clear();
		for (int id : new int[] { 16, 20, 21, 22, 23, 24, 25, 26, 27, 80, 204, 205, 206, 219, 224, 234, 498 }) {
			CParameter p = new CParameter("", id);
			// The range of ±0x10000 keeps every test value from being clamped.
			p.minimum = -0x10000;
			p.maximum = 0x10000;
			CParameter.AddParameter(p);
		}
	}

	static void set(int id, int value) {
		CParameter.adjustParameter(new CAdjustment(0, id, value));
	}

	static int v(String name) {
		return CCalc.getValue(name);
	}

	@Test
	public void exactlyOneSensorMountingMatches() {
		// Index i sets 204 to i / 2 and 205 to i % 2: 0 and 0 give LP3, 0 and 1 give LP2, 1 and 0
		// give LP1, 1 and 1 give LP4, and every other name reads 0.
		String[] expected = { "LP3", "LP2", "LP1", "LP4" };
		for (int i = 0; i < 4; i++) {
			set(204, i / 2);
			set(205, i % 2);
			for (String lp : new String[] { "LP1", "LP2", "LP3", "LP4" })
				assertEquals(lp + " at " + i, lp.equals(expected[i]) ? 1 : 0, v(lp));
		}
	}

	@Test
	public void sensorDirectionsAreEachOthersNegation() {
		set(224, -1);
		// With 224 at -1 the negative name and DR1 read 1; at 1 the positive name and DR2 do; at 0
		// both DR values read 0.
		assertEquals(1, v("SensorrichtungNegativ"));
		assertEquals(0, v("SensorrichtungPositiv"));
		assertEquals(1, v("DR1"));
		set(224, 1);
		assertEquals(0, v("SensorrichtungNegativ"));
		assertEquals(1, v("SensorrichtungPositiv"));
		assertEquals(1, v("DR2"));
		set(224, 0);
		assertEquals(0, v("DR1") + v("DR2"));
	}

	@Test
	public void swashplatePatternsMatchOnlyExactly() {
		// Written to 20 to 27 in order; a single value off the pattern, here 27 set to 1, makes
		// TS2 read 0.
		int[] ts2 = { 0, 100, 87, -50, -87, -50, 0, 0 };
		for (int i = 0; i < 8; i++)
			set(20 + i, ts2[i]);
		assertEquals(1, v("TS2"));
		assertEquals(0, v("TS1") + v("TS3") + v("TS4"));
		set(27, 1);
		assertEquals(0, v("TS2"));
	}

	@Test
	public void rotationAndGovernorValuesFollowTheirRules() {
		set(206, 0x107);
		// 0x107 gives 5, with 0x100 and 2 removed, and 5 gives 7, with 2 added.
		assertEquals(0x05, v("ROT_R_206"));
		set(206, 5);
		assertEquals(7, v("ROT_L_206"));
		set(204, 1);
		set(205, 0);
		// 204 at 1 and 205 at 0 is the LP1 mounting of the first test; with it ROT_L_207 reads 1
		// and ROT_R_207 reads 0.
		assertEquals(0, v("ROT_R_207"));
		assertEquals(1, v("ROT_L_207"));

		set(234, 3);
		// GOV234 depends on 498 as well as on 234: 3 in 234 gives 1, and setting 498 to 0x1000
		// turns that into 68.
		assertEquals(1, v("GOV234"));
		set(498, 0x1000);
		assertEquals(68, v("GOV234"));
		set(219, 0);
		// With 219 at 0, GOV236, GOV239 and GOV239E read -1, 4 and 4; with 219 at 3 they read 0, 6
		// and 0.
		assertArrayEquals(new int[] { -1, 4, 4 }, new int[] { v("GOV236"), v("GOV239"), v("GOV239E") });
		set(219, 3);
		assertArrayEquals(new int[] { 0, 6, 0 }, new int[] { v("GOV236"), v("GOV239"), v("GOV239E") });
		assertEquals(0, v("unknown"));
	}

	@Test
	public void governorEnableNamesFollowTheModeAndTheUnitsFlag() {
		set(498, 0x100);
		set(80, 8);
		// With 498 at 0x100 and 80 at 8 the governor counts as enabled and electric; 80 at -1
		// disables it. 80 at 3 with 498 at 0 also counts as disabled, while GovModeBanked reads 1.
		assertTrue(CCalc.getEnable("GovEnabled"));
		assertFalse(CCalc.getEnable("GovDisabled"));
		assertTrue(CCalc.getEnable("GovIsElectric"));
		assertFalse(CCalc.getEnable("GovIsNotElectric"));
		assertEquals(1, v("GovModeElectric"));
		set(80, -1);
		assertTrue(CCalc.getEnable("GovDisabled"));
		assertFalse(CCalc.getEnable("GovIsNotElectric"));
		assertEquals(1, v("GovModeDisabled"));
		set(80, 3);
		set(498, 0);
		assertTrue(CCalc.getEnable("GovDisabled"));
		assertEquals(1, v("GovModeBanked"));

		// The empty name, which entries without Enable carry, is always true and reads no
		// registers; both governor names read 80 and 498, in that order.
		assertTrue(CCalc.getEnable(""));
		assertArrayEquals(new int[0], CCalc.getEnableRegs(""));
		assertArrayEquals(new int[] { 80, 498 }, CCalc.getEnableRegs("GovDisabled"));
		assertArrayEquals(new int[] { 80, 498 }, CCalc.getEnableRegs("GovEnabledFullsize"));
	}
}
