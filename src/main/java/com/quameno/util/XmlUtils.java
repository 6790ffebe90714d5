/*
 * Parses XML streams as UTF-8 with Android's pull parser. getCalendarThemes walks every start tag,
 * opening a new theme at each theme element and filling the current theme from the name, title,
 * thumbnail and preview elements. getDefaultCropStyle returns the text of the first crop-style
 * element.
 */
package com.quameno.util;

import android.util.Xml;

import com.quameno.application.setting.CalendarTheme;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the shipped XML files: calendar-themes.xml and app-config.xml.
 */
public class XmlUtils {

	/** The themes of calendar-themes.xml: theme elements with name, title, thumbnail and preview. */
	public static ArrayList<CalendarTheme> getCalendarThemes(InputStream in) throws IOException {
		ArrayList<CalendarTheme> themes = new ArrayList<CalendarTheme>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			CalendarTheme theme = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				// Child elements are matched by name, not by nesting, so each one goes to the most
				// recently opened theme.
				if ("theme".equals(tag)) {
					theme = new CalendarTheme();
					themes.add(theme);
				} else if ("name".equals(tag)) {
					// nextText consumes up to the element's end tag, so the loop's next() carries
					// on after it.
					theme.setName(parser.nextText());
				} else if ("title".equals(tag)) {
					theme.setTitle(parser.nextText());
				} else if ("thumbnail".equals(tag)) {
					theme.setThumbnail(parser.nextText());
				} else if ("preview".equals(tag)) {
					theme.setPreview(parser.nextText());
				}
			}
		} catch (XmlPullParserException e) {
			// Parser errors are rethrown as IOException so that callers handle a single exception
			// type.
			throw new IOException(e);
		}
		return themes;
	}

	/** The text of app-config.xml's crop-style element; empty without one. */
	public static String getDefaultCropStyle(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && "crop-style".equals(parser.getName())) {
				return parser.nextText();
			}
		}
		return "";
	}
}
