/*
 * Declares thirty logging calls, six for each of five levels from error down to trace, so code can
 * report common problems in a fixed wording without building the text itself. At every level the
 * six variants take, in order: any message object, a diagnostic string, an invalid parameter with
 * an optional reason, a parameter over a length limit, an invalid state with a reason, and an
 * unexpected exception.
 */
package com.kochava.core.log.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * ClassLoggerApi API interface.
 */
@SuppressWarnings("unused")
@AnyThread
public interface ClassLoggerApi
{
    /**
     * msg may be any object, including null. ClassLogger passes it to the logger unchanged, where
     * LogItem turns null into "null".
     */
    void error( @Nullable final Object msg );
    void errorDiagnostic( @NonNull final String msg );
    /**
     * reason is optional; when it is null, the message ends once the parameter is declared
     * invalid.
     */
    void errorInvalidParameter( @NonNull final String method, @NonNull final String paramName, @Nullable final String reason );
    /**
     * maxLength only appears in the text; this call does not shorten any value.
     */
    void errorTruncatedParameter( @NonNull final String method, @NonNull final String paramName, int maxLength );
    void errorInvalidState( @NonNull final String method, @NonNull final String reason );
    /**
     * In ClassLogger, this logs a fixed failure line and then the exception's stack trace as a
     * second entry.
     */
    void errorUnknownException( @NonNull final String method, @NonNull final Throwable exception );

    void warn( @Nullable final Object msg );
    void warnDiagnostic( @NonNull final String msg );
    void warnInvalidParameter( @NonNull final String method, @NonNull final String paramName, @Nullable final String reason );
    void warnTruncatedParameter( @NonNull final String method, @NonNull final String paramName, int maxLength );
    void warnInvalidState( @NonNull final String method, @NonNull final String reason );
    void warnUnknownException( @NonNull final String method, @NonNull final Throwable exception );

    void info( @Nullable final Object msg );
    void infoDiagnostic( @NonNull final String msg );
    void infoInvalidParameter( @NonNull final String method, @NonNull final String paramName, @Nullable final String reason );
    void infoTruncatedParameter( @NonNull final String method, @NonNull final String paramName, int maxLength );
    void infoInvalidState( @NonNull final String method, @NonNull final String reason );
    void infoUnknownException( @NonNull final String method, @NonNull final Throwable exception );

    void debug( @Nullable final Object msg );
    void debugDiagnostic( @NonNull final String msg );
    void debugInvalidParameter( @NonNull final String method, @NonNull final String paramName, @Nullable final String reason );
    void debugTruncatedParameter( @NonNull final String method, @NonNull final String paramName, int maxLength );
    void debugInvalidState( @NonNull final String method, @NonNull final String reason );
    void debugUnknownException( @NonNull final String method, @NonNull final Throwable exception );

    void trace( @Nullable final Object msg );
    void traceDiagnostic( @NonNull final String msg );
    void traceInvalidParameter( @NonNull final String method, @NonNull final String paramName, @Nullable final String reason );
    void traceTruncatedParameter( @NonNull final String method, @NonNull final String paramName, int maxLength );
    void traceInvalidState( @NonNull final String method, @NonNull final String reason );
    void traceUnknownException( @NonNull final String method, @NonNull final Throwable exception );
}
