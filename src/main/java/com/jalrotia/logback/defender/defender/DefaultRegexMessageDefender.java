/*
 * Masks the fully formatted line by running every configured pattern over it and replacing each
 * match with what its strategy produces. Each pattern works on the output of the previous one, so
 * a later pattern can match text that an earlier replacement wrote.
 */
package com.jalrotia.logback.defender.defender;

import ch.qos.logback.classic.spi.ILoggingEvent;

import com.jalrotia.logback.defender.strategy.DefenderStrategy;
import com.jalrotia.logback.defender.util.DefenderUtil;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 基于正则规则的默认脱敏器(opt=DEFAULT_REGEX)
 */
public class DefaultRegexMessageDefender extends AbstractShortCircuitMessageDefender {

    /**
     * 正则表达式与脱敏策略的对应关系
     */
    private final Map<Pattern, DefenderStrategy> regexStrategyMap;

    public DefaultRegexMessageDefender(Map<Pattern, DefenderStrategy> regexStrategyMap,
                                       List<LogbackMessageDefender> shortCircuitPlugins) {
        super(shortCircuitPlugins);
        this.regexStrategyMap = regexStrategyMap;
    }

    @Override
    protected void doDesensitize(ILoggingEvent event, String message, StringBuilder toAppendTo) {
        String result = event.getFormattedMessage();
        if (regexStrategyMap != null) {
            // Patterns are applied one after another, in the map's order
            for (Map.Entry<Pattern, DefenderStrategy> entry : regexStrategyMap.entrySet()) {
                DefenderStrategy strategy = entry.getValue();
                // quoteReplacement keeps any dollar signs or backslashes in the masked text from
                // being read as group references. For example, 13812345678 becomes 138****5678.
                result = entry.getKey().matcher(result).replaceAll(
                        match -> Matcher.quoteReplacement(DefenderUtil.doReplace(match.group(), strategy)));
            }
        }
        toAppendTo.append(result);
    }
}
