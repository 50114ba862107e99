package com.kochava.core.log.internal;

import android.util.Log;

import androidx.annotation.AnyThread;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.kochava.core.json.internal.JsonArrayApi;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.util.internal.ObjectUtil;

import org.jetbrains.annotations.Contract;

/**
 * An item which was sent to the logger. This is helpful for objects which want to warehouse logs
 * for later review or transmission.
 */
@AnyThread
public final class LogItem
{
	/**
	 * The level of this log message, which corresponds to the eponymous fields in {@link android.util.Log}.
	 */
	@IntRange( from = Logger.TRACE, to = Logger.ERROR )
	public final int level;

	/**
	 * The origin company or vendor tag fronting the Logger.
	 */
	@NonNull
	@Size( max = 10 )
	public final String companyTag;

	/**
	 * The origin module tag.
	 */
	@NonNull
	@Size( max = 13 )
	public final String moduleTag;

	/**
	 * The origin class tag.
	 */
	@NonNull
	public final String classTag;

	/**
	 * The msg string for this log. If the originating msg was an object, it will be converted
	 * to a string.
	 */
	@NonNull
	public final String msgString;

	/**
	 * The message has already been turned into a string, so an item never holds the original
	 * object.
	 */
	private LogItem( @IntRange( from = Logger.TRACE, to = Logger.ERROR ) final int level,
					 @NonNull @Size( max = 10 ) final String companyTag,
					 @NonNull @Size( max = 13 ) final String moduleTag,
					 @NonNull final String classTag,
					 @NonNull final String msgString )
	{
		this.level = level;
		this.companyTag = companyTag;
		this.moduleTag = moduleTag;
		this.classTag = classTag;
		this.msgString = msgString;
	}

	/**
	 * Builds a new {@link LogItem} based off the given input.
	 *
	 * @param level      The level of this log message.
	 * @param companyTag The origin company or vendor tag fronting the Logger.
	 * @param moduleTag  The origin module tag.
	 * @param classTag   The origin class tag.
	 * @param msgObject  The message.
	 * @return The log item representing the given information.
	 */
	@SuppressWarnings( "WeakerAccess" )
	@NonNull
	@Contract( value = "_, _, _, _, _ -> new", pure = true )
	public static LogItem build( @IntRange( from = Logger.TRACE, to = Logger.ERROR ) final int level,
								 @NonNull @Size( max = 10 ) final String companyTag,
								 @NonNull @Size( max = 13 ) final String moduleTag,
								 @NonNull final String classTag,
								 @Nullable final Object msgObject )
	{
		// Formatting happens once, when the item is built. Later prints and listeners share the
		// same string.
		final String msgString = LogItem.formatMessage( msgObject );

		return new LogItem( level, companyTag, moduleTag, classTag, msgString );
	}

	@SuppressWarnings( "all" )
	private static String formatMessage( final Object msgObject )
	{
		try {
			// A string is tried as a JSON object first, then as a JSON array. Only if both fail is
			// it returned unchanged.
			if ( msgObject instanceof String ) {
				// JSON can be passed as a string.
				final JsonObjectApi jsonObject = ObjectUtil.optJsonObject( msgObject );
				if ( jsonObject != null ) { return jsonObject.prettyPrint(); }

				final JsonArrayApi jsonArray = ObjectUtil.optJsonArray( msgObject );
				if ( jsonArray != null ) { return jsonArray.prettyPrint(); }
				// Just return the string.
				else { return ( (String) msgObject ); }
			}
			// Pretty print JSON objects.
			else if ( msgObject instanceof JsonObjectApi ) {
				return ( (JsonObjectApi) msgObject ).prettyPrint();
			}
			// Pretty print JSON arrays.
			else if ( msgObject instanceof JsonArrayApi ) {
				return ( (JsonArrayApi) msgObject ).prettyPrint();
			}
			// Print the stack trace.
			else if ( msgObject instanceof Throwable ) {
				return Log.getStackTraceString( (Throwable) msgObject );
			}
			// Convert null to its string representation.
			else if ( msgObject == null ) {
				return "null";
			}
			// Send whatever else out.
			else {
				return msgObject.toString();
			}
		}
		catch ( final Throwable ignore ) { }

		// This is reached only when formatting throws, for example from a caller's toString(). The
		// message then becomes empty instead of the exception reaching the logging call.
		return "";
	}

	/**
	 * Prints it using {@link Log}, one line at a time.
	 */
	public void print()
	{
		// Combine company and module into the tag.
		final String tag = companyTag + "/" + moduleTag;
		// Use androids built in logging method.
		for ( String msg : ( classTag + ": " + msgString ).split( "\n" ) ) {
			// Each line is a separate Log.println call, and the class tag prefixes only the first
			// one. For example, class "Foo" with message "a\nb" prints "Foo: a" and then "b".
			// split() drops trailing empty lines.
			Log.println( level, tag, msg );
		}
	}

	/**
	 * Prints the log item and pretty formatting. Includes company, module, and class tag.
	 *
	 * @return The log item as a String.
	 */
	@NonNull
	@Override
	public String toString()
	{
		// The short letter form is used. For example, an INFO item reads "I/company/module: class:
		// message".
		final String level = Logger.fromLevel( this.level, false );

		return ( level + "/" + companyTag + "/" + moduleTag + ": " +
				classTag + ": " + msgString );
	}
}
