package com.kochava.core.log.internal;

import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import org.jetbrains.annotations.Contract;

/**
 * The logger is used as the core logging engine. It utilizes the {@link Log} API and includes
 * the company and module information automatically.
 */
@SuppressWarnings( { "unused" } )
@AnyThread
public final class Logger
		implements LoggerApi
{
	/**
	 * Represents no logging.
	 */
	public static final int NONE = Log.ASSERT;

	/**
	 * Represents error.
	 */
	public static final int ERROR = Log.ERROR;

	/**
	 * Represents warnings.
	 */
	public static final int WARN = Log.WARN;

	/**
	 * Represents info.
	 */
	public static final int INFO = Log.INFO;

	/**
	 * Represents debugging logs.
	 */
	public static final int DEBUG = Log.DEBUG;

	/**
	 * Represents verbose logs.
	 */
	public static final int TRACE = Log.VERBOSE;

	// Each field is volatile so that a setter on one thread is seen by log() on another without
	// locking.
	private volatile int logLevel = INFO;

	// The flag is written after forceLogging, so a thread that sees it true also sees the stored
	// result.
	private volatile boolean forceLoggingChecked = false;
	private volatile boolean forceLogging = false;

	private volatile LogListener logListener = null;

	/**
	 * Given a string convert it to a log level.
	 *
	 * @param str The log level as a string.
	 * @return The int value of the log level.
	 */
	@IntRange( from = TRACE, to = NONE )
	public static int fromString( @NonNull final String str )
	{
		// Matching ignores case. Any unrecognised string, including an empty one, falls back to
		// INFO instead of failing.
		if ( "NONE".equalsIgnoreCase( str ) ||
				"NEVER".equalsIgnoreCase( str ) ||
				"N".equalsIgnoreCase( str ) ) {
			return NONE;
		}
		else if ( "ERROR".equalsIgnoreCase( str ) ||
				"E".equalsIgnoreCase( str ) ) {
			return ERROR;
		}
		else if ( "WARN".equalsIgnoreCase( str ) ||
				"W".equalsIgnoreCase( str ) ) {
			return WARN;
		}
		else if ( "INFO".equalsIgnoreCase( str ) ||
				"I".equalsIgnoreCase( str ) ) {
			return INFO;
		}
		else if ( "DEBUG".equalsIgnoreCase( str ) ||
				"D".equalsIgnoreCase( str ) ) {
			return DEBUG;
		}
		else if ( "TRACE".equalsIgnoreCase( str ) ||
				"VERBOSE".equalsIgnoreCase( str ) ||
				"T".equalsIgnoreCase( str ) ||
				"V".equalsIgnoreCase( str ) ) {
			return TRACE;
		}
		else {
			return INFO;
		}
	}

	/**
	 * Given a log level convert it to a string.
	 *
	 * @param level     The int value of the log level.
	 * @param useLongStr Whether to use a long form string.
	 * @return The log level as a string.
	 */
	@NonNull
	public static String fromLevel( @IntRange( from = TRACE, to = NONE ) final int level,
									final boolean useLongStr )
	{
		switch ( level ) {
			case TRACE: {
				return ( useLongStr ? "Trace" : "T" );
			}
			case DEBUG: {
				return ( useLongStr ? "Debug" : "D" );
			}
			case INFO: {
				return ( useLongStr ? "Info" : "I" );
			}
			case WARN: {
				return ( useLongStr ? "Warn" : "W" );
			}
			case ERROR: {
				return ( useLongStr ? "Error" : "E" );
			}
			case NONE: {
				return ( useLongStr ? "None" : "N" );
			}
			// A value outside TRACE..NONE is labelled the same as INFO, which matches the fallback
			// in fromString.
			default: {
				return ( useLongStr ? "Info" : "I" );
			}
		}
	}

	/**
	 * Blocks direct instantiation.
	 */
	private Logger() { }

	/**
	 * Builds and returns a default Logger instance.
	 *
	 * @return The default Logger instance.
	 */
	@NonNull
	@Contract( " -> new" )
	public static LoggerApi build()
	{
		return new Logger();
	}

	/**
	 * Resets the state.
	 */
	@Override
	public void reset()
	{
		// The cached forced-logging check is not cleared here, so it is not repeated after a
		// reset.
		logLevel = INFO;
		logListener = null;
	}

	/**
	 * Build a new class logger instance.
	 *
	 * @param moduleTag The origin module.
	 * @param classTag  The origin class.
	 * @return A valid ClassLogger instance.
	 */
	@NonNull
	@Override
	@Contract( "_, _ -> new" )
	public ClassLoggerApi buildClassLogger( @NonNull @Size( max = 13 ) final String moduleTag,
											@NonNull final String classTag )
	{
		// The class logger keeps a reference to this logger. Level and listener changes made later
		// therefore apply to loggers that already exist.
		return ClassLogger.create( this, moduleTag, classTag );
	}

	/**
	 * Gets the level of the logger.
	 */
	@Override
	@Contract( pure = true )
	@IntRange( from = TRACE, to = NONE )
	public int getLogLevel()
	{
		return this.logLevel;
	}

	/**
	 * Sets the level of the logger. Setting to {@link #TRACE} (Log.VERBOSE) will allow all logs.
	 * Setting to {@link #DEBUG} (Log.DEBUG) will allow debug and everything higher, such as
	 * {@link #INFO} (Log.INFO) and above. The same pattern applies for all levels. Setting to
	 * {@link #NONE} (Log.ASSERT) will remove all logging.
	 *
	 * @param logLevel The log level to set.
	 */
	@Override
	public void setLogLevel( @IntRange( from = TRACE, to = NONE ) final int logLevel )
	{
		this.logLevel = logLevel;
	}

	/**
	 * Registers a log listener.
	 *
	 * @param logListener The log listener.
	 */
	@Override
	public void setLogListener( @NonNull final LogListener logListener )
	{
		this.logListener = logListener;
	}

	/**
	 * Removes the log listener.
	 */
	@Override
	public void removeLogListener()
	{
		this.logListener = null;
	}

	/**
	 * Generic log method. Objects are printed using their toString() representation, with the
	 * exception of JsonObjects and JsonArrays which will be pretty printed and Throwables which
	 * print their stack trace.
	 *
	 * @param level     The log level.
	 * @param moduleTag The origin module.
	 * @param classTag  The origin class.
	 * @param msgObject The message.
	 */
	@Override
	public void log( @IntRange( from = TRACE, to = ERROR ) final int level,
					 @NonNull @Size( max = 13 ) final String moduleTag,
					 @NonNull final String classTag,
					 @Nullable final Object msgObject )
	{
		// The volatile field is read once, so the filter below works with a single value even if
		// setLogLevel runs at the same time.
		final int logLevel = this.logLevel;

		// Check once whether forced logging is enabled and cache the result.
		if ( !forceLoggingChecked ) {
			// The system property is queried only until the first result is stored. Concurrent
			// first calls may each query it.
			forceLogging = Log.isLoggable( "kochava.forcelogging", Log.VERBOSE );
			forceLoggingChecked = true;
		}

		// Forced logging bypasses the level entirely, even NONE. Otherwise an entry passes only
		// when its level is at least logLevel. For example, with INFO (4), DEBUG (3) is dropped
		// and WARN (5) passes. With NONE (7), even ERROR (6) is dropped.
		if ( !( forceLogging || ( level != NONE && logLevel <= level ) ) ) { return; }

		final LogItem logItem = LogItem.build( level, "EXS", moduleTag, classTag, msgObject );

		// The entry goes to the system log before the listener runs, so a failing listener cannot
		// suppress it.
		logItem.print();

		// A local copy is taken so that a concurrent removeLogListener cannot null the listener
		// between the check and the call.
		final LogListener logListener = this.logListener;
		if ( logListener != null ) {
			try { logListener.onLog( logItem ); }
			catch ( final Throwable ignore ) { }
		}
	}
}
