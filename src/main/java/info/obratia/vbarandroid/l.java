/*
 * Keeps one static, process-wide translation table that load_lang fills from an XML resource,
 * keyed by each ENTRY's Ref attribute. s looks strings up in it and records each first hit in
 * used_translations and each miss in missing_translations. save_missing then writes both records
 * to a file. load_lang must run before s, otherwise every lookup counts as missing.
 */
package info.obratia.vbarandroid;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class l {

	/**
	 * A Ref seen again by a later load_lang overwrites the earlier text.
	 */
	private static Hashtable<String, String> translations = new Hashtable<String, String>();

	private static Vector<String> missing_translations = new Vector<String>();
	private static Hashtable<String, String> used_translations = new Hashtable<String, String>();

	// Returns the translation of tw, or tw itself if none is known (and records it as missing).
	public static String s(final String tw) {
		if (tw == null)
			return null;

		String res = translations.get(tw);

		if (res == null) {
			// The linear scan keeps the list free of duplicates: calling s("Save") twice with no
			// translation adds "Save" only once.
			boolean found = false;
			for (int i = 0; i < missing_translations.size(); i++)
				if (missing_translations.get(i).equals(tw))
					found = true;
			if (!found)
				missing_translations.add(tw);
			return tw;
		} else {
			// Only the first translation seen for a key is recorded.
			if (used_translations.get(tw) == null)
				used_translations.put(tw, res);

			return res;
		}
	}

	// Writes the used translations, a separator and the missing ones to a file.
	public static void save_missing() {
		// Fixed path; if the file cannot be opened, the IOException is printed and nothing is
		// written.
		final File f = new File("/sdcard/vbar/missing.xml");
		PrintWriter pw;
		try {
			pw = new PrintWriter(new FileWriter(f));
			pw.println("<LANG>");
			// Hashtable key order is unspecified, so used entries come out in no fixed order.
			Enumeration<String> en = used_translations.keys();
			while (en.hasMoreElements()) {
				String st = en.nextElement();
				pw.println(" <ENTRY Ref=\"" + st + "\">"
						+ used_translations.get(st) + "</ENTRY>");
			}
			pw.println("---");
			for (int i = 0; i < missing_translations.size(); i++) {
				pw.println(" <ENTRY Ref=\"" + missing_translations.get(i)
						+ "\">" + missing_translations.get(i) + "</ENTRY>");
			}
			pw.println("</LANG>");
			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// Loads the ENTRY elements of the xml resource "lang_tw" + lang into the translation table.
	public static void load_lang(Context activity, final String lang) {
		// getIdentifier returns 0 when no such resource exists; getXml then throws, the catch
		// below prints it, and the table stays as it was.
		int res_id = activity.getResources().getIdentifier("lang_tw" + lang,
				"xml", activity.getPackageName());

		try (XmlResourceParser rp = activity.getResources().getXml(res_id)) {

			String sRef = null;

			rp.next();
			int eventType = rp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				if (eventType == XmlPullParser.START_TAG
						&& rp.getName().equals("ENTRY")) {
					sRef = rp.getAttributeValue(null, "Ref");
				}

				// Any end tag clears sRef, so text outside an ENTRY is never stored.
				if (eventType == XmlPullParser.END_TAG) {
					sRef = null;
				}

				if (eventType == XmlPullParser.TEXT && sRef != null) {
					translations.put(sRef, rp.getText());
				}

				eventType = rp.next();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
