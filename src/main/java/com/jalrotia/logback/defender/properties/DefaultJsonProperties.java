/*
 * Holds the settings for the JSON message defender: a flag for treating String values as JSON, a
 * map from masking strategy to the field names it covers, and a list of short-circuit defenders.
 * It is a plain mutable bean, and each setter replaces a field outright.
 */
package com.jalrotia.logback.defender.properties;

import com.jalrotia.logback.defender.defender.LogbackMessageDefender;
import com.jalrotia.logback.defender.strategy.DefenderStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * {@link com.jalrotia.logback.defender.defender.DefaultJsonMessageDefender} 配置属性类
 *
 */
public class DefaultJsonProperties {
    
    /**
     * String类型是否认定为 json
     */
    private boolean hitStringValueIsJson = false;
    
    /**
     * 策略
     */
    private Map<DefenderStrategy, Set<String>> strategies;
    
    /**
     * 短路脱敏处理类
     */
    private List<LogbackMessageDefender> shortCircuitPlugins = new ArrayList<>();
    
    public boolean isHitStringValueIsJson() {
        return hitStringValueIsJson;
    }
    
    public void setHitStringValueIsJson(boolean hitStringValueIsJson) {
        this.hitStringValueIsJson = hitStringValueIsJson;
    }
    
    /**
     * The map starts as null and has no default. DefenderUtil.unfold returns null for a null or
     * empty map, so with nothing configured there is no field lookup at all.
     */
    public Map<DefenderStrategy, Set<String>> getStrategies() {
        return strategies;
    }
    
    public void setStrategies(Map<DefenderStrategy, Set<String>> strategies) {
        this.strategies = strategies;
    }
    
    /**
     * Returns the live list, not a copy, so adding to it changes this object. It starts empty, but
     * the setter can replace it with null.
     */
    public List<LogbackMessageDefender> getShortCircuitPlugins() {
        return shortCircuitPlugins;
    }
    
    public void setShortCircuitPlugins(List<LogbackMessageDefender> shortCircuitPlugins) {
        this.shortCircuitPlugins = shortCircuitPlugins;
    }
    
    @Override
    public String toString() {
        // The short-circuit plugins are left out of this text.
        return "DefaultJsonProperties{" +
                "hitStringValueIsJson=" + hitStringValueIsJson +
                ", strategies=" + strategies +
                '}';
    }
}
