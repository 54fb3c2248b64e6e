/*
 * Gives the default defenders a first pass through a list of plugin defenders, tried in order on
 * the same buffer. The first plugin that appends any text owns the line. The subclass's
 * doDesensitize runs only when no plugin appended anything.
 */
package com.jalrotia.logback.defender.defender;

import ch.qos.logback.classic.spi.ILoggingEvent;

import java.util.List;

/**
 * 支持短路脱敏处理类的默认脱敏器基类<br>
 * 依次调用短路脱敏处理类，第一个追加了内容的处理类即完成本条日志的脱敏；均未追加时才执行本脱敏器的处理
 */
public abstract class AbstractShortCircuitMessageDefender implements LogbackMessageDefender {

    /**
     * 短路脱敏处理类
     */
    private final List<LogbackMessageDefender> shortCircuitPlugins;

    protected AbstractShortCircuitMessageDefender(List<LogbackMessageDefender> shortCircuitPlugins) {
        this.shortCircuitPlugins = shortCircuitPlugins;
    }

    @Override
    public void desensitize(ILoggingEvent event, String message, StringBuilder toAppendTo) {
        // A null plugin list skips straight to doDesensitize.
        if (shortCircuitPlugins != null) {
            // The buffer may already hold text, so a plugin counts as a hit when the buffer grows
            // past this length, not when the buffer is merely non-empty.
            int length = toAppendTo.length();
            for (LogbackMessageDefender plugin : shortCircuitPlugins) {
                plugin.desensitize(event, message, toAppendTo);
                // The first plugin that appends anything has handled the line
                if (toAppendTo.length() > length) {
                    return;
                }
            }
        }
        doDesensitize(event, message, toAppendTo);
    }

    /**
     * 本脱敏器的脱敏处理(无短路脱敏处理类命中时调用)
     *
     * @param event 日志事件
     * @param message 原始日志内容(含{}占位符)
     * @param toAppendTo 脱敏后日志内容的追加目标
     */
    protected abstract void doDesensitize(ILoggingEvent event, String message, StringBuilder toAppendTo);
}
