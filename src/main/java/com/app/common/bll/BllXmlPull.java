package com.app.common.bll;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.Serializable;

/**
 * Base of the legacy XML replies. Subclasses read their elements in startTag/endTag; this class
 * reads the common resultinfo (attributes by position: code, text, flag) and page (current page,
 * size, total, more) elements. Parsed objects are saved whole as the cache of their request.
 */
public abstract class BllXmlPull implements Serializable {

    private static final long serialVersionUID = 1L;

    public CResult mResult = new CResult();
    public CPage mPage;
    public String mLanguage;

    private transient XmlPullParser mParser;

    /** Whether the reply held nothing to show. */
    public abstract boolean isEmpty();

    protected void startTag(String tag) throws Exception {
        if ("resultinfo".equals(tag)) {
            int count = getAttributeCount();
            if (count > 0) {
                mResult.mResultCode = getAttributeValueInt(0);
            }
            if (count > 1) {
                mResult.mResultText = getAttributeValue(1);
            }
            if (count > 2) {
                mResult.mResultFlag = getAttributeValueInt(2);
            }
        } else if ("page".equals(tag) && getAttributeCount() > 0) {
            CPage page = new CPage();
            page.set(getAttributeValueInt(0), getAttributeValueInt(1), getAttributeValueInt(2),
                    getAttributeValueInt(3) == 1);
            mPage = page;
        }
    }

    protected void endTag(String tag) throws Exception {
    }

    protected int getAttributeCount() {
        return mParser.getAttributeCount();
    }

    protected String getAttributeValue(int index) {
        return index < mParser.getAttributeCount() ? mParser.getAttributeValue(index) : null;
    }

    protected int getAttributeValueInt(int index) {
        return toInt(getAttributeValue(index));
    }

    /** The text of the current element; the parser moves past it. */
    protected String getText() throws Exception {
        String text = mParser.nextText();
        return text == null ? "" : text.trim();
    }

    protected int getTextInt() throws Exception {
        return toInt(getText());
    }

    /** Reads the whole reply (UTF-8). */
    void parse(InputStream in) throws Exception {
        mParser = Xml.newPullParser();
        mParser.setInput(in, "UTF-8");
        int event = mParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                startTag(mParser.getName());
            } else if (event == XmlPullParser.END_TAG) {
                endTag(mParser.getName());
            }
            event = mParser.next();
        }
        mParser = null;
    }

    private static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
