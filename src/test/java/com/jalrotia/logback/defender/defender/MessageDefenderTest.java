/*
 * Runs the three default defenders through the full configuration. It covers JSON masking of
 * objects and JSON-bearing strings, key-value masking with several delimiters and quoting styles,
 * and regex masking that a plugin can pre-empt. Each test uses its own logger prefix so that only
 * its loggers are included.
 */
package com.jalrotia.logback.defender.defender;

import ch.qos.logback.classic.spi.ILoggingEvent;

import com.jalrotia.logback.defender.strategy.DefenderStrategy;
import com.jalrotia.logback.defender.strategy.RegexDefenderStrategyProvider;
import com.jalrotia.logback.defender.strategy.SimpleDefenderStrategy;

import java.util.Map;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import static com.jalrotia.logback.defender.DefenderTestSupport.SIMPLE;
import static com.jalrotia.logback.defender.DefenderTestSupport.log;
import static com.jalrotia.logback.defender.DefenderTestSupport.runner;
import static org.assertj.core.api.Assertions.assertThat;

class MessageDefenderTest {

    record User(String name, String phone) {
    }

    /**
     * Named by class in the strategy-provider setting of the regex test.
     */
    public static class PhoneProvider implements RegexDefenderStrategyProvider {
        @Override
        public Map<Pattern, DefenderStrategy> provideRegexStrategyMap() {
            return Map.of(Pattern.compile("1[3-9]\\d{9}"), SimpleDefenderStrategy.PHONE_NUMBER);
        }
    }

    /**
     * Handles the lines that start with "claim" and appends nothing for the others.
     */
    public static class ClaimingPlugin implements LogbackMessageDefender {
        @Override
        public void desensitize(ILoggingEvent event, String message, StringBuilder toAppendTo) {
            // Appending nothing for other lines lets the regex defender run; appending anything
            // ends handling of that line.
            if (message.startsWith("claim")) {
                toAppendTo.append("claimed");
            }
        }
    }

    @Test
    void jsonMasksObjectsAndJsonStrings() {
        runner("opt=DEFAULT_JSON", "include-logger-prefix=json.", "config-json.hit-string-value-is-json=true",
                "config-json.strategies.[" + SIMPLE + "PHONE_NUMBER]=phone", "config-json.strategies.[" + SIMPLE + "NAME]=name")
                .run(context -> {
                    // The record is converted to a tree and masked by property name, and the null
                    // second argument prints as null.
                    assertThat(log("json.user", "user {} with {}", new User("Tom", "13812345678"), null))
                            .isEqualTo("user {\"name\":\"T*m\",\"phone\":\"138****5678\"} with null");
                    // The numeric phone becomes a masked string. data holds escaped JSON, which is
                    // parsed and masked in turn. [plain starts like an array but fails to parse,
                    // so it stays unchanged.
                    assertThat(log("json.user", "{} {}", "[{\"phone\":13812345678,\"data\":\"{\\\"name\\\":\\\"Tom\\\"}\"}]", "[plain"))
                            .isEqualTo("[{\"phone\":\"138****5678\",\"data\":\"{\\\"name\\\":\\\"T*m\\\"}\"}] [plain");
                });
    }

    @Test
    void stringMasksValuesAfterConfiguredDelimiters() {
        String[] strategies = {"opt=DEFAULT_STRING", "include-logger-prefix=string.",
            "config-string.strategies.[" + SIMPLE + "PHONE_NUMBER]=phone", "config-string.strategies.[" + SIMPLE + "NAME]=name",
            "config-string.strategies.[" + SIMPLE + "ID_CARD]=idCard"};
        runner(strategies).run(context -> {
            // The =, : and -> delimiters are all accepted by default. telephone is left alone
            // because the key cannot sit inside a longer word. 110101199003074512 keeps six
            // leading and four trailing characters.
            assertThat(log("string.user", "phone={}, name:{}, idCard -> {}; telephone={}", "13812345678", "Tom", "110101199003074512", "13812345678"))
                    .isEqualTo("phone=138****5678, name:T*m, idCard -> 110101********4512; telephone=13812345678");
            // Backslash-escaped quotes count as quotes by default, and a quoted value may hold
            // spaces, so Tom Lee becomes T*****e.
            assertThat(log("string.user", "{\\\"phone\\\":\\\"13812345678\\\",\"name\" : \"Tom Lee\"}"))
                    .isEqualTo("{\\\"phone\\\":\\\"138****5678\\\",\"name\" : \"T*****e\"}");
        });
        // With only COLON allowed and backslash quotes off, phone= is skipped. The escaped form
        // also fails, because a backslash now stands between the key and the colon.
        runner(strategies).withPropertyValues("log.defender.config-string.key-value-delimiter=COLON",
                "log.defender.config-string.compat-backslash=false").run(context ->
                assertThat(log("string.user", "phone=13812345678 phone:13812345678 {\\\"phone\\\":\\\"13812345678\\\"}"))
                        .isEqualTo("phone=13812345678 phone:138****5678 {\\\"phone\\\":\\\"13812345678\\\"}"));
    }

    @Test
    void regexMasksMatchesUnlessPluginHandlesLine() {
        runner("opt=DEFAULT_REGEX", "include-logger-prefix=regex.", "config-regex.strategy-provider=" + PhoneProvider.class.getName(),
                "config-regex.short-circuit-plugins=" + ClaimingPlugin.class.getName())
                .run(context -> {
                    assertThat(log("regex.user", "call {} or {}", "13812345678", "13900001111")).isEqualTo("call 138****5678 or 139****1111");
                    // The plugin appended claimed, so the regex defender never ran for that line.
                    assertThat(log("regex.user", "claim {}", "13812345678")).isEqualTo("claimed");
                });
    }
}
