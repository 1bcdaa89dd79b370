package com.teldelin.gamesdk.entity.http;

/**
 * One server reply: code is the reply's errno, message its errmsg and body its data as text.
 */
public class HttpResponse<T> {
    /**
     * All fields are final; a reply never changes after the background thread builds it.
     */
    private final int code;
    private final String message;
    private final T body;

    public HttpResponse(int code, String message, T body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getBody() {
        return body;
    }
}
