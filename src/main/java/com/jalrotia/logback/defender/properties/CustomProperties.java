package com.jalrotia.logback.defender.properties;

import com.jalrotia.logback.defender.defender.LogbackMessageDefender;

/**
 * 自定义脱敏处理类属性
 *
 */
public class CustomProperties {
    
    /**
     * CustomProperties 的 bean属性
     */
    private LogbackMessageDefender bean;
    
    /**
     * 获取 CustomProperties 的 自定义脱敏器(bean)
     * @return 获取 CustomProperties 的 自定义脱敏器(bean)
     */
    public LogbackMessageDefender getBean() {
        return bean;
    }
    
    /**
     * 设置 CustomProperties 的 自定义脱敏器(bean)
     * @param bean 自定义脱敏器(bean)
     */
    public void setBean(LogbackMessageDefender bean) {
        // The reference is stored as given; null is accepted and is not checked here.
        this.bean = bean;
    }
    
    @Override
    public String toString() {
        // The bean is printed under the label "defender", not its field name, so log output shows
        // "defender=".
        return "CustomProperties{" +
                "defender=" + bean +
                '}';
    }
}
