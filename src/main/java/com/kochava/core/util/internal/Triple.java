/*
 * Holds three values of independent types, set once through build and read back through the
 * getters. The fields are final, so a Triple always refers to the same three objects, though those
 * objects may still change.
 */
package com.kochava.core.util.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.Contract;

/**
 * Three values held together, any of which may be null.
 */
@AnyThread
public final class Triple<First, Second, Third>
{
	@Nullable private final First first;
	@Nullable private final Second second;
	@Nullable private final Third third;
	
	private Triple(@Nullable final First first, @Nullable final Second second, @Nullable final Third third)
	{
		this.first = first;
		this.second = second;
		this.third = third;
	}
	
	/**
	 * The constructor is private, so this is the only way to make one; NetworkBaseRequest uses it
	 * to return the parsed reply, the headers and the status code together.
	 */
	@NonNull
	@Contract(value = "_, _, _ -> new", pure = true)
	public static <First, Second, Third> Triple<First, Second, Third> build(@Nullable final First first, @Nullable final Second second, @Nullable final Third third)
	{
		return new Triple<>(first, second, third);
	}
	
	@Nullable
	@Contract(pure = true)
	public First getFirst()
	{
		return first;
	}
	
	@Nullable
	@Contract(pure = true)
	public Second getSecond()
	{
		return second;
	}
	
	@Nullable
	@Contract(pure = true)
	public Third getThird()
	{
		return third;
	}
}
