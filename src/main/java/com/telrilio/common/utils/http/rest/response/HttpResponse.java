/*
 * Wraps the raw bytes of a 2xx body for CallBack.parse and can also hold a decoded form of them.
 */
package com.telrilio.common.utils.http.rest.response;

/**
 * The body of a successful answer, handed to CallBack.parse. A parser that decodes the bytes may
 * keep the text here with setContent.
 */
public class HttpResponse {

    /**
     * The array passed in is stored as is; it is empty, never null, when the server sent no body.
     */
    private final byte[] bytes;
    /**
     * Stays null unless a parser calls setContent, as RestCallback does.
     */
    private String content;

    public HttpResponse(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
