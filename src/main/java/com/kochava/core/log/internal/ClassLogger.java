/*
 * Binds one LoggerApi to one module tag and one class tag, so callers can log without repeating
 * the tags. Each of the thirty public methods picks one of five levels. It then either forwards
 * the message as it is or passes it to one of five private formatters, which build a fixed
 * sentence and call logger.log with the stored tags. Level filtering, turning the message object
 * into text and delivering to listeners are all left to the logger. Logger.buildClassLogger
 * creates these instances through create, and all three fields are final, so an instance never
 * changes after construction.
 */
package com.kochava.core.log.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class ClassLogger
        implements ClassLoggerApi
{
    /**
     * Receives every message. Logger.buildClassLogger passes itself here, so all class loggers it
     * builds share its level setting and listener.
     */
    @NonNull private final LoggerApi logger;
    /**
     * Sent as the module tag with every call; LoggerApi.log declares a maximum size of 13 for it.
     */
    @NonNull private final String moduleTag;
    /**
     * Sent as the class tag with every call; LogItem places it ahead of the message text,
     * separated by a colon.
     */
    @NonNull private final String classTag;

    /**
     * Creates a {@link ClassLoggerApi} for a module class using an externally provided logger.
     *
     * @param logger    The logger used for this service
     * @param moduleTag The name used to identify the module
     * @param classTag  The name used to identify the class
     */
    private ClassLogger( @NonNull final LoggerApi logger,
                         @NonNull final String moduleTag,
                         @NonNull final String classTag )
    {
        this.logger = logger;
        this.moduleTag = moduleTag;
        this.classTag = classTag;
    }

    /**
     * Static constructor for the ClassLogger.
     *
     * @param logger    The logger used for this service
     * @param moduleTag The name used to identify the module
     * @param classTag  The name used to identify the class
     */
    @NonNull
    static ClassLoggerApi create( @NonNull final LoggerApi logger,
                                  @NonNull final String moduleTag,
                                  @NonNull final String classTag )
    {
        // The constructor is private, so instances come only from this factory, and callers hold
        // them only as ClassLoggerApi.
        return new ClassLogger( logger, moduleTag, classTag );
    }

    /**
     * Logs diagnostic data with a diagnostic prefix.
     */
    private void logDiagnostic( final int level,
                                @NonNull final String diagnostic )
    {
        // Puts a fixed label and " - " in front of the text, so diagnostic lines start the same
        // way at every level.
        logger.log( level, moduleTag, classTag, "Examplesoft Diagnostic - " + diagnostic );
    }

    private void logInvalidParameter( final int level,
                                      @NonNull final String method,
                                      @NonNull final String paramName,
                                      @Nullable final String reason )
    {
        // Appends a space and the reason only when reason is non-null. For example, ("setId",
        // "id", "is empty") gives "setId failure, parameter 'id' is invalid is empty", while a
        // null reason ends the text at "invalid".
        final String content = method + " failure" +
                ", parameter '" + paramName + "' is invalid" +
                ( reason != null ? " " + reason : "" );

        logger.log( level, moduleTag, classTag, content );
    }

    private void logTruncatedParameter( final int level,
                                        @NonNull final String method,
                                        @NonNull final String paramName,
                                        final int maximumLength )
    {
        // Only reports the truncation; shortening the value is left to the caller. For example,
        // ("setName", "name", 256) gives "setName parameter 'name' exceeds maximum length of 256
        // and will be truncated".
        final String content = method + " parameter '" +
                paramName + "' exceeds maximum length of " + maximumLength + " and will be truncated";

        logger.log( level, moduleTag, classTag, content );
    }

    private void logInvalidState( final int level,
                                  @NonNull final String method,
                                  @NonNull final String reason )
    {
        // Joins method and reason with " failure, ", so ("start", "not started") gives "start
        // failure, not started". The unknown-exception path reuses this format.
        final String content = method + " failure, " + reason;

        logger.log( level, moduleTag, classTag, content );
    }

    private void logUnknownException( final int level,
                                      @NonNull final String method,
                                      @NonNull final Throwable exception )
    {
        // Writes two separate entries at the same level: first this fixed text, e.g. "send
        // failure, unknown exception occurred", then the Throwable itself.
        logInvalidState( level, method, "unknown exception occurred" );

        // The Throwable goes in as the message object, so with Logger, LogItem renders its full
        // stack trace instead of toString().
        logger.log( level, moduleTag, classTag, exception );
    }

    @Override
    public void error( @Nullable final Object msg )
    {
        // Passes msg on untouched. With Logger, a null becomes the text "null", and JSON values or
        // strings are pretty printed by LogItem.
        logger.log( Logger.ERROR, moduleTag, classTag, msg );
    }

    @Override
    public void errorDiagnostic( @NonNull final String diagnostic )
    {
        // Each level block repeats the same six-method pattern and differs only in the level
        // constant it passes on.
        logDiagnostic( Logger.ERROR, diagnostic );
    }

    @Override
    public void errorInvalidParameter( @NonNull final String method,
                                       @NonNull final String paramName,
                                       @Nullable final String reason )
    {
        logInvalidParameter( Logger.ERROR, method, paramName, reason );
    }

    @Override
    public void errorTruncatedParameter( @NonNull final String method,
                                         @NonNull final String paramName,
                                         final int maximumLength )
    {
        logTruncatedParameter( Logger.ERROR, method, paramName, maximumLength );
    }

    @Override
    public void errorInvalidState( @NonNull final String method,
                                   @NonNull final String reason )
    {
        logInvalidState( Logger.ERROR, method, reason );
    }

    @Override
    public void errorUnknownException( @NonNull final String method,
                                       @NonNull final Throwable exception )
    {
        logUnknownException( Logger.ERROR, method, exception );
    }

    @Override
    public void warn( @Nullable final Object msg )
    {
        // WARN equals Log.WARN, and Logger keeps a message when its set level is at or below the
        // message level, so this shows under TRACE, DEBUG, INFO or WARN.
        logger.log( Logger.WARN, moduleTag, classTag, msg );
    }

    @Override
    public void warnDiagnostic( @NonNull final String diagnostic )
    {
        logDiagnostic( Logger.WARN, diagnostic );
    }

    @Override
    public void warnInvalidParameter( @NonNull final String method,
                                      @NonNull final String paramName,
                                      @Nullable final String reason )
    {
        logInvalidParameter( Logger.WARN, method, paramName, reason );
    }

    @Override
    public void warnTruncatedParameter( @NonNull final String method,
                                        @NonNull final String paramName,
                                        final int maximumLength )
    {
        logTruncatedParameter( Logger.WARN, method, paramName, maximumLength );
    }

    @Override
    public void warnInvalidState( @NonNull final String method,
                                  @NonNull final String reason )
    {
        logInvalidState( Logger.WARN, method, reason );
    }

    @Override
    public void warnUnknownException( @NonNull final String method,
                                      @NonNull final Throwable exception )
    {
        logUnknownException( Logger.WARN, method, exception );
    }

    @Override
    public void info( @Nullable final Object msg )
    {
        // At Logger's default level INFO, this call and everything above it print, while debug and
        // trace calls are dropped.
        logger.log( Logger.INFO, moduleTag, classTag, msg );
    }

    @Override
    public void infoDiagnostic( @NonNull final String diagnostic )
    {
        logDiagnostic( Logger.INFO, diagnostic );
    }

    @Override
    public void infoInvalidParameter( @NonNull final String method,
                                      @NonNull final String paramName,
                                      @Nullable final String reason )
    {
        logInvalidParameter( Logger.INFO, method, paramName, reason );
    }

    @Override
    public void infoTruncatedParameter( @NonNull final String method,
                                        @NonNull final String paramName,
                                        final int maximumLength )
    {
        logTruncatedParameter( Logger.INFO, method, paramName, maximumLength );
    }

    @Override
    public void infoInvalidState( @NonNull final String method,
                                  @NonNull final String reason )
    {
        logInvalidState( Logger.INFO, method, reason );
    }

    @Override
    public void infoUnknownException( @NonNull final String method,
                                      @NonNull final Throwable exception )
    {
        logUnknownException( Logger.INFO, method, exception );
    }

    @Override
    public void debug( @Nullable final Object msg )
    {
        // Logger drops this unless its level is set to DEBUG or TRACE, or forced logging is on.
        logger.log( Logger.DEBUG, moduleTag, classTag, msg );
    }

    @Override
    public void debugDiagnostic( @NonNull final String diagnostic )
    {
        logDiagnostic( Logger.DEBUG, diagnostic );
    }

    @Override
    public void debugInvalidParameter( @NonNull final String method,
                                       @NonNull final String paramName,
                                       @Nullable final String reason )
    {
        logInvalidParameter( Logger.DEBUG, method, paramName, reason );
    }

    @Override
    public void debugTruncatedParameter( @NonNull final String method,
                                         @NonNull final String paramName,
                                         final int maximumLength )
    {
        logTruncatedParameter( Logger.DEBUG, method, paramName, maximumLength );
    }

    @Override
    public void debugInvalidState( @NonNull final String method,
                                   @NonNull final String reason )
    {
        logInvalidState( Logger.DEBUG, method, reason );
    }

    @Override
    public void debugUnknownException( @NonNull final String method,
                                       @NonNull final Throwable exception )
    {
        logUnknownException( Logger.DEBUG, method, exception );
    }

    @Override
    public void trace( @Nullable final Object msg )
    {
        // This is the lowest level, Log.VERBOSE, so Logger prints it only when its level is TRACE
        // or forced logging is on.
        logger.log( Logger.TRACE, moduleTag, classTag, msg );
    }

    @Override
    public void traceDiagnostic( @NonNull final String diagnostic )
    {
        logDiagnostic( Logger.TRACE, diagnostic );
    }

    @Override
    public void traceInvalidParameter( @NonNull final String method,
                                       @NonNull final String paramName,
                                       @Nullable final String reason )
    {
        logInvalidParameter( Logger.TRACE, method, paramName, reason );
    }

    @Override
    public void traceTruncatedParameter( @NonNull final String method,
                                         @NonNull final String paramName,
                                         final int maximumLength )
    {
        logTruncatedParameter( Logger.TRACE, method, paramName, maximumLength );
    }

    @Override
    public void traceInvalidState( @NonNull final String method,
                                   @NonNull final String reason )
    {
        logInvalidState( Logger.TRACE, method, reason );
    }

    @Override
    public void traceUnknownException( @NonNull final String method,
                                       @NonNull final Throwable exception )
    {
        // Still produces two entries, and both need the TRACE setting or forced logging to appear.
        logUnknownException( Logger.TRACE, method, exception );
    }
}
