/*
 * Wraps one minimal-json value by reference and serves as the base of JsonObject and JsonArray.
 * wrap picks the subclass from the kind of the value, and unwrap hands the backing value back,
 * mapping a null wrapper to JSON null. Data moved between wrappers is therefore shared, not
 * copied. asObject and asArray throw here and are overridden by the subclasses; the other methods
 * delegate to the backing value.
 */
package com.hh.frame.json;

import com.eclipsesource.json.WriterConfig;

/**
 * JSON 值。包装 minimal-json 的值（按引用），所以从对象中取出的子对象、子数组修改后父对象随之改变。
 */
public class JsonValue {
    /** 被包装的 minimal-json 值 */
    final com.eclipsesource.json.JsonValue value;

    JsonValue(com.eclipsesource.json.JsonValue value) {
        this.value = value;
    }

    /**
     * 包装 minimal-json 的值：对象得到 JsonObject，数组得到 JsonArray，null 引用得到 null。
     */
    static JsonValue wrap(com.eclipsesource.json.JsonValue v) {
        if (v == null) {
            return null;
        }
        if (v.isObject()) {
            return new JsonObject(v.asObject());
        }
        if (v.isArray()) {
            return new JsonArray(v.asArray());
        }
        // Strings, numbers, booleans and JSON null all get the plain wrapper, so asObject or
        // asArray on them throws.
        return new JsonValue(v);
    }

    /**
     * 取出被包装的 minimal-json 值，null 引用得到 JSON null。
     */
    static com.eclipsesource.json.JsonValue unwrap(JsonValue v) {
        return v == null ? com.eclipsesource.json.Json.NULL : v.value;
    }

    public JsonObject asObject() {
        throw new UnsupportedOperationException("Not an object: " + this);
    }

    public JsonArray asArray() {
        throw new UnsupportedOperationException("Not an array: " + this);
    }

    /**
     * 字符串值；JSON null 返回 null，其它类型返回其 JSON 文本。
     */
    public String asString() {
        if (value.isNull()) {
            return null;
        }
        // A string comes back without its quotes, and the number 5 comes back as the text 5.
        return value.isString() ? value.asString() : value.toString();
    }

    public boolean isNull() {
        return value.isNull();
    }

    public boolean isBoolean() {
        return value.isBoolean();
    }

    public boolean isNumber() {
        return value.isNumber();
    }

    public boolean isObject() {
        return value.isObject();
    }

    /**
     * 带缩进的 JSON 文本
     */
    public String toPrettyString() {
        return value.toString(WriterConfig.PRETTY_PRINT);
    }

    /**
     * 紧凑的 JSON 文本，可再次解析
     */
    @Override
    public String toString() {
        return value.toString();
    }
}
