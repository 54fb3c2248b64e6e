/*
 * Supplies a map from compiled regex Pattern to DefenderStrategy, which DefaultRegexProperties
 * holds as its strategyProvider.
 */
package com.jalrotia.logback.defender.strategy;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * 脱敏策略提供<br>
 * 提供正则表达式Pattern与DefenderStrategy的对应关系
 *
 */
public interface RegexDefenderStrategyProvider {
    
    Map<Pattern, DefenderStrategy> provideRegexStrategyMap();
}
