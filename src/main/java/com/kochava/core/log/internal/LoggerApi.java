/*
 * Contract for the central logger: it keeps a minimum level and one optional listener, hands out
 * class loggers bound to itself, and takes each log call with a level, a module tag, a class tag
 * and any message object.
 */
package com.kochava.core.log.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import org.jetbrains.annotations.Contract;

/**
 * LoggerApi API interface.
 */
@SuppressWarnings( "unused" )
@AnyThread
public interface LoggerApi
{
    void reset();

    @NonNull
    @Contract( "_, _ -> new" )
    ClassLoggerApi buildClassLogger( @NonNull @Size( max = 13 ) final String module,
                                     @NonNull final String clazz );

    @IntRange( from = Logger.TRACE, to = Logger.NONE )
    int getLogLevel();

    void setLogLevel( @IntRange( from = Logger.TRACE, to = Logger.NONE ) final int level );

    void setLogListener( @NonNull final LogListener logListener );

    void removeLogListener();

    /**
     * type runs from TRACE to ERROR. Logger drops calls below its set level unless forced logging
     * is on.
     */
    void log( @IntRange( from = Logger.TRACE, to = Logger.ERROR ) final int type,
              @NonNull @Size( max = 13 ) final String module,
              @NonNull final String clazz,
              @Nullable final Object msgObject );
}
