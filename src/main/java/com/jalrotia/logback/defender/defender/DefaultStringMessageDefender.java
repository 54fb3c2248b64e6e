/*
 * Finds configured keys followed by a delimiter in the formatted line and masks only the value
 * with that key's strategy. One regex, built in the constructor, covers every key and delimiter.
 * doDesensitize copies the text between matches unchanged. When there are no keys the pattern is
 * null and the line passes through as it is.
 */
package com.jalrotia.logback.defender.defender;

import ch.qos.logback.classic.spi.ILoggingEvent;

import com.jalrotia.logback.defender.constant.DefenderConstant;
import com.jalrotia.logback.defender.strategy.DefenderStrategy;
import com.jalrotia.logback.defender.util.DefenderUtil;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;

/**
 * 针对key-value格式基于属性名称进行脱敏的默认脱敏器(opt=DEFAULT_STRING)
 */
public class DefaultStringMessageDefender extends AbstractShortCircuitMessageDefender {

    /**
     * 属性名称与脱敏策略的对应关系
     */
    private final Map<String, DefenderStrategy> keyStrategyMap;

    /**
     * 匹配 key + 分隔符 + value 的正则
     */
    private final Pattern keyValuePattern;

    public DefaultStringMessageDefender(Map<String, DefenderStrategy> keyStrategyMap,
                                        List<LogbackMessageDefender> shortCircuitPlugins,
                                        boolean compatBackslash,
                                        Set<KeyValueDelimiter> keyValueDelimiter) {
        super(shortCircuitPlugins);
        this.keyStrategyMap = keyStrategyMap;
        // No keys: nothing to match
        this.keyValuePattern = CollectionUtils.isEmpty(keyStrategyMap) ? null : buildPattern(keyStrategyMap.keySet(), compatBackslash, keyValueDelimiter);
    }

    /**
     * 构建匹配正则：完整的key(可带引号) + 空格 + 分隔符 + 空格 + value(带引号时到闭合引号为止，否则到分隔字符为止)
     */
    private static Pattern buildPattern(Set<String> keys, boolean compatBackslash, Set<KeyValueDelimiter> keyValueDelimiter) {
        // The backslash quote goes first so that it wins over the plain quote
        String quote = compatBackslash
                ? Pattern.quote(DefenderConstant.BACKSLASH_QUOTATION_SIGN) + "|" + Pattern.quote(DefenderConstant.QUOTATION_SIGN)
                : Pattern.quote(DefenderConstant.QUOTATION_SIGN);
        // Keys and delimiter signs are quoted so that any regex characters in them match
        // literally, then joined as alternatives.
        String key = keys.stream().map(Pattern::quote).collect(Collectors.joining("|"));
        String delimiter = keyValueDelimiter.stream().map(d -> Pattern.quote(d.sign)).collect(Collectors.joining("|"));
        // The lookarounds stop a key from matching inside a longer word, so telephone never
        // matches phone. An optional quote after the key allows the "phone": form. A quoted value
        // ends lazily at the same quote that opened it, so name : "Tom Lee" masks Tom Lee as a
        // whole. An unquoted value runs until a comma, semicolon, whitespace, ampersand or closing
        // bracket.
        return Pattern.compile("(?<![\\w$])(?<key>" + key + ")(?![\\w$])(?:" + quote + ")?\\s*(?:" + delimiter + ")\\s*"
                + "(?:(?<quote>" + quote + ")(?<quoted>.*?)\\k<quote>|(?<plain>[^,;\\s&)\\]}]+))");
    }

    @Override
    protected void doDesensitize(ILoggingEvent event, String message, StringBuilder toAppendTo) {
        String formattedMessage = event.getFormattedMessage();
        if (keyValuePattern == null) {
            toAppendTo.append(formattedMessage);
            return;
        }
        Matcher matcher = keyValuePattern.matcher(formattedMessage);
        int last = 0;
        while (matcher.find()) {
            // Exactly one of the quoted and plain groups takes part in a match, depending on
            // whether an opening quote was found.
            String group = matcher.group("quote") != null ? "quoted" : "plain";
            // Copy up to the value, then the masked value
            toAppendTo.append(formattedMessage, last, matcher.start(group))
                    .append(DefenderUtil.doReplace(matcher.group(group), keyStrategyMap.get(matcher.group("key"))));
            // last points just past the masked value, so a closing quote and the text after it are
            // copied by the next append.
            last = matcher.end(group);
        }
        toAppendTo.append(formattedMessage, last, formattedMessage.length());
    }

    /**
     * key-value对应分隔符
     */
    public enum KeyValueDelimiter {
        /** 冒号 */
        COLON(":"),
        /** 等号 */
        EQUAL("="),
        /** 箭头 */
        ARROW("->"),
        ;

        /**
         * 分隔符号
         */
        private final String sign;

        KeyValueDelimiter(String sign) {
            this.sign = sign;
        }
    }
}
