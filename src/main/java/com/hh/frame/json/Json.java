package com.hh.frame.json;

/**
 * JSON 入口：解析交给 minimal-json，结果包装成本包的类型。
 */
public final class Json {
    private Json() {
    }

    /**
     * 解析 JSON 文本。格式错误时抛出 minimal-json 的 ParseException（非受检异常）。
     */
    public static JsonValue parse(String text) {
        return JsonValue.wrap(com.eclipsesource.json.Json.parse(text));
    }
}
