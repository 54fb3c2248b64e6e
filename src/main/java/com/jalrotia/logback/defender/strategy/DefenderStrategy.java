package com.jalrotia.logback.defender.strategy;

/**
 * 脱敏策略<br>
 * 如需扩展请新建一个枚举类实现本接口即可 <br>
 * 本接口用于规范脱敏处理的方式：
 * <ul>
 *   <li>category：一串自定义的string分类标记值</li>
 *   <li>retainPrefixCount：不替换的前缀字符数</li>
 *   <li>retainSuffixCount：不替换的后缀字符数</li>
 *   <li>replaceChar：脱敏符号</li>
 * </ul>
 *
 */
public interface DefenderStrategy {
    
    /**
     * Put Your Custom Category
     * @return Put Your Custom Category
     */
    String category();
    
    /**
     * 不替换的前缀字符数
     * @return 不替换的前缀字符数
     */
    int retainPrefixCount();
    
    /**
     * 不替换的后缀符号数
     * @return 不替换的后缀符号数
     */
    int retainSuffixCount();
    
    /**
     * 脱敏字符，默认为 '*'
     * @return 脱敏字符
     */
    default char replaceChar() {
        // Implementations that don't override this get '*'. DefenderUtil.doReplace fills the
        // middle of the value with this character.
        return '*';
    }
}
