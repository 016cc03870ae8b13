/*
 * Generic callback: one call delivers both the value and the WErrorCode that describes the
 * outcome.
 */
package com.zensatia.ads.sdk.common;

import com.zensatia.ads.sdk.WErrorCode;

/**
 * Receives the result of an asynchronous SDK call together with its error code.
 */
public interface Callback<T> {
    void onResult(T result, WErrorCode code);
}
