/*
 * Extends the parent's JSON form with four public event fields, stored under eventId, eventType,
 * eventTime and eventContent.
 */
package com.xiaomi.b.a;

import org.json.JSONException;
import org.json.JSONObject;

public class b extends d {
    public String MY;
    public long MX;
    public String MV;
    public int MW;

    @Override
    public String mj() {
        return super.mj();
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            if (json == null)
                return null;
            json.put("eventId", MV);
            json.put("eventType", MW);
            json.put("eventTime", MX);
            json.put("eventContent", MY);
            return json;
        } catch (JSONException e) {
            com.xiaomi.a.a.a.c.a(e);
        }
        return null;
    }
}
