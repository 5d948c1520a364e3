/*
 * One pass over res/xml/settings.xml fills the Constants singleton from element attributes; an
 * absent attribute arrives as null. Categories are appended in file order and the list isn't
 * cleared, so calling this twice adds them twice.
 */
package com.ralmelor.parsers;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.ralmelor.R;
import com.ralmelor.helpers.Constants;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads res/xml/settings.xml: each setting element goes to Constants.settings by its name, each
 * category element adds one name to Constants.categories.
 */
public class SettingsParser {

    private final Context context;

    public SettingsParser(Context context) {
        this.context = context;
    }

    public void loadSettings() throws XmlPullParserException, IOException {
        XmlResourceParser parser = context.getResources().getXml(R.xml.settings);
        try {
            // Only start tags count; the text and end tags of these elements are skipped.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG)
                    continue;
                if ("setting".equals(parser.getName()))
                    Constants.getInstance().putValue(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
                else if ("category".equals(parser.getName()))
                    Constants.getInstance().categories.add(parser.getAttributeValue(null, "name"));
            }
        } finally {
            // Closed even when parsing throws.
            parser.close();
        }
    }
}
