/*
 * Tests rules of CBluetoothThread without a unit. quietLink starts the app, stops the link thread,
 * waits for it to end and points its output stream at a byte buffer. Lines are fed in through
 * StringRecive, and the queue is worked by calling work_send_queue by hand, so each test controls
 * exactly when lines go out.
 */
package info.obratia.vbarandroid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

/**
 * The link thread's own rules, on the app's link with its thread stopped and its output captured.
 */
public class LinkRulesTest extends AppTestBase {

	ByteArrayOutputStream sent = new ByteArrayOutputStream();

	private CBluetoothThread quietLink() throws InterruptedException {
		start();
		CBluetoothThread bt = CMenuActivity.bt;
		bt.stopBt();
		// Interrupts and joins in 20 ms slices until the thread has ended, so it no longer reads
		// or writes; idle then runs what it posted.
		while (bt.isAlive()) {
			bt.interrupt();
			bt.join(20);
		}
		idle();
		// Every line sent from here on lands in sent.
		bt.os = sent;
		return bt;
	}

	@Test
	public void aLineWithAWrongChecksumIsDropped() throws Exception {
		CBluetoothThread bt = quietLink();
		// The two lines differ only in the number after the semicolon, and only the one ending in
		// 147 changes parameter 52.
		bt.StringRecive("I52:77;146");
		assertEquals(0, value(52));
		bt.StringRecive("I52:77;147");
		assertEquals(77, value(52));
	}

	@Test
	public void onlyTheNewestQueuedValueOfAParameterIsSent() throws Exception {
		CBluetoothThread bt = quietLink();
		// Two values for 52 are queued around one for 7. One round of work_send_queue sends a
		// single line: parameter 52 with its newest value, 3.
		bt.addQueue(new CAdjustment(0, 52, 1));
		bt.addQueue(new CAdjustment(0, 7, 4));
		bt.addQueue(new CAdjustment(0, 52, 3));
		bt.work_send_queue();
		assertEquals("S52:3;98\n", sent.toString());
	}

	@Test
	public void anAcknowledgeTimeoutOfASilentUnitReleasesTheQueue() throws Exception {
		CBluetoothThread bt = quietLink();
		Thread.sleep(1000);
		bt.addQueue(new CAdjustment(0, 52, 1));
		bt.addQueue(new CAdjustment(0, 7, 4));
		// With no acknowledgment the first line waits; over 202 rounds nothing else goes out and
		// the status becomes Timeout, then the next round sends 7.
		for (int i = 0; i < 202; i++)
			bt.work_send_queue();
		assertEquals("S52:1;96\n", sent.toString());
		assertEquals("Timeout", status());
		bt.work_send_queue();
		assertEquals("S52:1;96\nS7:4;51\n", sent.toString());
	}
}
