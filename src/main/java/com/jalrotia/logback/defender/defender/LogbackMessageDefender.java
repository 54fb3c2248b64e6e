package com.jalrotia.logback.defender.defender;

import ch.qos.logback.classic.spi.ILoggingEvent;

/**
 * 日志内容脱敏器<br>
 * 自定义脱敏(opt=CUSTOM)及短路脱敏处理类均需实现本接口
 */
public interface LogbackMessageDefender {

    /**
     * 脱敏处理，并将脱敏后的日志内容追加到toAppendTo
     *
     * @param event 日志事件
     * @param message 原始日志内容(含{}占位符)
     * @param toAppendTo 脱敏后日志内容的追加目标
     */
    void desensitize(ILoggingEvent event, String message, StringBuilder toAppendTo);
}
