/*
 * Binds the log.defender.* properties. Once every singleton exists, it builds the single
 * LogbackMessageDefender selected by opt and installs it, with the debug flag and the logger-name
 * prefix filters, into the static state of LogbackCoreConverter. The configuration is active only
 * when log.defender.enable is "true". It imports ConverterConfiguration so that strategy, provider
 * and custom-bean strings in the nested groups can be bound. Each opt value reads only its own
 * group: configJson, configString, configRegex or configCustom. An invalid setting throws from
 * afterSingletonsInstantiated, so it surfaces during context startup instead of at logging time.
 */
package com.jalrotia.logback.defender.core;

import com.jalrotia.logback.defender.conerter.ConverterConfiguration;
import com.jalrotia.logback.defender.defender.DefaultJsonMessageDefender;
import com.jalrotia.logback.defender.defender.DefaultRegexMessageDefender;
import com.jalrotia.logback.defender.defender.DefaultStringMessageDefender;
import com.jalrotia.logback.defender.defender.LogbackMessageDefender;
import com.jalrotia.logback.defender.properties.CustomProperties;
import com.jalrotia.logback.defender.properties.DefaultJsonProperties;
import com.jalrotia.logback.defender.properties.DefaultRegexProperties;
import com.jalrotia.logback.defender.properties.DefaultStringProperties;
import com.jalrotia.logback.defender.strategy.RegexDefenderStrategyProvider;
import com.jalrotia.logback.defender.util.DefenderUtil;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.CollectionUtils;

/**
 * 脱敏模块配置项
 */
@Configuration
@ConfigurationProperties(prefix = "log.defender")
@ConditionalOnProperty(name = "log.defender.enable", havingValue = "true")
@ImportAutoConfiguration(ConverterConfiguration.class)
public class DefenderConfiguration implements SmartInitializingSingleton {

    /**
     * 是否开启log-defender
     */
    private boolean enable = false;

    /**
     * 是否开启debug(开启debug会打印出脱敏错误堆栈)
     */
    private boolean debug = false;

    /**
     * 操作类型
     */
    private OptEnum opt = OptEnum.DEFAULT_JSON;

    /**
     * 只有在该集合中指定的前缀列表下的loggerName才会被做脱敏处理
     */
    private Set<String> includeLoggerPrefix = new HashSet<>();

    /**
     * 在该集合中指定的前缀列表下的loggerName不会被做脱敏处理
     */
    private Set<String> excludeLoggerPrefix = new HashSet<>();

    /**
     * 默认json脱敏配置项
     */
    @SuppressWarnings("SpellCheckingInspection")
    @NestedConfigurationProperty
    public DefaultJsonProperties configJson = new DefaultJsonProperties();

    /**
     * 默认string脱敏配置项
     */
    @NestedConfigurationProperty
    public DefaultStringProperties configString = new DefaultStringProperties();

    /**
     * 正则脱敏配置项
     */
    @NestedConfigurationProperty
    public DefaultRegexProperties configRegex = new DefaultRegexProperties();

    /**
     * 自定义脱敏配置项
     */
    @NestedConfigurationProperty
    public CustomProperties configCustom = new CustomProperties();

    /**
     * Spring creates the instance here and then fills the fields through the setters during
     * property binding.
     */
    public DefenderConfiguration() {
    }

    /**
     * {@inheritDoc}
     * 初始化脱敏器
     */
    @Override
    public void afterSingletonsInstantiated() {
        // Every switch branch either assigns this local or throws, so it is always set when the
        // static installation below runs.
        LogbackMessageDefender defender;
        switch (opt) {
            case DEFAULT_JSON:
                // The configured strategies go through DefenderUtil.unfold first, while the
                // short-circuit plugins and the hit-string-value-is-JSON flag are passed on as
                // read.
                defender = new DefaultJsonMessageDefender(
                        DefenderUtil.unfold(configJson.getStrategies()),
                        configJson.getShortCircuitPlugins(),
                        configJson.isHitStringValueIsJson()
                );
                break;
            case DEFAULT_STRING:
                Set<DefaultStringMessageDefender.KeyValueDelimiter> keyValueDelimiter = configString.getKeyValueDelimiter();
                // CollectionUtils.isEmpty treats a null set and an empty set alike, so both of
                // them fail startup with this message.
                if (CollectionUtils.isEmpty(keyValueDelimiter)) {
                    throw new IllegalArgumentException("Configuration item keyValueDelimiter cannot be empty.");
                }
                defender = new DefaultStringMessageDefender(
                        DefenderUtil.unfold(configString.getStrategies()),
                        configString.getShortCircuitPlugins(),
                        configString.isCompatBackslash(),
                        keyValueDelimiter
                );
                break;
            case DEFAULT_REGEX:
                RegexDefenderStrategyProvider strategyProvider = configRegex.getStrategyProvider();
                // An unset provider fails here with a NullPointerException carrying this message,
                // before provideRegexStrategyMap is called on it.
                Objects.requireNonNull(strategyProvider, "RegexDefenderStrategyProvider instance cannot be null.");
                // provideRegexStrategyMap is called only this once, at startup.
                defender = new DefaultRegexMessageDefender(
                        strategyProvider.provideRegexStrategyMap(),
                        configRegex.getShortCircuitPlugins()
                );
                break;
            case CUSTOM:
                // A null bean is reported as the property named in the message being unset.
                defender = configCustom.getBean();
                if (defender == null) {
                    throw new IllegalArgumentException(
                            "Please specify LogbackMessageDefender's impl by config [log.defender.config-custom.bean].");
                }
                break;
            default:
                // This branch is reached only for a constant not listed above. A null opt fails
                // earlier, because switching on a null enum throws NullPointerException.
                throw new IllegalArgumentException("Cannot recognize log.defender.opt [" + opt + "].");
            
        }
        // These are static setters, so a second context running in the same class loader would
        // overwrite the defender and the debug flag installed here.
        LogbackCoreConverter.setDebug(debug);
        LogbackCoreConverter.setDefender(defender);
        // Blank prefixes are dropped because startsWith("") is true for every logger name. The
        // prefixes are added to the existing static sets rather than replacing them.
        // LogbackCoreConverter masks a message only when its logger name starts with an include
        // prefix and with no exclude prefix. For example, with include {"com.a"} and exclude
        // {"com.a.web"}, com.a.dao is masked and com.a.web.Ctl is not. An empty include set masks
        // nothing.
        LogbackCoreConverter.addIncludePackagePrefix(includeLoggerPrefix.stream().filter(StringUtils::isNotBlank).collect(Collectors.toSet()));
        LogbackCoreConverter.addExcludePackagePrefix(excludeLoggerPrefix.stream().filter(StringUtils::isNotBlank).collect(Collectors.toSet()));
    }

    /**
     * 操作类型
     */
    public enum OptEnum {
        /** 针对json格式基于属性名称进行脱敏的默认处理 */
        DEFAULT_JSON,
        /** 针对key-value格式基于属性名称进行脱敏的默认处理 */
        DEFAULT_STRING,
        /** 针对正则规则进行脱敏的默认处理 */
        DEFAULT_REGEX,
        /** 自定义脱敏模块实现 */
        CUSTOM,
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
    
    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public OptEnum getOpt() {
        return opt;
    }

    public void setOpt(OptEnum opt) {
        this.opt = opt;
    }

    public Set<String> getIncludeLoggerPrefix() {
        return includeLoggerPrefix;
    }

    public void setIncludeLoggerPrefix(Set<String> includeLoggerPrefix) {
        this.includeLoggerPrefix = includeLoggerPrefix;
    }

    public Set<String> getExcludeLoggerPrefix() {
        return excludeLoggerPrefix;
    }

    public void setExcludeLoggerPrefix(Set<String> excludeLoggerPrefix) {
        this.excludeLoggerPrefix = excludeLoggerPrefix;
    }

    public DefaultJsonProperties getConfigJson() {
        return configJson;
    }

    public void setConfigJson(DefaultJsonProperties configJson) {
        this.configJson = configJson;
    }

    public DefaultStringProperties getConfigString() {
        return configString;
    }

    public void setConfigString(DefaultStringProperties configString) {
        this.configString = configString;
    }

    public DefaultRegexProperties getConfigRegex() {
        return configRegex;
    }

    public void setConfigRegex(DefaultRegexProperties configRegex) {
        this.configRegex = configRegex;
    }

    public CustomProperties getConfigCustom() {
        return configCustom;
    }

    public void setConfigCustom(CustomProperties configCustom) {
        this.configCustom = configCustom;
    }
}
