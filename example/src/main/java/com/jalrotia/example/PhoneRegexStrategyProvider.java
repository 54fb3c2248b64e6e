/*
 * Supplies a single pattern for the regex defender: any run of eleven digits that starts with 1
 * and then a digit from 3 to 9 is masked with the PHONE_NUMBER strategy.
 */
package com.jalrotia.example;

import com.jalrotia.logback.defender.strategy.DefenderStrategy;
import com.jalrotia.logback.defender.strategy.RegexDefenderStrategyProvider;
import com.jalrotia.logback.defender.strategy.SimpleDefenderStrategy;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * 示例正则脱敏策略提供者：手机号按PHONE_NUMBER脱敏
 */
public class PhoneRegexStrategyProvider implements RegexDefenderStrategyProvider {

    @Override
    public Map<Pattern, DefenderStrategy> provideRegexStrategyMap() {
        // Map.of returns an immutable map, so callers cannot add to this entry.
        return Map.of(Pattern.compile("1[3-9]\\d{9}"), SimpleDefenderStrategy.PHONE_NUMBER);
    }
}
