/*
 * Pull-parses an upload response XML into a PostResponse, reading the Bucket, Location, Key and
 * ETag text.
 */
package com.calretix.talk.utils;

import com.calretix.talk.json.PostResponse;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 描述：解析预设的PostResponse响应XML
 */
public class CommonParserByPULL {

	public static PostResponse getResponse(InputStream inStream)
			throws Throwable {
		PostResponse pr = null;

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inStream, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			//判定为元素节点的处理办法
			case XmlPullParser.START_TAG:
				String tagName = parser.getName();
				// A PostResponse start tag creates the result, and any later PostResponse tag
				// replaces it. Child tags seen before any PostResponse tag are ignored.
				if ("PostResponse".equals(tagName)) {// 必须要找到指定元素
					pr = new PostResponse();
				}

				if (pr != null) {
					if ("Bucket".equals(tagName)) {//获取并且存储元素内容
						// nextText reads the element's text and leaves the parser on its end tag,
						// which the next call to next() steps past.
						pr.setBucket(parser.nextText());
					}
					if ("Location".equals(tagName)) {
						pr.setLocation(parser.nextText());
					}
					if ("Key".equals(tagName)) {
						pr.setKey(parser.nextText());
					}
					if ("ETag".equals(tagName)) {
						pr.setETag(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				String tagName2 = parser.getName();
				if ("PostResponse".equals(tagName2)) {
				}
				break;
			}
			eventType = parser.next();
		}
		// Null when the document has no PostResponse element.
		return pr;
	}
}
