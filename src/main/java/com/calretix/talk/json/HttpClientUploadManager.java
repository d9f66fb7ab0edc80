/*
 * Posts one file as a multipart form to the given URL and reads the XML reply into a PostResponse.
 * upload builds the form, runs the request on the calling thread with a fresh client, and blocks
 * until the reply arrives. It then hands the body text to parse, which walks the XML with a pull
 * parser and keeps the text of four known tags.
 */
package com.calretix.talk.json;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OSS 表单上传：表单字段在前，文件在最后（字段名 file），成功时返回的 XML 解析成 PostResponse
 */
public class HttpClientUploadManager {

    /**
     * Seconds, applied separately to connect, write and read.
     */
    private static final int TIME_OUT = 60;

    /**
     * 上传失败或返回内容不对时返回 null
     */
    public static PostResponse upload(String url, File file, HashMap<String, String> params) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are sent as empty strings; a HashMap gives no fixed order among the
                // fields.
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // Added after every param so the file is the last part; it is sent as
        // application/octet-stream under the file's own name.
        builder.addFormDataPart("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(TIME_OUT, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        Response response = client.newCall(request).execute();
        try {
            // A non-2xx status or a missing body gives null; an IOException from the call itself
            // is thrown to the caller.
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return parse(response.body().string());
        } finally {
            // Closing in finally releases the response on every path, including the early null
            // return.
            response.close();
        }
    }

    private static PostResponse parse(String xml) throws IOException {
        PostResponse result = new PostResponse();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // Name of the innermost open element. It is reset to null at each end tag, so text
            // after a closing tag is not taken for its parent.
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    String text = parser.getText();
                    // e.g. <Key>a/b.png</Key> sets key to "a/b.png"; an empty <Key></Key> produces
                    // no text event and leaves key null. Other tags are ignored.
                    if ("Location".equals(tag)) {
                        result.setLocation(text);
                    } else if ("Bucket".equals(tag)) {
                        result.setBucket(text);
                    } else if ("Key".equals(tag)) {
                        result.setKey(text);
                    } else if ("ETag".equals(tag)) {
                        result.setETag(text);
                    }
                }
            }
        } catch (XmlPullParserException e) {
            // Malformed XML yields null, not a half-filled object.
            e.printStackTrace();
            return null;
        }
        return result;
    }
}
