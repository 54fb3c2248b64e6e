/*
 * Masks log arguments by property name. Each argument is turned into text, and an object becomes a
 * Jackson tree whose values under configured names are replaced through DefenderUtil.doReplace.
 * The message pattern is then filled with these texts. When hitStringValueIsJson is on, strings
 * that look like JSON are parsed, masked and written back. This covers JSON nested inside string
 * values as well.
 */
package com.jalrotia.logback.defender.defender;

import ch.qos.logback.classic.spi.ILoggingEvent;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.jalrotia.logback.defender.constant.DefenderConstant;
import com.jalrotia.logback.defender.strategy.DefenderStrategy;
import com.jalrotia.logback.defender.util.DefenderUtil;

import java.util.List;
import java.util.Map;

import org.slf4j.helpers.MessageFormatter;

/**
 * 针对json格式基于属性名称进行脱敏的默认脱敏器(opt=DEFAULT_JSON)
 */
public class DefaultJsonMessageDefender extends AbstractShortCircuitMessageDefender {

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * 属性名称与脱敏策略的对应关系
     */
    private final Map<String, DefenderStrategy> keyStrategyMap;

    /**
     * String类型是否认定为 json
     */
    private final boolean hitStringValueIsJson;

    public DefaultJsonMessageDefender(Map<String, DefenderStrategy> keyStrategyMap,
                                      List<LogbackMessageDefender> shortCircuitPlugins,
                                      boolean hitStringValueIsJson) {
        super(shortCircuitPlugins);
        this.keyStrategyMap = keyStrategyMap;
        this.hitStringValueIsJson = hitStringValueIsJson;
    }

    @Override
    protected void doDesensitize(ILoggingEvent event, String message, StringBuilder toAppendTo) {
        Object[] arguments = event.getArgumentArray();
        // With no key map or no arguments there is nothing to match, so the plain formatted line
        // is written.
        if (keyStrategyMap == null || arguments == null) {
            toAppendTo.append(event.getFormattedMessage());
            return;
        }
        Object[] rendered = new Object[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            rendered[i] = render(arguments[i]);
        }
        // The pattern is filled with the rendered texts rather than the original objects, so an
        // object appears as masked JSON. For example, User(Tom, 13812345678) under keys name and
        // phone gives {"name":"T*m","phone":"138****5678"}.
        toAppendTo.append(MessageFormatter.arrayFormat(message, rendered).getMessage());
    }

    /**
     * 将日志参数转为脱敏后的文本
     */
    private String render(Object argument) {
        if (argument == null) {
            return DefenderConstant.NULL;
        }
        if (argument instanceof String) {
            return maskJsonString((String) argument);
        }
        // Scalars carry no property name to match, so they print as they are.
        if (argument instanceof Number || argument instanceof Boolean || argument instanceof Character || argument instanceof Enum) {
            return String.valueOf(argument);
        }
        try {
            // Any other object is converted to a tree, masked and serialized. A serialization
            // failure leaves desensitize as IllegalArgumentException.
            return OBJECT_MAPPER.writeValueAsString(mask(null, OBJECT_MAPPER.valueToTree(argument)));
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * hitStringValueIsJson开启时，将json格式的字符串解析、脱敏后再写回json；否则原样返回
     */
    private String maskJsonString(String value) {
        // Only text that starts with the object or array prefix is tried as JSON. Other strings
        // are returned without a parse attempt.
        if (!hitStringValueIsJson
                || !(value.startsWith(DefenderConstant.OBJECT_PREFIX_SIGN) || value.startsWith(DefenderConstant.ARRAY_PREFIX_SIGN))) {
            return value;
        }
        try {
            return OBJECT_MAPPER.writeValueAsString(mask(null, OBJECT_MAPPER.readTree(value)));
        } catch (JsonProcessingException e) {
            // Not JSON after all: keep the text as it is
            return value;
        }
    }

    /**
     * 遍历json树脱敏
     *
     * @param name 所属属性名称(数组元素及根节点为null)
     * @param node 节点
     * @return 脱敏后的节点
     */
    private JsonNode mask(String name, JsonNode node) {
        // A strategy applies only to a named property with a scalar value. A number or boolean
        // becomes masked text, so phone 13812345678 turns into the string 138****5678. A matched
        // name holding an object or array is walked instead.
        DefenderStrategy strategy = name == null ? null : keyStrategyMap.get(name);
        if (strategy != null && (node.isTextual() || node.isNumber() || node.isBoolean())) {
            return TextNode.valueOf(DefenderUtil.doReplace(node.asText(), strategy));
        }
        // An unmatched string may itself hold JSON, so it goes back through maskJsonString, which
        // recurses into mask.
        if (node.isTextual()) {
            return TextNode.valueOf(maskJsonString(node.asText()));
        }
        if (node.isObject()) {
            // Object properties are replaced in place through the entry setters. Array elements
            // are passed a null name, so only object properties are ever matched by key.
            node.properties().forEach(entry -> entry.setValue(mask(entry.getKey(), entry.getValue())));
        } else if (node.isArray()) {
            ArrayNode arrayNode = (ArrayNode) node;
            for (int i = 0; i < arrayNode.size(); i++) {
                arrayNode.set(i, mask(null, arrayNode.get(i)));
            }
        }
        return node;
    }
}
