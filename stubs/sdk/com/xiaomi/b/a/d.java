// Stand-in for an obfuscated Mi SDK event base class (com.xiaomi.b.a.d) that com/xiaomi/b/a/b.java extends.
package com.xiaomi.b.a;

import org.json.JSONObject;

public class d {

    /** The event's JSON form, as a string ("" when it cannot be built). */
    public String mj() {
        JSONObject json = toJson();
        return json == null ? "" : json.toString();
    }

    /** Subclasses add their fields to this object. */
    public JSONObject toJson() {
        return new JSONObject();
    }
}
