package com.kochava.core.json.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.util.internal.ObjectUtil;

import org.jetbrains.annotations.Contract;
import org.json.JSONArray;

/**
 * Wraps JSONArray in the manner of {@link JsonObject}: values are wrapped on the way out and
 * unwrapped on the way in.
 */
@AnyThread
public final class JsonArray
        implements JsonArrayApi
{
    private final JSONArray json;
    
    private JsonArray(@NonNull final JSONArray json)
    {
        this.json = json;
    }
    
    /**
     * Initializes and returns an empty json array.
     */
    @NonNull
    @Contract(" -> new")
    public static JsonArrayApi build()
    {
        return new JsonArray(new JSONArray());
    }
    
    /**
     * Initializes and returns an array from a JSON string.
     * If createOnError is true will create a new blank
     * array if an error occurs, otherwise null is returned.
     */
    @Nullable
    @Contract("_, true -> new")
    public static JsonArrayApi buildWithString(@NonNull final String jsonString, final boolean createOnError)
    {
        try {
            return new JsonArray(new JSONArray(jsonString));
        } catch (final Exception ignore) {
            return createOnError ? new JsonArray(new JSONArray()) : null;
        }
    }
    
    /**
     * Initializes and returns an array from a JSONArray.
     */
    @NonNull
    @Contract("_ -> new")
    public static JsonArrayApi buildWithJSONArray(@NonNull final JSONArray jsonArray)
    {
        return new JsonArray(jsonArray);
    }
    
    /**
     * Returns the wrapped value at the index, or null if there is none.
     */
    private Object getValue(final int index)
    {
        final Object object;
        return ((object = json.opt(index)) == null) ? null : ObjectUtil.wrapValue(object);
    }
    
    @NonNull
    @Override
    @Contract(pure = true)
    public synchronized JSONArray toJSONArray()
    {
        return json;
    }
    
    @NonNull
    @Override
    @Contract(pure = true)
    public synchronized String toString()
    {
        final String target;
        return ((target = json.toString()) == null) ? "[]" : target;
    }
    
    @NonNull
    @Override
    @Contract(pure = true)
    public synchronized String prettyPrint()
    {
        try {
            return json.toString(2).replace("\\/", "/");
        } catch (final Exception ignore) {
            return "[]";
        }
    }
    
    @Override
    @Contract(value = "null -> false", pure = true)
    public synchronized boolean equals(@Nullable final Object obj)
    {
        if (this == obj) {
            return true;
        }
        
        if (obj == null || obj.getClass() != JsonArray.class) {
            return false;
        }
        
        final JsonArray other = (JsonArray)obj;
        
        if (length() != other.length()) {
            return false;
        }
        
        // Items are compared in order, with the same wrapping and equality rules as JsonObject.
        for (int i = 0; i < length(); i++) {
            if (!ObjectUtil.isEqual(getValue(i), other.getValue(i))) {
                return false;
            }
        }
        
        return true;
    }
    
    @Override
    @Contract(pure = true)
    public synchronized int hashCode()
    {
        return toString().hashCode();
    }
    
    @Override
    @Contract(pure = true)
    public synchronized int length()
    {
        return json.length();
    }
    
    @Nullable
    @Override
    @Contract(value = "_,!null -> !null", pure = true)
    public synchronized String getString(final int index, @Nullable final String defaultReturn)
    {
        return ObjectUtil.optString(getValue(index), defaultReturn);
    }
    
    @Override
    public synchronized boolean addString(@NonNull final String value, final boolean allowDuplicate)
    {
        if (!allowDuplicate) {
            for (int i = 0; i < length(); i++) {
                if (ObjectUtil.isEqual(value, getValue(i))) {
                    return false;
                }
            }
        }
        
        json.put(value);
        return true;
    }
}
