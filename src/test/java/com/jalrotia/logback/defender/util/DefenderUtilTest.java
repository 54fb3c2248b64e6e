/*
 * Pins how DefenderUtil.doReplace uses a strategy's prefix count, suffix count and replacement
 * character, including input too short to keep both ends.
 */
package com.jalrotia.logback.defender.util;

import com.jalrotia.logback.defender.strategy.DefenderStrategy;
import com.jalrotia.logback.defender.strategy.SimpleDefenderStrategy;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

class DefenderUtilTest {

    @Test
    void doReplaceKeepsPrefixAndSuffix() {
        // Eleven characters, with three kept at the front and four at the back, leave four to
        // mask.
        assertThat(DefenderUtil.doReplace("13812345678", SimpleDefenderStrategy.PHONE_NUMBER)).isEqualTo("138****5678");
        // Too short to keep the suffix: masked to the end; no longer than the prefix: unchanged
        assertThat(DefenderUtil.doReplace("1381", SimpleDefenderStrategy.PHONE_NUMBER)).isEqualTo("138*");
        assertThat(DefenderUtil.doReplace("138", SimpleDefenderStrategy.PHONE_NUMBER)).isEqualTo("138");
        // Any DefenderStrategy implementation works, not just SimpleDefenderStrategy; one kept at
        // each end with # as the mask character gives T#m.
        DefenderStrategy hash = new DefenderStrategy() {
            @Override
            public String category() {
                return "hash";
            }

            @Override
            public int retainPrefixCount() {
                return 1;
            }

            @Override
            public int retainSuffixCount() {
                return 1;
            }

            @Override
            public char replaceChar() {
                return '#';
            }
        };
        assertThat(DefenderUtil.doReplace("Tom", hash)).isEqualTo("T#m");
    }
}
