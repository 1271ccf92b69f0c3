/*
 * Receives either a request's result object or its failure code and message.
 */
package com.pc.android.core.callback;

/**
 * Result of a request, delivered on the main thread.
 */
public interface RequestCallback {

    void onSuccess(Object result);

    void onFailure(int code, String message);
}
