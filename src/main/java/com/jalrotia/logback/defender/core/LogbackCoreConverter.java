package com.jalrotia.logback.defender.core;

import ch.qos.logback.classic.pattern.MessageConverter;
import ch.qos.logback.classic.spi.ILoggingEvent;

import com.jalrotia.logback.defender.defender.LogbackMessageDefender;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The base class for converting a given Event object to String
 * <br /> Internal use only
 */
public class LogbackCoreConverter extends MessageConverter {
    
    /**
     * Logback creates instances of this converter from the pattern. All of them share the static
     * fields below, and DefenderConfiguration fills those fields.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(LogbackCoreConverter.class);

    /**
     * 脱敏处理器
     */
    private static LogbackMessageDefender defender;

    /**
     * 是否开启调试(打印脱敏异常日志)
     */
    private static boolean debug = false;

    /**
     * 只有在该集合中指定的前缀列表下的loggerName才会被做脱敏处理
     */
    private static final Set<String> INCLUDE_PACKAGE_PREFIX = new HashSet<>();

    /**
     * 在该集合中指定的前缀列表下的loggerName不会被做脱敏处理
     */
    private static final Set<String> EXCLUDE_PACKAGE_PREFIX = new HashSet<>();

    /**
     * Derived classes are expected to convert the given event to a string.
     *
     * @param event The event to convert
     * @return The content of the event as a string
     * @see MessageConverter#convert(ILoggingEvent)
     */
    @Override
    public String convert(ILoggingEvent event) {
        // A fresh builder per event keeps format's rollback on failure confined to this one
        // message.
        StringBuilder sb = new StringBuilder();
        format(event, sb);
        return sb.toString();
    }

    /**
     * 脱敏核心逻辑 <br/>
     * 1、如果defender为空，或者请求日志的loggerName在excludeLoggerPrefix列表中，则直接返回原始日志内容 <br/>
     * 2、如果请求日志的loggerName既不在includeLoggerPrefix列表中，也不在excludeLoggerPrefix列表中，则直接返回原始日志内容 <br/>
     * 3、如果需要脱敏，则在脱敏处理过程中如果抛出任何异常，则直接返回原始内容
     *
     * @param event event
     * @param toAppendTo toAppendTo
     */
    public void format(ILoggingEvent event, StringBuilder toAppendTo) {
        String message = event.getMessage();
        // A null raw message appends nothing, so the output is an empty string rather than "null".
        if (message == null) {
            return;
        }

        String loggerName = event.getLoggerName();
        //    判断是否需要脱敏
        boolean skip = (defender == null) || EXCLUDE_PACKAGE_PREFIX.stream().anyMatch(loggerName::startsWith);
        // The exclude list wins. A logger matching both lists is never masked, and a logger
        // matching neither is also left as is, because masking is opt-in through the include list.
        String formattedMessage = event.getFormattedMessage();
        if (skip) {
            toAppendTo.append(formattedMessage);
            return;
        }

        // 判断是否满足脱敏条件
        boolean needDesensitize = INCLUDE_PACKAGE_PREFIX.stream().anyMatch(loggerName::startsWith);
        // 如果需要脱敏，则在脱敏处理过程中如果抛出任何异常，则直接返回原始内容
        if (needDesensitize) {
            // The builder length is saved so that output from a defender that throws partway
            // through can be cut off. The plain formatted message then takes its place.
            int length = toAppendTo.length();
            try {
                // The defender receives the raw message with its placeholders, together with the
                // event, not the formatted text.
                defender.desensitize(event, message, toAppendTo);
            } catch (Throwable e) {
                // Any Throwable is caught, Errors included, so a failing defender never stops the
                // log line. Without debug the failure is silent.
                if (debug) {
                    LOGGER.error("\nLogbackCoreConverter occur exception.\n\tloggerName: {}\n\tformattedMessage: {}", loggerName, formattedMessage, e);
                }
                toAppendTo.setLength(length);
                toAppendTo.append(formattedMessage);
            }
        } else {
            toAppendTo.append(formattedMessage);
        }
    }

    /**
     * setDebug（本包类使用）
     *
     * @param debugTemp  debugTemp
     */
    static void setDebug(boolean debugTemp) {
        debug = debugTemp;
    }

    /**
     * setDefender（本包类使用）
     *
     * @param defenderTemp  defenderTemp
     */
    static void setDefender(LogbackMessageDefender defenderTemp) {
        defender = defenderTemp;
    }

    /**
     * addIncludePackagePrefix（本包类使用）
     *
     * @param prefixes  prefixes
     */
    static void addIncludePackagePrefix(Collection<String> prefixes) {
        INCLUDE_PACKAGE_PREFIX.addAll(prefixes);
    }

    /**
     * addExcludePackagePrefix（本包类使用）
     *
     * @param prefixes  prefixes
     */
    static void addExcludePackagePrefix(Collection<String> prefixes) {
        EXCLUDE_PACKAGE_PREFIX.addAll(prefixes);
    }
}
