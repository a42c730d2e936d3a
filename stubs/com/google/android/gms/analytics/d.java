// Stand-in for the shortened name of HitBuilders; d.a is the event builder.
package com.google.android.gms.analytics;

import java.util.Map;

public class d {

    public static class a {
        private final HitBuilders.EventBuilder builder;

        public a() {
            builder = new HitBuilders.EventBuilder();
        }

        public a(String category, String action) {
            builder = new HitBuilders.EventBuilder(category, action);
        }

        public a a(String category) {
            builder.a(category);
            return this;
        }

        public a b(String action) {
            builder.b(action);
            return this;
        }

        public a c(String label) {
            builder.c(label);
            return this;
        }

        public a a(long value) {
            builder.setValue(value);
            return this;
        }

        public Map<String, String> a() {
            return builder.build();
        }
    }
}
