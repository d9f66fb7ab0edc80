/*
 * Gson adapter that turns a JSON primitive into a Date, first trying an all-digit value as a
 * timestamp and then trying the text as a date-time.
 */
package com.calretix.talk.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 解析时间字段：数字按时间戳（10 位为秒，13 位为毫秒），文字按 yyyy-MM-dd HH:mm:ss
 */
public class DateDeserializer implements JsonDeserializer<Date> {

    /**
     * Largest 11-digit number: any digit string up to this is taken as seconds, and anything
     * larger as milliseconds.
     */
    private static final long MAX_SECONDS = 99999999999L;

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // A JSON null and a string that is blank after trim both give null rather than an error.
        if (json == null || json.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        String text = primitive.getAsString().trim();
        if (text.isEmpty()) {
            return null;
        }
        if (text.matches("\\d+")) {
            long time = Long.parseLong(text);
            // e.g. "1500000000" becomes 1500000000000 ms, while "1500000000000" is above
            // MAX_SECONDS and is used as is. Digit strings too long for a long make parseLong
            // throw NumberFormatException.
            return new Date(time <= MAX_SECONDS ? time * 1000 : time);
        }
        try {
            // A new format object is made on each call. Text that is not all digits and does not
            // parse, such as "-5", ends in JsonParseException.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text);
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
