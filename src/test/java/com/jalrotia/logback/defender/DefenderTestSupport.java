/*
 * Test helper. runner builds a context with only property binding and the defender configuration,
 * turns the feature on, and adds the log.defender. prefix to each given setting. log builds an
 * INFO event for a named logger and returns the text LogbackCoreConverter produces for it. Tests
 * call log inside the runner's run callback, so events are converted while that context is live.
 */
package com.jalrotia.logback.defender;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.LoggingEvent;

import com.jalrotia.logback.defender.core.DefenderConfiguration;
import com.jalrotia.logback.defender.core.LogbackCoreConverter;

import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.ConfigurationPropertiesAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

/**
 * 测试辅助：以给定配置启动 DefenderConfiguration，并经 LogbackCoreConverter 转换日志事件
 */
public final class DefenderTestSupport {

    /**
     * SimpleDefenderStrategy 的配置前缀(后接 __常量名)
     */
    public static final String SIMPLE = "com.jalrotia.logback.defender.strategy.SimpleDefenderStrategy__";

    private DefenderTestSupport() {
    }

    /**
     * 开启 log-defender 的上下文
     *
     * @param properties 额外配置(log.defender. 之后的部分)
     * @return ApplicationContextRunner
     */
    public static ApplicationContextRunner runner(String... properties) {
        ApplicationContextRunner runner = new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(ConfigurationPropertiesAutoConfiguration.class, DefenderConfiguration.class))
                .withPropertyValues("log.defender.enable=true");
        // ApplicationContextRunner is immutable, so each withPropertyValues copy must be
        // reassigned; every setting is added on top of the enable flag.
        for (String property : properties) {
            runner = runner.withPropertyValues("log.defender." + property);
        }
        return runner;
    }

    /**
     * 以 loggerName 记录一条 INFO 日志，返回 %msg 的输出
     */
    public static String log(String loggerName, String format, Object... arguments) {
        Logger logger = ((LoggerContext) LoggerFactory.getILoggerFactory()).getLogger(loggerName);
        // The event is built directly instead of being logged, so no appender runs and the result
        // is only the converter's text for this one event.
        LoggingEvent event = new LoggingEvent(Logger.class.getName(), logger, Level.INFO, format, null, arguments);
        return new LogbackCoreConverter().convert(event);
    }
}
