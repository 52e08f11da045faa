/*
 * Stand-in for the ZY SDK (sign-in, billing and events, served by no registry): the one callback
 * through which the SDK answers, by answer type.
 */
package com.zhangyou.sdk.api;

public interface ZYCallback {
    <T> void onResult(int type, boolean isOk, T result);
}
