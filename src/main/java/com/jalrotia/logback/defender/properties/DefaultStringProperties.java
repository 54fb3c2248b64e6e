/*
 * Holds the settings for the string message defender: backslash compatibility (on by default), a
 * strategy-to-field-names map, the set of key-value delimiters to recognise, and short-circuit
 * defenders. The delimiter set defaults to COLON, EQUAL and ARROW, built through newSet while the
 * object is constructed, so each instance gets its own set.
 */
package com.jalrotia.logback.defender.properties;

import com.jalrotia.logback.defender.defender.DefaultStringMessageDefender;
import com.jalrotia.logback.defender.defender.LogbackMessageDefender;
import com.jalrotia.logback.defender.strategy.DefenderStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@link com.jalrotia.logback.defender.defender.DefaultStringMessageDefender} 配置属性类
 *
 */
public class DefaultStringProperties {
    
    /**
     * 是否兼容反斜杠场景
     */
    private boolean compatBackslash = true;
    
    /**
     * 策略
     */
    private Map<DefenderStrategy, Set<String>> strategies;
    
    /**
     * key-value对应分隔符
     *
     */
    private Set<DefaultStringMessageDefender.KeyValueDelimiter> keyValueDelimiter = newSet(new DefaultStringMessageDefender.KeyValueDelimiter[]{
        DefaultStringMessageDefender.KeyValueDelimiter.COLON,
        DefaultStringMessageDefender.KeyValueDelimiter.EQUAL,
        DefaultStringMessageDefender.KeyValueDelimiter.ARROW
    });
    
    /**
     * 短路脱敏处理类
     */
    private List<LogbackMessageDefender> shortCircuitPlugins = new ArrayList<>();
    
    /**
     * A null array gives an empty, mutable HashSet. Otherwise the elements are copied into a
     * HashSet, which drops duplicates and does not keep order. For example, {COLON, COLON, EQUAL}
     * gives a set of 2.
     */
    public static <T> Set<T> newSet(T[] array) {
        if (array == null) {
            return new HashSet<>();
        }
        return new HashSet<>(Arrays.asList(array));
    }
    
    public boolean isCompatBackslash() {
        return compatBackslash;
    }
    
    public void setCompatBackslash(boolean compatBackslash) {
        this.compatBackslash = compatBackslash;
    }
    
    /**
     * Null until set. Field names come from this map after DefenderUtil.unfold flattens it.
     */
    public Map<DefenderStrategy, Set<String>> getStrategies() {
        return strategies;
    }
    
    public void setStrategies(Map<DefenderStrategy, Set<String>> strategies) {
        this.strategies = strategies;
    }
    
    public List<LogbackMessageDefender> getShortCircuitPlugins() {
        return shortCircuitPlugins;
    }
    
    public void setShortCircuitPlugins(List<LogbackMessageDefender> shortCircuitPlugins) {
        this.shortCircuitPlugins = shortCircuitPlugins;
    }
    
    public Set<DefaultStringMessageDefender.KeyValueDelimiter> getKeyValueDelimiter() {
        return keyValueDelimiter;
    }
    
    /**
     * Replaces the default three-delimiter set as a whole rather than adding to it, so a set with
     * only EQUAL leaves COLON and ARROW unrecognised.
     */
    public void setKeyValueDelimiter(
        Set<DefaultStringMessageDefender.KeyValueDelimiter> keyValueDelimiter) {
        this.keyValueDelimiter = keyValueDelimiter;
    }
    
    @Override
    public String toString() {
        // The delimiters and short-circuit plugins are left out of this text.
        return "DefaultStringProperties{" +
                "compatBackslash=" + compatBackslash +
                ", strategies=" + strategies +
                '}';
    }
}
