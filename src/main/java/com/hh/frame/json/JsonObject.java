/*
 * Gives typed reads and chainable writes over a wrapped minimal-json object. Every read goes
 * through the backing object's get. get and getString wrap the result, so a missing key yields
 * null. getBoolean, getDouble and getInt instead test the kind of the value and fall back to a
 * default (false or 0) when the key is missing or the value has another kind. Writes unwrap
 * JsonValue arguments into the backing object and return this, so calls can be chained.
 */
package com.hh.frame.json;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON 对象。get 对不存在的键返回 null；取出的子对象是同一份数据的视图。
 */
public class JsonObject extends JsonValue {

    public JsonObject() {
        this(new com.eclipsesource.json.JsonObject());
    }

    JsonObject(com.eclipsesource.json.JsonObject obj) {
        super(obj);
    }

    private com.eclipsesource.json.JsonObject obj() {
        return (com.eclipsesource.json.JsonObject) value;
    }

    @Override
    public JsonObject asObject() {
        return this;
    }

    /**
     * @return 键对应的值，不存在时为 null；对象值返回 JsonObject，数组值返回 JsonArray
     */
    public JsonValue get(String name) {
        return wrap(obj().get(name));
    }

    /**
     * @return 字符串值；键不存在或值为 null 时返回 null，其它类型返回其 JSON 文本
     */
    public String getString(String name) {
        JsonValue v = get(name);
        return v == null ? null : v.asString();
    }

    /**
     * @return 布尔值；键不存在或不是布尔值时为 false
     */
    public boolean getBoolean(String name) {
        return getBoolean(name, false);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        com.eclipsesource.json.JsonValue v = obj().get(name);
        return v != null && v.isBoolean() ? v.asBoolean() : defaultValue;
    }

    /**
     * @return 整数值；键不存在时为 0
     */
    public int getInt(String name) {
        // The double read is truncated toward zero, so 3.9 becomes 3 and -3.9 becomes -3; a
        // missing or non-numeric value gives 0.
        return (int) getDouble(name);
    }

    /**
     * @return 小数值；键不存在时为 0
     */
    public double getDouble(String name) {
        com.eclipsesource.json.JsonValue v = obj().get(name);
        return v != null && v.isNumber() ? v.asDouble() : 0;
    }

    public boolean contains(String name) {
        // A key that holds JSON null still counts as present, because only a missing key makes get
        // return a null reference.
        return obj().get(name) != null;
    }

    /**
     * @return 键名列表（副本，遍历时可修改对象）
     */
    public List<String> names() {
        return new ArrayList<>(obj().names());
    }

    public JsonObject add(String name, String value) {
        obj().add(name, value);
        return this;
    }

    public JsonObject add(String name, boolean value) {
        obj().add(name, value);
        return this;
    }

    public JsonObject add(String name, double value) {
        obj().add(name, value);
        return this;
    }

    /**
     * A null value is stored as JSON null through unwrap.
     */
    public JsonObject add(String name, JsonValue value) {
        obj().add(name, unwrap(value));
        return this;
    }

    /**
     * 设置键的值（已存在则替换）
     *
     * @return 本对象
     */
    public JsonObject set(String name, String value) {
        obj().set(name, value);
        return this;
    }

    public JsonObject set(String name, JsonValue value) {
        obj().set(name, unwrap(value));
        return this;
    }

    public JsonObject remove(String name) {
        obj().remove(name);
        return this;
    }
}
