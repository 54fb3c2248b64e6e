package com.jalrotia.logback.defender.constant;

import java.time.format.DateTimeFormatter;

/**
 * 日志内容脱敏模块常量
 */
public abstract class DefenderConstant {

    /**
     * null
     */
    public static final String NULL = "null";

    /**
     * 对象前缀标记
     */
    public static final String OBJECT_PREFIX_SIGN = "{";

    /**
     * 字符串Json格式化标记
     */
    public static final String JSON_STRING_SIGN = "\"{";

    /**
     * 数组前缀标记
     */
    public static final String ARRAY_PREFIX_SIGN = "[";

    /**
     * 枚举格式的分割标记
     */
    public static final String ENUM_SPLIT_SIGN = "__";

    /**
     * 点标记
     */
    public static final String DOT_SIGN = ".";

    /**
     * 字符串json属性value的兼容处理 - 反斜杠 + 引号
     */
    public static final String BACKSLASH_QUOTATION_SIGN = "\\\"";

    /**
     * 字符串json属性value的兼容处理 - 引号
     */
    public static final String QUOTATION_SIGN = "\"";

    /**
     * 精确到小时的日期格式
     */
    public static final DateTimeFormatter TO_HOUR_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH");

    /**
     * 精确到秒的日期格式
     */
    public static final DateTimeFormatter TO_SECOND_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
}
