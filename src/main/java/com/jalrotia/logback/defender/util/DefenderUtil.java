/*
 * Static helpers for the defenders. doReplace masks the middle of a string by a strategy's
 * keep-prefix and keep-suffix counts, building the mask with getReplacerString.
 * checkAndGetInstance and checkAndGetEnumInstance turn configured strings into objects, through
 * this class's ClassLoader or a Spring bean lookup. unfold flattens a strategy-to-field-set map
 * into a field-to-strategy lookup. The ClassLoader is the only state shared between calls.
 */
package com.jalrotia.logback.defender.util;

import com.jalrotia.logback.defender.constant.DefenderConstant;
import com.jalrotia.logback.defender.strategy.DefenderStrategy;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * Defender 转换util
 *
 */
public class DefenderUtil {
    
    /**
     * 当前ClassLoader
     */
    private static final ClassLoader CLASS_LOADER = DefenderUtil.class.getClassLoader();
    
    /**
     * 根据脱敏策略脱敏
     * @param str 待脱敏字符串
     * @param strategy 脱敏策略
     * @return 脱敏后的字符串
     */
    public static String doReplace(String str, DefenderStrategy strategy) {
        int startIndex = strategy.retainPrefixCount();
        // Null passes through, and so does any string no longer than the prefix. For example, NAME
        // keeps 1, so a one-character value is returned unchanged.
        if (str == null || str.length() <= startIndex) {
            return str;
        }
        int suffixCount = strategy.retainSuffixCount();
        // Worked case: NAME (1, 1) on "ab" gives diffLength 2-1-1=0, so endIndex is 2 and the
        // result is "a*". The kept suffix is masked instead.
        int diffLength = str.length() - startIndex - suffixCount;
        // 剩余长度不足以保留后缀时，从前缀之后一直替换到末尾
        int endIndex = diffLength <= 0 ? str.length() : str.length() - suffixCount;
        char replaceChar = strategy.replaceChar();
        String replaceString = getReplacerString(replaceChar, endIndex - startIndex);
        // The mask is endIndex-startIndex characters long, so the result has the same length as
        // the input.
        return new StringBuilder(str).replace(startIndex, endIndex, replaceString).toString();
    }
    
    /**
     * 重复拼接一个字符
     * @param replacer 待重复的字符
     * @param length 重复次数
     * @return 重复拼接的String
     */
    public static String getReplacerString(char replacer, int length) {
        // Zero gives an empty string. A negative length makes the StringBuilder constructor throw
        // NegativeArraySizeException. From doReplace the length is always positive, because the
        // length check has already passed.
        StringBuilder result = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            result.append(replacer);
        }
        return result.toString();
    }
    
    /**
     * 校验并获取实例
     * @param source          实例来源可以是：完全限定类名、spring中bean名称
     * @param targetClazz     目标类（预期的最底部接口或父类）
     * @param applicationContext spring ApplicationContext
     * @param <T>             指定类型
     * @return                该实例
     * @throws ClassNotFoundException ClassNotFoundException
     */
    @SuppressWarnings("unchecked")
    public static <T> T checkAndGetInstance(String source, Class<T> targetClazz, ApplicationContext applicationContext)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        if (StringUtils.isBlank(source)) {
            throw new IllegalArgumentException("Source[" + source + "] must not be blank.");
        }
        // The presence of a dot decides the path: "com.example.Foo" is loaded as a class, while
        // "myDefender" is looked up as a bean. A bean name containing a dot would therefore be
        // treated as a class name.
        if (source.contains(DefenderConstant.DOT_SIGN)) {
            Class<?> clazz = CLASS_LOADER.loadClass(source);
            // The type is checked before anything is instantiated. A mismatch throws
            // IllegalArgumentException.
            Assert.isAssignable(targetClazz, clazz, "Clazz[" + clazz + "] must be " + targetClazz + "'s sub class.");
            // Needs an accessible no-arg constructor and creates a new instance on every call. The
            // bean path below returns whatever the context holds.
            return (T) clazz.newInstance();
        }
        // Spring's getBean throws if no bean has that name, so an unknown name fails here.
        Object obj = applicationContext.getBean(source);
        Assert.notNull(obj, "Cannot load spring-bean [" + source + "] from ApplicationContext.");
        Assert.isAssignable(targetClazz, obj.getClass(), "clazz[" + obj.getClass() + "] must be " + targetClazz + "'s sub class.");
        return (T) obj;
    }
    
    /**
     * 校验并获取枚举实例
     * @param fullClassName enum全限定类名
     * @param item          实例名
     * @return              该枚举实例
     * @throws ClassNotFoundException ClassNotFoundException
     */
    public static DefenderStrategy checkAndGetEnumInstance(String fullClassName, String item) throws ClassNotFoundException {
        if (StringUtils.isAnyBlank(fullClassName, item)) {
            throw new IllegalArgumentException("classLongName[" + fullClassName + "] and item[" + item + "] must not be blank.");
        }
        Class<?> clazz =  CLASS_LOADER.loadClass(fullClassName);
        // Only enum classes are accepted, because the item is resolved by constant name.
        Assert.isTrue(clazz.isEnum(), "clazz[" + clazz + "] is not Enum.");
        @SuppressWarnings("unchecked")
        Class<Enum> targetClass = (Class<Enum>) clazz;
        // Throws IllegalArgumentException when item is not a constant name. The match is
        // case-sensitive: "PHONE_NUMBER" resolves on SimpleDefenderStrategy, but "phoneNumber"
        // does not.
        Enum enumObj =  Enum.valueOf(targetClass, item);
        if (enumObj instanceof DefenderStrategy) {
            return (DefenderStrategy) enumObj;
        }
        throw new IllegalArgumentException("enum[" + targetClass + "] must be implement DefenderStrategy.");
    }
    
    /**
     * 将复合属性对展开为基本脱敏属性对
     * @param strategies 复合脱敏策略属性
     * @return 将复合属性对展开为基本脱敏属性对
     */
    public static Map<String, DefenderStrategy> unfold(Map<DefenderStrategy, Set<String>> strategies) {
        // Null or empty input returns null, not an empty map, so callers must check for null.
        if (CollectionUtils.isEmpty(strategies)) {
            return null;
        }
        Map<String, DefenderStrategy> keyStrategyMap = new HashMap<>(16);
        for (Map.Entry<DefenderStrategy, Set<String>> entry : strategies.entrySet()) {
            DefenderStrategy strategy = entry.getKey();
            Set<String> fieldSet = entry.getValue();
            if (fieldSet == null || fieldSet.isEmpty()) {
                // 若配置的字段集合为空则跳过
                continue;
            }
            // A field listed under two strategies keeps whichever one this loop reaches last. That
            // depends on the input map's iteration order.
            for (String desensitizationField : fieldSet) {
                keyStrategyMap.put(desensitizationField, strategy);
            }
        }
        return keyStrategyMap;
    }
}
