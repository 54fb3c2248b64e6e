/*
 * Checks the converter's routing. Loggers under the include prefix but not under the longer
 * exclude prefix go through the custom defender. All other loggers get the plain formatted line.
 */
package com.jalrotia.logback.defender.core;

import ch.qos.logback.classic.spi.ILoggingEvent;

import com.jalrotia.logback.defender.defender.LogbackMessageDefender;

import org.junit.jupiter.api.Test;

import static com.jalrotia.logback.defender.DefenderTestSupport.log;
import static com.jalrotia.logback.defender.DefenderTestSupport.runner;
import static org.assertj.core.api.Assertions.assertThat;

class LogbackCoreConverterTest {

    /**
     * Writes "masked", or part of a line and then throws for a message holding "boom".
     */
    public static class MarkingDefender implements LogbackMessageDefender {
        @Override
        public void desensitize(ILoggingEvent event, String message, StringBuilder toAppendTo) {
            toAppendTo.append("masked");
            if (message.contains("boom")) {
                throw new IllegalStateException("boom");
            }
        }
    }

    @Test
    void masksIncludedLoggersOnlyAndFallsBackToPlainLine() {
        // Here the custom bean setting is given a class name rather than a bean name.
        runner("opt=CUSTOM", "config-custom.bean=" + MarkingDefender.class.getName(),
                "include-logger-prefix=conv.in", "exclude-logger-prefix=conv.in.out")
                .run(context -> {
                    assertThat(log("conv.in.user", "id {}", 7)).isEqualTo("masked");
                    assertThat(log("conv.in.out.user", "id {}", 7)).isEqualTo("id 7");
                    assertThat(log("conv.other", "id {}", 7)).isEqualTo("id 7");
                    // The defender appends text and then throws, yet the expected result is the
                    // plain line, so the partial output must not reach the result.
                    assertThat(log("conv.in.user", "boom {}", 7)).isEqualTo("boom 7");
                });
    }
}
