// Stand-in for gson's TypeToken under its shortened name (com.google.gson.b.a = com.google.gson.reflect.TypeToken).
package com.google.gson.b;

import com.google.gson.reflect.TypeToken;

public class a<T> extends TypeToken<T> {
    protected a() {
        super();
    }
}
