package com.jalrotia.logback.defender.properties;

import com.jalrotia.logback.defender.defender.LogbackMessageDefender;
import com.jalrotia.logback.defender.strategy.RegexDefenderStrategyProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link com.jalrotia.logback.defender.defender.DefaultRegexMessageDefender} 配置属性类
 *
 */
public class DefaultRegexProperties {
    
    /**
     * 策略提供者
     */
    private RegexDefenderStrategyProvider strategyProvider;
    
    /**
     * 短路脱敏处理类
     */
    private List<LogbackMessageDefender> shortCircuitPlugins = new ArrayList<>();
    
    /**
     * 获取 DefaultRegexProperties 的 strategyProvider
     * @return 获取 DefaultRegexProperties 的 strategyProvider
     */
    public RegexDefenderStrategyProvider getStrategyProvider() {
        return strategyProvider;
    }
    
    /**
     * 设置 DefaultRegexProperties 的 strategyProvider
     * @param strategyProvider strategyProvider
     */
    public void setStrategyProvider(RegexDefenderStrategyProvider strategyProvider) {
        // There is no default provider, so this stays null until it is set.
        this.strategyProvider = strategyProvider;
    }
    
    /**
     * 获取 DefaultRegexProperties 的 短路脱敏处理类
     * @return 获取 DefaultRegexProperties 的 短路脱敏处理类
     */
    public List<LogbackMessageDefender> getShortCircuitPlugins() {
        return shortCircuitPlugins;
    }
    
    /**
     * 设置 DefaultRegexProperties 的 短路脱敏处理类
     * @param shortCircuitPlugins 短路脱敏处理类
     */
    public void setShortCircuitPlugins(List<LogbackMessageDefender> shortCircuitPlugins) {
        // This replaces the list instead of adding to it; passing null swaps the empty default
        // list for null.
        this.shortCircuitPlugins = shortCircuitPlugins;
    }
    
    @Override
    public String toString() {
        // shortCircuitPlugins is left out, so plugin instances never show up when these properties
        // are printed.
        return "DefaultRegexProperties{" +
                "strategyProvider=" + strategyProvider +
                '}';
    }
}
