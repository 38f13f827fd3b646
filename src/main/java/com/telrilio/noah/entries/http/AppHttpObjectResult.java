/*
 * Mutable holder with a getter and setter per field; isSuccess is true only for status 200, and
 * body stays an untyped Object that callers must convert.
 */
package com.telrilio.noah.entries.http;

/**
 * 接口返回的外层包装：状态、提示信息与数据体
 */
public class AppHttpObjectResult {

    private int status;
    private String message;
    private Object body;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getBody() {
        return body;
    }

    public void setBody(Object body) {
        this.body = body;
    }

    public boolean isSuccess() {
        return status == 200;
    }
}
