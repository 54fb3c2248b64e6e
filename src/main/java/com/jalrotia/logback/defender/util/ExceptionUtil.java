/*
 * Renders an exception's stack trace as a String by printing it into a PrintWriter that wraps a
 * StringWriter.
 */
package com.jalrotia.logback.defender.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常util类
 *
 */
public class ExceptionUtil {
    
    /**
     * 获取堆栈信息
     *
     * @param e Exception
     * @return 堆栈信息
     */
    public static String getStackTraceMessage(Exception e) {
        try (StringWriter sw = new StringWriter()) {
            try (PrintWriter pw = new PrintWriter(sw)) {
                // The writers are flushed before reading, so the text is complete. A failure while
                // closing them is rethrown wrapped in RuntimeException.
                e.printStackTrace(pw);
                pw.flush();
                sw.flush();
                return sw.toString();
            }
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }
}
