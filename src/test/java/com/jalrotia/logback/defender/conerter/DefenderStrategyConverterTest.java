/*
 * Checks that the strategy converter resolves the class-name__constant form to the enum constant
 * itself. It also checks that an enum not implementing DefenderStrategy is rejected, and that an
 * unknown class's ClassNotFoundException arrives wrapped in IllegalArgumentException.
 */
package com.jalrotia.logback.defender.conerter;

import com.jalrotia.logback.defender.strategy.SimpleDefenderStrategy;

import org.junit.jupiter.api.Test;

import static com.jalrotia.logback.defender.DefenderTestSupport.SIMPLE;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;

class DefenderStrategyConverterTest {

    @Test
    void convertsEnumFormAndRejectsOtherTypes() {
        // Only the text argument is exercised; the constructor argument and the other convert
        // arguments are passed as null.
        DefenderStrategyConverter converter = new DefenderStrategyConverter(null);
        assertThat(converter.convert(SIMPLE + "ID_CARD", null, null)).isSameAs(SimpleDefenderStrategy.ID_CARD);
        assertThatIllegalArgumentException().isThrownBy(() -> converter.convert("java.time.DayOfWeek__MONDAY", null, null))
                .withMessageContaining("must be implement DefenderStrategy");
        assertThatIllegalArgumentException().isThrownBy(() -> converter.convert("com.jalrotia.Missing", null, null))
                .withCauseInstanceOf(ClassNotFoundException.class);
    }
}
