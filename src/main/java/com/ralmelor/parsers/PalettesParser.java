/*
 * loadPalettes appends to Constants.palettes without clearing it first, so a second call adds
 * every palette again. Each color element goes to the palette element opened most recently before
 * it.
 */
package com.ralmelor.parsers;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.ralmelor.R;
import com.ralmelor.helpers.Constants;
import com.ralmelor.models.Palette;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads res/xml/palettes.xml into Constants.palettes, in file order: one Palette per palette
 * element, its colours as hex without '#'.
 */
public class PalettesParser {

    private final Context context;

    public PalettesParser(Context context) {
        this.context = context;
    }

    public void loadPalettes() throws XmlPullParserException, IOException {
        XmlResourceParser parser = context.getResources().getXml(R.xml.palettes);
        // Color elements that come before the first palette element are skipped.
        Palette palette = null;
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG)
                    continue;
                if ("palette".equals(parser.getName())) {
                    palette = new Palette();
                    palette.name = parser.getAttributeValue(null, "name");
                    // The size before the add, so index equals the palette's position in the list:
                    // the first gets 0, the second 1.
                    palette.index = Constants.getInstance().palettes.size();
                    Constants.getInstance().palettes.add(palette);
                } else if ("color".equals(parser.getName()) && palette != null) {
                    palette.colors.add(parser.getAttributeValue(null, "value"));
                }
            }
        } finally {
            // XmlResourceParser holds the compiled resource and has to be closed, even when
            // parsing throws.
            parser.close();
        }
    }
}
