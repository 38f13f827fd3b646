/*
 * Holds a JSON response with a result code and message, plus a nested value carrying a message,
 * status and level.
 */
package com.telrilio.noah.entries.http;

public class TestResult {
    public int code; //0成功，1失败
    public String message;
    public Value value;

    public static class Value {
        public String message;
        public int status;
        public int level;
    }
}
