/*
 * Walks the XML resource event by event and turns each item start tag into a WpMenu entry wherever
 * it sits, so items nested in a submenu join the same flat menu. Parser and I/O errors become
 * InflateException, and the parser is closed on every path.
 */
package com.lansavik.baseui.view.menu;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.view.InflateException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads a res/menu XML into a {@link WpMenu}. The form is Android's:
 * {@code <menu><item android:id android:title android:icon android:visible android:enabled
 * android:showAsAction/></menu>}. An item with showAsAction "never" goes to the list above
 * the bar; all others stand on the bar.
 */
public class WpMenuInflater {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    /** The value aapt gives showAsAction="never". */
    private static final int SHOW_AS_ACTION_NEVER = 0;

    private final Context context;

    public WpMenuInflater(Context context) {
        this.context = context;
    }

    public void inflate(int menuRes, WpMenu menu) {
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(menuRes);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName()))
                    readItem(parser, menu);
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            throw new InflateException("Error inflating menu XML", e);
        } catch (IOException e) {
            throw new InflateException("Error inflating menu XML", e);
        } finally {
            if (parser != null)
                parser.close();
        }
    }

    private void readItem(XmlResourceParser parser, WpMenu menu) {
        Resources res = context.getResources();
        // A missing id reads as 0; items sharing an id replace one another through WpMenu.add.
        int id = parser.getAttributeResourceValue(ANDROID_NS, "id", 0);

        CharSequence title;
        // A title naming a string resource is loaded from it; otherwise the raw attribute text is
        // used, which is null when the attribute is absent.
        int titleRes = parser.getAttributeResourceValue(ANDROID_NS, "title", 0);
        if (titleRes != 0)
            title = res.getText(titleRes);
        else
            title = parser.getAttributeValue(ANDROID_NS, "title");

        Drawable icon = null;
        int iconRes = parser.getAttributeResourceValue(ANDROID_NS, "icon", 0);
        if (iconRes != 0)
            icon = res.getDrawable(iconRes);

        WpMenuItem item = menu.add(id, title, icon);
        // Absent visible and enabled attributes default to true.
        item.setVisible(parser.getAttributeBooleanValue(ANDROID_NS, "visible", true));
        item.setEnabled(parser.getAttributeBooleanValue(ANDROID_NS, "enabled", true));
        // A missing attribute reads as -1, so items without showAsAction stand on the bar, as does
        // every value other than SHOW_AS_ACTION_NEVER.
        int showAsAction = parser.getAttributeIntValue(ANDROID_NS, "showAsAction", -1);
        item.setMainItem(showAsAction != SHOW_AS_ACTION_NEVER);
    }
}
