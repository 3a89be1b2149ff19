/*
 * Holds one request header name and value, fixed at construction; DownloadTask copies each pair
 * into the connection's request properties.
 */
package com.bellatia.libjee.utils;

/*
 * 헤더 정보를 easy하게 저장하기위한 클래스
 */
public final class HttpHeader {
    private String name;
    private String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return this.name;
    }

    public final String getValue() {
        return this.value;
    }
}
