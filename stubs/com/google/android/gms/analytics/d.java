// Stand-in for the Google Analytics SDK's hit builders (obfuscated names "d", "d_2" and
// "a_2", as the app calls them): each builds a plain map of hit fields.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class d {

    static final String KEY_TYPE = "type";
    static final String TYPE_SCREEN_VIEW = "screenview";
    static final String TYPE_EVENT = "event";

    private d() {
    }

    /** Builds a screen-view hit. */
    public static class d_2 {

        private final Map<String, String> fields = new LinkedHashMap<String, String>();

        public d_2() {
            fields.put(KEY_TYPE, TYPE_SCREEN_VIEW);
        }

        /** Sets custom dimension {@code index}. */
        public d_2 a(int index, String value) {
            fields.put("cd" + index, value);
            return this;
        }

        public Map<String, String> a() {
            return new LinkedHashMap<String, String>(fields);
        }
    }

    /** Builds an event hit. */
    public static class a_2 {

        private final Map<String, String> fields = new LinkedHashMap<String, String>();

        public a_2() {
            fields.put(KEY_TYPE, TYPE_EVENT);
        }

        /** Category. */
        public a_2 a(String category) {
            fields.put("category", category);
            return this;
        }

        /** Action. */
        public a_2 b(String action) {
            fields.put("action", action);
            return this;
        }

        /** Label. */
        public a_2 c(String label) {
            fields.put("label", label);
            return this;
        }

        /** Value. */
        public a_2 a(long value) {
            fields.put("value", String.valueOf(value));
            return this;
        }

        public Map<String, String> a() {
            return new LinkedHashMap<String, String>(fields);
        }
    }
}
