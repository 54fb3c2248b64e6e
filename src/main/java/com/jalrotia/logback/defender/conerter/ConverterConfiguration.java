/*
 * Registers three converter beans marked @ConfigurationPropertiesBinding, so Spring Boot uses them
 * when it binds configuration properties. They turn a configured string into a
 * LogbackMessageDefender, a DefenderStrategy or a RegexDefenderStrategyProvider. Each converter
 * gets the injected ApplicationContext and passes it on to DefenderUtil when it resolves a value.
 * DefenderConfiguration pulls this class in through @ImportAutoConfiguration.
 */
package com.jalrotia.logback.defender.conerter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationPropertiesBinding;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Converter注册器
 */
@Configuration
public class ConverterConfiguration {

    /**
     * convert for {@link DefenderConverter}
     *
     * @param applicationContext applicationContext
     * @return DefenderConverter
     */
    @Bean
    @ConfigurationPropertiesBinding
    public DefenderConverter registerDesensitizationHandlerConverter(@Autowired final ApplicationContext applicationContext) {
        // Each factory method builds a new converter that holds the same injected context for its
        // lifetime. The other two factory methods do the same.
        return new DefenderConverter(applicationContext);
    }

    /**
     * convert for {@link DefenderStrategyConverter}
     *
     * @param applicationContext applicationContext
     * @return DefenderStrategyConverter
     */
    @Bean
    @ConfigurationPropertiesBinding
    public DefenderStrategyConverter registerDesensitizationStrategyConverter(@Autowired final ApplicationContext applicationContext) {
        return new DefenderStrategyConverter(applicationContext);
    }

    /**
     * convert for {@link RegexDefenderStrategyProviderConverter}
     *
     * @param applicationContext applicationContext
     * @return RegexDefenderStrategyProviderConverter
     */
    @Bean
    @ConfigurationPropertiesBinding
    public RegexDefenderStrategyProviderConverter
    registerRegexDefenderStrategyProviderConverter(@Autowired final ApplicationContext applicationContext) {
        return new RegexDefenderStrategyProviderConverter(applicationContext);
    }
}
