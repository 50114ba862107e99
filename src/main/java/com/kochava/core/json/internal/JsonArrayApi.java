package com.kochava.core.json.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.Contract;
import org.json.JSONArray;

/**
 * Wraps JSONArray in the manner of {@link JsonObjectApi}.
 */
@AnyThread
public interface JsonArrayApi
{
    /**
     * In JsonArray this is the backing instance itself, not a copy, so writes to it show up in
     * the wrapper.
     */
    @NonNull
    @Contract(pure = true)
    JSONArray toJSONArray();
    
    @Override
    @NonNull
    @Contract(pure = true)
    String toString();
    
    @NonNull
    @Contract(pure = true)
    String prettyPrint();
    
    @Contract(pure = true)
    int length();
    
    @Nullable
    @Contract(value = "_,!null -> !null", pure = true)
    String getString(final int index, @Nullable final String defaultReturn);
    
    /**
     * Appends the value. With allowDuplicate false, a value already present is not added again.
     *
     * @return {@code true} if the value was added.
     */
    boolean addString(@NonNull final String value, final boolean allowDuplicate);
}
