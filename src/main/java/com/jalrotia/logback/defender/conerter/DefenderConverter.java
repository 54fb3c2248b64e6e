/*
 * Binds a configured string to a LogbackMessageDefender by passing the string, the target type and
 * the Spring context to DefenderUtil.checkAndGetInstance.
 */
package com.jalrotia.logback.defender.conerter;

import com.jalrotia.logback.defender.defender.LogbackMessageDefender;
import com.jalrotia.logback.defender.util.DefenderUtil;

import org.springframework.context.ApplicationContext;
import org.springframework.core.convert.converter.Converter;

/**
 * LogbackMessageDefender - 配置化转换器
 */
public class DefenderConverter implements Converter<String, LogbackMessageDefender> {
    
    private final ApplicationContext applicationContext;
    
    public DefenderConverter(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public LogbackMessageDefender convert(String source) {
        try {
            return DefenderUtil.checkAndGetInstance(source, LogbackMessageDefender.class, applicationContext);
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            // The checked reflection exceptions are wrapped in an unchecked
            // IllegalArgumentException that keeps the source text and the cause, because
            // Converter.convert declares no checked exceptions.
            throw new IllegalArgumentException("Convert convert [" + source + "] to LogbackMessageDefender.", e);
        }
    }
}
