/*
 * loadMySong walks every pull event of the given string and reads the text of any "name",
 * "artist", "duration" or "path" tag, at whatever depth it is nested. Other tags are skipped, and
 * when a tag repeats, the last one wins.
 */
package com.ralmelor.parsers;

import android.content.Context;
import android.util.Xml;

import com.ralmelor.models.MySong;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads back one MySong element as MySong.parseMeToXML writes it; entities such as "&amp;" that
 * it escaped are decoded by the XML parser.
 */
public class MySongParser {

    public MySongParser(Context context) {
    }

    public MySong loadMySong(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        MySong song = new MySong();
        // A tag that never appears leaves its field with MySong's default value.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG)
                continue;
            switch (parser.getName()) {
                case "name":
                    // nextText throws XmlPullParserException when the element holds child elements
                    // instead of text alone.
                    song.name = parser.nextText();
                    break;
                case "artist":
                    song.artist = parser.nextText();
                    break;
                case "duration":
                    // A duration that isn't a whole number throws NumberFormatException.
                    song.duration = Long.parseLong(parser.nextText());
                    break;
                case "path":
                    song.path = parser.nextText();
                    break;
            }
        }
        return song;
    }
}
