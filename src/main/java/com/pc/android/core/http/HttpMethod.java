/*
 * The two request methods BaseRequest supports; send uses name() as the HTTP verb.
 */
package com.pc.android.core.http;

public enum HttpMethod {
    GET, POST
}
