/*
 * Turns a configured string into a DefenderStrategy using one of two forms. A value of the form
 * enumClassPath__enumName is resolved through DefenderUtil.checkAndGetEnumInstance. Any other
 * value goes to DefenderUtil.checkAndGetInstance together with the Spring context. As a
 * GenericConverter, it declares its source and target types explicitly and returns a plain Object.
 */
package com.jalrotia.logback.defender.conerter;

import com.jalrotia.logback.defender.constant.DefenderConstant;
import com.jalrotia.logback.defender.strategy.DefenderStrategy;
import com.jalrotia.logback.defender.util.DefenderUtil;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;
import org.springframework.core.convert.TypeDescriptor;
import org.springframework.core.convert.converter.GenericConverter;

/**
 * DefenderStrategy - 配置化转换器
 */
public class DefenderStrategyConverter implements GenericConverter {
    
    private final ApplicationContext applicationContext;
    
    public DefenderStrategyConverter(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public Set<ConvertiblePair> getConvertibleTypes() {
        // Only the String to DefenderStrategy pair is advertised, and a new one-element set is
        // built on each call.
        ConvertiblePair convertiblePair = 
                new ConvertiblePair(String.class, DefenderStrategy.class);
        Set<ConvertiblePair> convertiblePairSet = new HashSet<>(1);
        convertiblePairSet.add(convertiblePair);
        return convertiblePairSet;
    }

    @Override
    public Object convert(Object source, TypeDescriptor sourceType,
                   TypeDescriptor targetType) {
        // String.valueOf turns a null source into the text "null", which holds no separator and so
        // goes to checkAndGetInstance.
        String sourceStr = String.valueOf(source);
        try {
            // 枚举支持:
            // 如果配置值中包含__，则按照enumClassPath__enumName的形式匹配。
            if (StringUtils.isNotBlank(sourceStr) && sourceStr.contains(DefenderConstant.ENUM_SPLIT_SIGN)) {
                // Only the first separator splits the value, and the offset skips its two
                // characters: "a.b.Level__MASK__X" gives class path "a.b.Level" and name
                // "MASK__X".
                int splitSignIndex = sourceStr.indexOf(DefenderConstant.ENUM_SPLIT_SIGN);
                return DefenderUtil.checkAndGetEnumInstance(sourceStr.substring(0, splitSignIndex),
                        sourceStr.substring(splitSignIndex + DefenderConstant.ENUM_SPLIT_SIGN.length()));
            } else {
                return DefenderUtil.checkAndGetInstance(sourceStr, DefenderStrategy.class, applicationContext);
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            throw new IllegalArgumentException("convert source[" + sourceStr + "] to DesensitizationStrategy Exception!", e);
        }
    }
}
