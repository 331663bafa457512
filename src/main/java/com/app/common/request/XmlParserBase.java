/*
 * Drives an Android XmlPullParser over input, read as UTF-8, and forwards each event to
 * overridable hooks that do nothing by default. Subclasses read the current element through the
 * attribute and text helpers. These helpers work only while parse is running, because the parser
 * is created there.
 */
package com.app.common.request;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.app.common.util.ColorParser;

public abstract class XmlParserBase {
	
	/**
	 * stream to read from
	 */
	public InputStream input;
	/**
	 * called once when begin to parse
	 */
	protected void onStartDocument() {};
	/**
	 * called each time when tag start
	 */
	protected void onStartTag(String tagName) throws IOException, XmlPullParserException {};
	/**
	 * called while parsing on the text between startTag and endTag
	 */
	protected void onText() {};
	/**
	 * called each time when tag end
	 */
	protected void onEndTag(String tagName) {};
	/**
	 * when document end
	 */
	protected void onEndDocument() {};
	/**
	 * flag for whether finished parsing
	 */
	private boolean finished = false;
	
	private XmlPullParser parser = null;
	private int eventType = 0;
	
	public int getAttributeCount() {
		
		return parser.getAttributeCount();
	}
	public String getAttributeValue(int index) {
		return parser.getAttributeValue(index);
	}
	
	public int getIntAttribute(int index) {
		return ColorParser.parseInt(getAttributeValue(index));
	}
	public String getTagName() {
		return parser.getName();
	}
	
	/**
	 * nextText moves the parser to the element's end tag, so the loop's next call skips that
	 * END_TAG and onEndTag is not fired for an element read this way.
	 */
	public String readText() throws IOException, XmlPullParserException {
		return parser.nextText();
	}
	
	public int readInt() throws IOException, XmlPullParserException {
		return ColorParser.parseInt(parser.nextText());
	}
	
	public void parse() throws IOException, XmlPullParserException {
		// With no input, parse marks itself finished and returns without calling any hook.
		if (input == null) {
			finished = true;
			return;
		}
		parser = Xml.newPullParser();
		parser.setInput(input, "utf-8");
		eventType = parser.getEventType();
		while (XmlPullParser.END_DOCUMENT != eventType) {
			if (finished) return;
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				onStartDocument();
				break;
			case XmlPullParser.START_TAG:
				onStartTag(getTagName());
				break;
			case XmlPullParser.TEXT:
				onText();
				break;
			case XmlPullParser.END_TAG:
				onEndTag(getTagName());
				break;
			case XmlPullParser.END_DOCUMENT:
				onEndDocument();
				break;
			}
			eventType = parser.next();
		}
		// onEndDocument is called here once the loop reaches END_DOCUMENT, and then the stream is
		// closed.
		onEndDocument();
		input.close();
	}
}
