/*
 * Wraps reflection calls so failures turn into null, false or a checked InstantiationException
 * instead of escaping. Fields are read by public name, classes are probed by fully qualified name,
 * and objects are built through the declared no-argument constructor.
 */
package com.kochava.core.util.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Constructor;

@AnyThread
public final class ReflectionUtil
{
	/**
	 * getField finds only public fields, including inherited ones. Pass a null object for a static
	 * field. Any failure also returns null, which callers cannot tell apart from a field holding
	 * null.
	 */
	@Nullable
	public static Object getFieldValue(@NonNull final Class<?> clazz, @NonNull final String name, @Nullable final Object object)
	{
		try {
			return clazz.getField(name).get(object);
		}
		catch (Throwable ignore) {
			return null;
		}
	}
	
	/**
	 * Class.forName initializes the class, so its static initializers run. An error thrown there
	 * also yields false.
	 */
	public static boolean isClassExists(@NonNull final String absoluteName)
	{
		try {
			//noinspection ConstantConditions
			return !Class.forName(absoluteName).getName().isEmpty();
		}
		catch (Throwable ignore) { return false; }
	}
	
	/**
	 * Attempts to create an instance of a class using its no-argument constructor,
	 * temporarily making the constructor accessible if needed.
	 */
	@NonNull
	public static <X> X newInstance(@NonNull final Class<X> type) throws InstantiationException
	{
		// Any exception, including one thrown by the constructor itself, is replaced by an
		// InstantiationException with no message or cause.
		try {
			final X object;
			final Constructor<X> ctor = type.getDeclaredConstructor();
			final boolean accessible = ctor.isAccessible();
			if (!accessible) {
				ctor.setAccessible(true);
			}
			object = ctor.newInstance();
			if (!accessible) {
				ctor.setAccessible(false);
			}
			return object;
		}
		catch (Exception ignore) {
			throw new InstantiationException();
		}
	}
}
