/*
 * Checks caller-supplied parameters and shortens those that are too long, warning through the
 * given ClassLoggerApi whenever a value is rejected or cut. The method and parameter names are
 * passed in only to label those warnings. Blank strings, empty arrays, empty JSON objects and NaN
 * doubles are treated as absent, and a maximum length of zero or less turns truncation off. A
 * required value that is absent is logged and returned as null, so callers must still check for
 * null.
 */
package com.kochava.core.util.internal;

import android.net.Uri;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.json.internal.JsonElementApi;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.log.internal.ClassLoggerApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

@AnyThread
public final class SanitizeUtil
{
	/**
	 * Blank input becomes null before the checks. With maxLength 5, "abcdefgh" becomes "abcde" and
	 * a truncation warning is logged. The cut counts chars, so it can split a surrogate pair.
	 */
	@Nullable
	public static String sanitizeStringParameter(@Nullable final String target, final int maxLength, final boolean allowNull, @NonNull final ClassLoggerApi logger, @NonNull final String methodName, @NonNull final String targetName)
	{
		String output = TextUtil.isNullOrBlank(target) ? null : target;
		if (!allowNull && output == null) {
			logger.warnInvalidParameter(methodName, targetName, null);
			return null;
		}
		if (output != null && maxLength > 0 && output.length() > maxLength) {
			output = output.substring(0, maxLength);
			logger.warnTruncatedParameter(methodName, targetName, maxLength);
		}
		return output;
	}
	
	@SuppressWarnings("BooleanMethodIsAlwaysInverted")
	@Nullable
	public static String[] sanitizeStringArrayParameter(@Nullable final String[] target, final int maxArrayLength, final boolean allowNullArray, final int maxItemLength, final boolean allowNullItem, @NonNull final ClassLoggerApi logger, @NonNull final String methodName,
		@NonNull final String targetName)
	{
		// Works on a mutable copy of the caller's array. An empty array is treated like a missing
		// one.
		List<String> array = target != null && target.length > 0 ? new ArrayList<>(Arrays.asList(target)) : null;
		if (!allowNullArray && array == null) {
			logger.warnInvalidParameter(methodName, targetName, null);
			return null;
		}
		if (array != null && maxArrayLength > 0 && array.size() > maxArrayLength) {
			// Excess items are dropped from the end, so with maxArrayLength 2, {"a","b","c"} keeps
			// "a" and "b".
			while (array.size() > maxArrayLength) {
				array.remove(array.size() - 1);
			}
			logger.warnTruncatedParameter(methodName, targetName, maxArrayLength);
		}
		if (array != null) {
			int i = 0;
			final ListIterator<String> iterator = array.listIterator();
			while (iterator.hasNext()) {
				// The index advances even for removed items, so log names keep the positions the
				// items had after truncation.
				final String output = sanitizeStringParameter(iterator.next(), maxItemLength, allowNullItem, logger, methodName, targetName + "[" + i + "]");
				// When nulls are not allowed, invalid items are removed: {"a"," ","b"} becomes
				// {"a","b"} with a warning for name[1], and {" "} becomes an empty array rather
				// than null. When nulls are allowed, blank items stay as null entries.
				if (output == null && !allowNullItem) {
					iterator.remove();
				} else {
					iterator.set(output);
				}
				i++;
			}
		}
		return array != null ? array.toArray(new String[0]) : null;
	}
	
	@Nullable
	public static Date sanitizeDateParameter(@Nullable final Date target, final boolean allowNull, @NonNull final ClassLoggerApi logger, @NonNull final String methodName, @NonNull final String targetName)
	{
		if (!allowNull && target == null) {
			logger.warnInvalidParameter(methodName, targetName, null);
			return null;
		}
		return target;
	}
	
	@Nullable
	@SuppressWarnings("BooleanMethodIsAlwaysInverted")
	public static Boolean sanitizeBoolParameter(@Nullable final Boolean target, final boolean allowNull, @NonNull final ClassLoggerApi logger, @NonNull final String methodName, @NonNull final String targetName)
	{
		if (!allowNull && target == null) {
			logger.warnInvalidParameter(methodName, targetName, null);
			return null;
		}
		return target;
	}
	
	@Nullable
	@SuppressWarnings("BooleanMethodIsAlwaysInverted")
	public static Long sanitizeLongParameter(@Nullable final Long target, final boolean allowNull, @NonNull final ClassLoggerApi logger, @NonNull final String methodName, @NonNull final String targetName)
	{
		if (!allowNull && target == null) {
			logger.warnInvalidParameter(methodName, targetName, null);
			return null;
		}
		return target;
	}
	
	@Nullable
	@SuppressWarnings("BooleanMethodIsAlwaysInverted")
	public static Double sanitizeDoubleParameter(@Nullable final Double target, final boolean allowNull, @NonNull final ClassLoggerApi logger, @NonNull final String methodName, @NonNull final String targetName)
	{
		@Nullable Double output = target;
		
		// NaN is treated as missing, so with allowNull false it is rejected with a warning and
		// with allowNull true it becomes null silently. Infinities pass through.
		if (output != null && Double.isNaN(output)) {
			output = null;
		}
		
		if (!allowNull && output == null) {
			logger.warnInvalidParameter(methodName, targetName, null);
			return null;
		}
		return output;
	}
	
	@Nullable
	@SuppressWarnings("BooleanMethodIsAlwaysInverted")
	public static Uri sanitizeUriParameter(@Nullable final Uri target, final boolean allowNull, @NonNull final ClassLoggerApi logger, @NonNull final String methodName, @NonNull final String targetName)
	{
		// Only null is rejected; Uri.EMPTY passes through unchanged.
		if (!allowNull && target == null) {
			logger.warnInvalidParameter(methodName, targetName, null);
			return null;
		}
		return target;
	}
	
	@Nullable
	@SuppressWarnings("BooleanMethodIsAlwaysInverted")
	public static JsonObjectApi sanitizeJsonObjectParameter(@Nullable final JsonObjectApi target, final int maxLength, final boolean allowNull, final int maxKeyLength, @NonNull final ClassLoggerApi logger, @NonNull final String methodName,
		@NonNull final String targetName)
	{
		// All removals are applied to the object returned by copy(). An object with no entries is
		// treated as missing.
		@Nullable JsonObjectApi output = target != null && target.length() > 0 ? target.copy() : null;
		
		if (!allowNull && output == null) {
			logger.warnInvalidParameter(methodName, targetName, null);
			return null;
		}
		
		if (output != null && maxLength > 0 && output.length() > maxLength) {
			// Keys are removed from the end of the keys() order until the count fits, so with
			// maxLength 2 and keys [a, b, c], c goes. Which entries survive depends on that order.
			final List<String> keys = output.keys();
			int i = keys.size() - 1;
			while (output.length() > maxLength) {
				output.remove(keys.get(i));
				--i;
			}
			logger.warnTruncatedParameter(methodName, targetName, maxLength);
		}
		
		if (output != null) {
			// The key list is read once before the loop, so entries removed or renamed during the
			// loop do not change what is visited. Because empty values are dropped after the count
			// limit, the result can end up with fewer than maxLength entries.
			final List<String> keys = output.keys();
			for (int i = 0; i < keys.size(); i++) {
				final String key = keys.get(i);
				@Nullable final JsonElementApi value = output.getJsonElement(key, false);
				// A value counts as absent if it is missing, JSON null, a blank string or an empty
				// array or object. Such entries are removed with a warning naming targetName.key.
				if (value == null ||
						value.isNull() ||
						(value.isString() && TextUtil.isNullOrBlank(value.asString())) ||
						(value.isJsonArray() && value.asJsonArray().length() == 0) ||
						(value.isJsonObject() && value.asJsonObject().length() == 0)) {
					output.remove(key);
					logger.warnInvalidParameter(methodName, targetName + "." + key, null);
					continue;
				}
				
				// The entry is moved to a key cut to maxKeyLength chars, so with 3, "abcdef"
				// becomes "abc". The warning names the original key.
				if (maxKeyLength > 0 && key.length() > maxKeyLength) {
					output.remove(key);
					output.setJsonElement(TextUtil.truncate(key, maxKeyLength), value);
					logger.warnTruncatedParameter(methodName, targetName + "." + key, maxKeyLength);
				}
			}
		}
		
		return output;
	}
}
