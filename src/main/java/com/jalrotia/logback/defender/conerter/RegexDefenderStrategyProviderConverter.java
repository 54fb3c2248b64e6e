/*
 * Binds a configured string to a RegexDefenderStrategyProvider by passing the string, the target
 * type and the Spring context to DefenderUtil.checkAndGetInstance. DefenderConfiguration later
 * calls provideRegexStrategyMap on the bound provider.
 */
package com.jalrotia.logback.defender.conerter;

import com.jalrotia.logback.defender.strategy.RegexDefenderStrategyProvider;
import com.jalrotia.logback.defender.util.DefenderUtil;

import org.springframework.context.ApplicationContext;
import org.springframework.core.convert.converter.Converter;

/**
 * RegexDefenderStrategyProvider - 配置化转换器
 */
public class RegexDefenderStrategyProviderConverter implements Converter<String, RegexDefenderStrategyProvider> {
    
    private final ApplicationContext applicationContext;
    
    public RegexDefenderStrategyProviderConverter(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public RegexDefenderStrategyProvider convert(String source) {
        try {
            return DefenderUtil.checkAndGetInstance(source, RegexDefenderStrategyProvider.class, applicationContext);
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            // Reflection failures become an IllegalArgumentException that carries the source text
            // and the cause.
            throw new IllegalArgumentException("Convert convert [" + source + "] to RegexDefenderStrategyProvider.", e);
        }
    }
}
