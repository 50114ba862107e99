/*
 * Callback that Logger.log calls with each printed LogItem; exceptions thrown from onLog are
 * swallowed.
 */
package com.kochava.core.log.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * A LogListener API interface.
 */
@SuppressWarnings( "unused" )
@AnyThread
public interface LogListener
{
    void onLog( @NonNull final LogItem logItem );
}
