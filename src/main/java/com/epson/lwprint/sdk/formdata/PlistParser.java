/*
 * Parses an XML property list from a stream into nested Java objects: dict becomes a HashMap,
 * array an ArrayList, string a String, integer and real both a Float, data a Base64-decoded byte
 * array, date an Android Time, and true or false a Boolean. parse skips to the plist element and
 * hands its first child to parseRecursively, which dispatches by tag name and recurses through
 * parseDict and parseArray. Each step starts on a start tag and, through moveToNextTag, ends on
 * the next start tag or the end of the document, which the container loops rely on. Errors are
 * printed and give null instead of an exception.
 */
package com.epson.lwprint.sdk.formdata;

import android.text.TextUtils;
import android.text.format.Time;
import android.util.Base64;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PlistParser {
	
	/**
	 * Returns the element's text only when the parser is on a start tag named tag whose content is
	 * a text event followed directly by the end tag, otherwise null. A start tag of another name
	 * leaves the parser where it was.
	 */
	private static String getText(XmlPullParser parser, String tag) {
		String result = null;
		try {
			String name = null;
			int eventType;
			eventType = parser.getEventType();
			name = parser.getName();
			if (TextUtils.equals(name, tag) && eventType == XmlPullParser.START_TAG) {
				try {
					if (parser.next() == XmlPullParser.TEXT) {
						result = parser.getText();
					}
					else {
						// the tag's contents is invalid; the parser moves on to the next start
						// tag, as after a valid element
						moveToNextTag(parser);
						result = null;
						return result;
					}
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				final int nAfterText = parser.next();

				moveToNextTag(parser);

				if (TextUtils.equals(name, tag) && nAfterText == XmlPullParser.END_TAG) {
					return result;
				}

				// the tag's contents is invalid
				result = null;
				return result;
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Skips end tags and text; returns false once the end of the document is reached.
	 */
	private static boolean moveToNextTag(XmlPullParser parser) {
		int eventType = 0;
		try {
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.START_TAG && eventType != XmlPullParser.END_DOCUMENT) {
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return eventType != XmlPullParser.END_DOCUMENT;
	}

	/**
	 * When isClose is true, the finally block closes the stream on success and on failure alike.
	 */
	public static Object parse(final InputStream inputStream, final boolean isClose) {
		Object result = null;

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");

			// Skips everything before the plist element; its first child is the root value. A
			// document without one gives null.
			while (!TextUtils.equals(parser.getName(), TagPlist)) {
				if (parser.next() == XmlPullParser.END_DOCUMENT) return null;
			}

			// Steps off the plist start tag, so moveToNextTag lands on the root value instead of
			// staying on plist.
			parser.next();

			moveToNextTag(parser);
			result = parseRecursively(parser);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			if (isClose) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	private static List<Object> parseArray(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		List<Object> result = new ArrayList<Object>();

		parser.next();
		if (moveToNextTag(parser) == false) {
			return null;
		}

		// Children share the depth of the first one. After the last child, moveToNextTag skips the
		// closing tags and lands on a shallower start tag or the end of the document, which ends
		// the loop.
		int depth = parser.getDepth();
		while (parser.getDepth() == depth) {
			Object obj = parseRecursively(parser);
			// Null children, such as unknown tags, are dropped, so later indices shift down.
			if (obj != null) {
				result.add(obj);
			}
		}

		return result;
	}

	private static Map<String, Object> parseDict(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		Map<String, Object> result = new HashMap<String, Object>();

		parser.next();
		if (moveToNextTag(parser) == false) {
			return null;
		}

		int depth = parser.getDepth();
		while (parser.getDepth() == depth) {
			// Each entry is a key element followed by its value element; an entry whose key or
			// value is null is dropped.
			String key = getText(parser, TagKey);
			Object object = parseRecursively(parser);
			if (key != null && object != null) {
				result.put(key, object);
			}
		}

		return result;
	}

	private static Object parseRecursively(XmlPullParser parser) {
		Object result = null;

		try {

			int type = parser.getEventType();

			if (type != XmlPullParser.START_TAG) {
				return null;
			}

			String tagName = parser.getName();

			if (TextUtils.equals(tagName, TagDict)) {
				result = parseDict(parser);
			}
			else if (TextUtils.equals(tagName, TagArray)) {
				result = parseArray(parser);
			}
			else {
				String text = getText(parser, tagName);
				if (TextUtils.equals(tagName, TagString)) {
					result = text;
				}
				else if (TextUtils.equals(tagName, TagInteger)) {
					// Integers are returned as Float too, so values beyond float precision are
					// rounded: 16777217 becomes 16777216.
					result = Float.parseFloat(text);
				}
				else if (TextUtils.equals(tagName, TagReal)) {
					result = Float.parseFloat(text);
				}
				else if (TextUtils.equals(tagName, TagData)) {
					result = Base64.decode(text, Base64.DEFAULT);
				}
				else if (TextUtils.equals(tagName, TagDate)) {
					result = new Time();
					// Removes colons and dashes to give the compact form Time.parse reads.
					text = text.replaceAll("[:-]", "");
					((Time) result).parse(text);
				}
				else if (TextUtils.equals(tagName, TagTrue)
						|| TextUtils.equals(tagName, TagFalse)) {
					// The value is carried by the tag name itself.
					result = Boolean.parseBoolean(tagName);
				}
			}

			// Leaves the parser on the next start tag, as the container loops expect.
			moveToNextTag(parser);

		} catch (Exception e) {
			// Any failure, such as a bad number, bad Base64 or missing text, gives null for this
			// element only.
			e.printStackTrace();
			return null;
		}

		return result;
	}

	private static final String TagPlist = "plist";
	private static final String TagDict = "dict";
	private static final String TagString = "string";
	private static final String TagKey = "key";
	private static final String TagDate = "date";
	private static final String TagInteger = "integer";
	private static final String TagReal = "real";
	private static final String TagData = "data";
	private static final String TagArray = "array";
	private static final String TagTrue = "true";
	private static final String TagFalse = "false";
}
