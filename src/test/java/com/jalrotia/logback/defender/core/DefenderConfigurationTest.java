/*
 * Checks when the defender configuration becomes active. A full application masks lines only when
 * the enable flag is set. A custom defender can be chosen by bean name. Startup fails with a
 * specific message when a chosen mode lacks its settings. CapturedOutput collects console output
 * so that the masked line from a real run can be checked.
 */
package com.jalrotia.logback.defender.core;

import ch.qos.logback.classic.spi.ILoggingEvent;

import com.jalrotia.logback.defender.defender.LogbackMessageDefender;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;

import static com.jalrotia.logback.defender.DefenderTestSupport.SIMPLE;
import static com.jalrotia.logback.defender.DefenderTestSupport.log;
import static com.jalrotia.logback.defender.DefenderTestSupport.runner;
import static org.assertj.core.api.Assertions.assertThat;

@ExtendWith(OutputCaptureExtension.class)
class DefenderConfigurationTest {

    /**
     * Stands for a user's application: it lives in its own package, so DefenderConfiguration comes
     * only from the jar's registration file.
     */
    @SpringBootApplication(scanBasePackages = "com.jalrotia.example")
    static class UserApplication {
    }

    @Test
    void startMasksLoggedLinesOnlyWhenEnabled(CapturedOutput output) {
        // Bracket notation keeps the dots in the strategy class name inside one map key, which
        // maps the PHONE_NUMBER strategy to the key phone.
        String strategy = "--log.defender.config-string.strategies.[" + SIMPLE + "PHONE_NUMBER]=phone";
        try (ConfigurableApplicationContext context = SpringApplication.run(UserApplication.class,
                "--log.defender.enable=true", "--log.defender.opt=DEFAULT_STRING", "--log.defender.include-logger-prefix=start.", strategy)) {
            // This logger name starts with the include prefix, so its line is masked and
            // 13812345678 is written as 138****5678.
            LoggerFactory.getLogger("start.user").info("phone={}", "13812345678");
            assertThat(output).contains("start.user - phone=138****5678");
        }
        // This second run omits the enable flag, so no DefenderConfiguration bean is created even
        // though a strategy is set.
        try (ConfigurableApplicationContext context = SpringApplication.run(UserApplication.class, strategy)) {
            assertThat(context.getBeansOfType(DefenderConfiguration.class)).isEmpty();
        }
    }

    @Test
    void customDefenderByBeanName() {
        // A lambda serves as a defender because the interface has a single method.
        LogbackMessageDefender upper = (ILoggingEvent event, String message, StringBuilder toAppendTo) ->
                toAppendTo.append(event.getFormattedMessage().toUpperCase());
        runner("opt=CUSTOM", "config-custom.bean=upperDefender", "include-logger-prefix=bean.")
                .withBean("upperDefender", LogbackMessageDefender.class, () -> upper)
                .run(context -> assertThat(log("bean.user", "name {}", "tom")).isEqualTo("NAME TOM"));
    }

    @Test
    void startupFailsOnMissingSettings() {
        // An empty delimiter setting, regex mode without a strategy provider, and custom mode
        // without a bean each stop startup with their own message.
        runner("opt=DEFAULT_STRING", "config-string.key-value-delimiter=")
                .run(context -> assertThat(context).getFailure().hasMessage("Configuration item keyValueDelimiter cannot be empty."));
        runner("opt=DEFAULT_REGEX")
                .run(context -> assertThat(context).getFailure().hasMessage("RegexDefenderStrategyProvider instance cannot be null."));
        runner("opt=CUSTOM")
                .run(context -> assertThat(context).getFailure().hasMessage(
                        "Please specify LogbackMessageDefender's impl by config [log.defender.config-custom.bean]."));
    }
}
