/*
 * Built-in DefenderStrategy constants, each fixing a category string, how many leading and
 * trailing characters to keep, and the mask character. DefenderUtil.doReplace reads these values
 * to mask a string.
 */
package com.jalrotia.logback.defender.strategy;

/**
 * 基本脱敏策略
 *
 */
public enum SimpleDefenderStrategy implements DefenderStrategy {
    
    /**
     * 姓名脱敏
     */
    NAME("name", 1, 1, '*'),
    
    /**
     * 账户号(全局统一)脱敏
     */
    ACCOUNT_NO("accountNo", 2, 2, '*'),
    
    /**
     * 电子邮件
     */
    EMAIL("email", 2, 7, '*'),
    
    /**
     * 身份证号
     */
    ID_CARD("idCard", 6, 4, '*'),
    
    /**
     * 手机/电话号码
     */
    PHONE_NUMBER("phoneNumber", 3, 4, '*'),
    
    /**
     * 详细地址
     */
    ADDRESS("address", 3, 4, '*'),
    ;
    
    private final String category;
    private final int retainPrefixCount;
    private final int retainSuffixCount;
    private final char replaceChar;
    
    /**
     * Example of how the counts are used: PHONE_NUMBER keeps 3 and 4, so doReplace turns the
     * 11-character "01234567890" into "012****7890". It replaces indices 3 to 7 with 4 stars.
     */
    SimpleDefenderStrategy(String category, int retainPrefixCount, int retainSuffixCount, char replaceChar) {
        this.category = category;
        this.retainPrefixCount = retainPrefixCount;
        this.retainSuffixCount = retainSuffixCount;
        this.replaceChar = replaceChar;
    }
    
    @Override
    public String category() {
        return category;
    }
    
    @Override
    public int retainPrefixCount() {
        return retainPrefixCount;
    }
    
    @Override
    public int retainSuffixCount() {
        return retainSuffixCount;
    }
    
    /**
     * Every constant passes '*', so this returns the same value as the interface default.
     * Overriding it lets a constant supply another character.
     */
    @Override
    public char replaceChar() {
        return replaceChar;
    }
}
