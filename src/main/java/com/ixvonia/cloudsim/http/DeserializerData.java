/*
 * Gson adapter that turns a JSON date field into a Date: JSON numbers and digit-only strings are
 * read as epoch milliseconds, other text is tried against each pattern in turn, and text that no
 * pattern accepts throws JsonParseException.
 */
package com.ixvonia.cloudsim.http;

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
 * Reads the server's Date fields: epoch milliseconds, "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd".
 * An empty value gives null.
 */
public class DeserializerData implements JsonDeserializer<Date> {
    /**
     * The longer pattern comes first because parse ignores trailing text, so the date-only pattern
     * would accept a date-time and drop its time.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            return new Date(primitive.getAsLong());
        }
        String text = primitive.getAsString().trim();
        if (text.isEmpty()) {
            return null;
        }
        // A leading minus sign fails this test, so a negative value sent as a string reaches the
        // patterns and throws.
        if (text.matches("\\d+")) {
            return new Date(Long.parseLong(text));
        }
        for (String pattern : PATTERNS) {
            try {
                // A new formatter is made on each call because SimpleDateFormat is not
                // thread-safe; the text is read in the device's default time zone.
                return new SimpleDateFormat(pattern, Locale.US).parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        throw new JsonParseException("Unparseable date: " + text);
    }
}
