/*
 * Named int HTTP status codes that the web-service code compares responses against. As
 * compile-time constants they can also serve as switch case labels.
 */
package com.evvotra.webservice;

public class HTTPResponseCode {
    public static final int HTTP_SUCCESS_OK = 200;
    public static final int HTTP_CREATED = 201;
    public static final int HTTP_BAD_REQUEST = 400;
    public static final int HTTP_VALIDATION_ERROR = 422;
    public static final int HTTP_TOO_MANY_ATTEMPTS = 423;
    public static final int HTTP_UNAUTHENTICATED = 401;
    public static final int HTTP_UN_AUTHORIZED = 403;
    public static final int HTTP_NOT_FOUND = 404;
}
