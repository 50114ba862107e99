/*
 * Small string helpers: a blank test, a length cap, a charset lookup that prefers UTF-8, and
 * copying a string with one char replaced.
 */
package com.kochava.core.util.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.Charset;

import org.jetbrains.annotations.Contract;

@AnyThread
public final class TextUtil
{
	@Contract("null -> true")
	public static boolean isNullOrBlank(@Nullable final String string)
	{
		// trim removes chars up to U+0020, so "\t \n" counts as blank but a non-breaking space
		// does not.
		return string == null || string.trim().isEmpty();
	}
	
	@NonNull
	public static String truncate(@NonNull final String string, final int len)
	{
		// A negative len is treated as 0, so truncate("abc", -2) returns "".
		if (string.length() > Math.max(0, len)) {
			return string.substring(0, Math.max(0, len));
		}
		return string;
	}
	
	/**
	 * UTF-8 with default charset fallback.
	 */
	@NonNull
	public static Charset getCharset()
	{
		if (Charset.isSupported("UTF-8")) {
			//noinspection CharsetObjectCanBeUsed
			return Charset.forName("UTF-8");
		}
		return Charset.defaultCharset();
	}
	
	@NonNull
	public static String setCharAt(@NonNull final String target, final int index, final char c)
	{
		// StringBuilder.setCharAt throws IndexOutOfBoundsException when index is outside the
		// string.
		final StringBuilder sb = new StringBuilder(target);
		sb.setCharAt(index, c);
		return sb.toString();
	}
}
