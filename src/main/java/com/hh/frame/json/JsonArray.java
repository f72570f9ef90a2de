/*
 * Wraps a minimal-json array so that elements can be appended, removed by index and iterated as
 * this package's JsonValue types. Adding unwraps the argument into the backing array, turning null
 * into JSON null. The iterator wraps each backing element as it is reached, so objects and arrays
 * met while iterating edit the same data.
 */
package com.hh.frame.json;

import java.util.Iterator;

/**
 * JSON 数组。遍历得到的元素与数组共享数据。
 */
public class JsonArray extends JsonValue implements Iterable<JsonValue> {

    public JsonArray() {
        this(new com.eclipsesource.json.JsonArray());
    }

    JsonArray(com.eclipsesource.json.JsonArray arr) {
        super(arr);
    }

    private com.eclipsesource.json.JsonArray arr() {
        return (com.eclipsesource.json.JsonArray) value;
    }

    @Override
    public JsonArray asArray() {
        return this;
    }

    public JsonArray add(JsonValue v) {
        arr().add(unwrap(v));
        return this;
    }

    public JsonArray remove(int index) {
        arr().remove(index);
        return this;
    }

    @Override
    public Iterator<JsonValue> iterator() {
        Iterator<com.eclipsesource.json.JsonValue> it = arr().iterator();
        return new Iterator<JsonValue>() {
            @Override
            public boolean hasNext() {
                return it.hasNext();
            }

            @Override
            public JsonValue next() {
                // Each call makes a fresh wrapper, so two passes give different wrapper objects
                // over the same backing values.
                return wrap(it.next());
            }
        };
    }
}
