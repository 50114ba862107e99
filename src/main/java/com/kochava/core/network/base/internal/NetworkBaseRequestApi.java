package com.kochava.core.network.base.internal;

import androidx.annotation.AnyThread;

/**
 * The common type of the library's network requests. The transmit methods live in the request
 * interfaces that extend it.
 */
@AnyThread
public interface NetworkBaseRequestApi
{
}
