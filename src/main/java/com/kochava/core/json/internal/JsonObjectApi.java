/*
 * Defines the key-value JSON object operations that JsonObject implements over a JSONObject. These
 * cover conversion and serialization, key management, typed setters that report success as a
 * boolean, and typed getters that fall back to a caller-supplied default. It also provides
 * first-level comparisons and merges (contains, isSubset, getDiff, join) and a one-level-deeper
 * merge (joinRecursive).
 */
package com.kochava.core.json.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.jetbrains.annotations.Contract;
import org.json.JSONObject;

/**
 * Wraps JSONObject to easily provide needful features, such as optimally storing
 * JsonElements, setting and getting null, and existence checks.
 */
@AnyThread
public interface JsonObjectApi
{
    /**
     * In JsonObject this returns the live backing object, so changing it changes this object.
     */
    @NonNull
    @Contract(pure = true)
    JSONObject toJSONObject();
    
    @NonNull
    JsonElementApi toJsonElement();
    
    @Override
    @NonNull
    @Contract(pure = true)
    String toString();
    
    @NonNull
    @Contract(pure = true)
    String prettyPrint();
    
    /**
     * Produces an independent deep copy, unlike toJSONObject.
     */
    @NonNull
    @Contract(pure = true)
    JsonObjectApi copy();
    
    List<String> keys();
    
    @Contract(pure = true)
    int length();
    
    boolean remove(@NonNull final String key);
    
    void removeAll();
    
    @Contract(pure = true)
    boolean has(@NonNull final String key);
    
    /**
     * When value is a JsonElementApi the stored value is compared as an element, so a null-type
     * element matches an absent key.
     */
    @Contract(pure = true)
    boolean contains(@NonNull final String key, @NonNull final Object value);
    
    /**
     * Overwrites each incoming top-level key and keeps keys found only in this object.
     */
    void join(@NonNull final JsonObjectApi joiningValues);
    
    /**
     * Joins the given values into this, joining nested JsonObjects key by key instead of replacing them.
     */
    void joinRecursive(@NonNull final JsonObjectApi joiningValues);
    
    /**
     * True when every entry of subValues is present here with an equal value. An empty argument
     * always passes.
     */
    @Contract(pure = true)
    boolean isSubset(@NonNull final JsonObjectApi subValues);
    
    /**
     * Returns the entries of comparedValues that are absent here or differ. It does not report
     * keys that exist only in this object.
     */
    @NonNull
    @Contract(pure = true)
    JsonObjectApi getDiff(@NonNull final JsonObjectApi comparedValues);
    
    boolean setNull(@NonNull final String key);
    
    /**
     * Reports true for a missing key as well as a stored null.
     */
    boolean isNull(@NonNull final String key);
    
    boolean setString(@NonNull final String key, @NonNull final String value);
    
    @Nullable
    @Contract(value = "_,!null -> !null", pure = true)
    String getString(@NonNull final String key, @Nullable final String defaultReturn);
    
    boolean setBoolean(@NonNull final String key, final boolean value);
    
    @Nullable
    @Contract(value = "_,!null -> !null", pure = true)
    Boolean getBoolean(@NonNull final String key, @Nullable final Boolean defaultReturn);
    
    boolean setInt(@NonNull final String key, final int value);
    
    @Nullable
    @Contract(value = "_,!null -> !null", pure = true)
    Integer getInt(@NonNull final String key, @Nullable final Integer defaultReturn);
    
    boolean setLong(@NonNull final String key, final long value);
    
    @Nullable
    @Contract(value = "_,!null -> !null", pure = true)
    Long getLong(@NonNull final String key, @Nullable final Long defaultReturn);
    
    boolean setFloat(@NonNull final String key, final float value);
    
    @Nullable
    @Contract(value = "_,!null -> !null", pure = true)
    Float getFloat(@NonNull final String key, @Nullable final Float defaultReturn);
    
    boolean setDouble(@NonNull final String key, final double value);
    
    @Nullable
    @Contract(value = "_,!null -> !null", pure = true)
    Double getDouble(@NonNull final String key, @Nullable final Double defaultReturn);
    
    boolean setJsonObject(@NonNull final String key, @NonNull final JsonObjectApi jsonObject);
    
    @Nullable
    @Contract(value = "_,!null -> !null", pure = true)
    JsonObjectApi getJsonObject(@NonNull final String key, @Nullable final JsonObjectApi defaultReturn);
    
    /**
     * Provides a default JsonObject under certain target JsonObject conditions.
     */
    @Nullable
    @Contract(value = "_,true -> !null", pure = true)
    JsonObjectApi getJsonObject(@NonNull final String key, final boolean createOnInvalid);
    
    boolean setJsonArray(@NonNull final String key, @NonNull final JsonArrayApi jsonArray);
    
    @Nullable
    @Contract(value = "_,!null -> !null", pure = true)
    JsonArrayApi getJsonArray(@NonNull final String key, @Nullable final JsonArrayApi defaultReturn);
    
    /**
     * Provides a default JsonArray under certain target JsonObject conditions.
     */
    @Nullable
    @Contract(value = "_,true -> !null", pure = true)
    JsonArrayApi getJsonArray(@NonNull final String key, final boolean createOnInvalid);
    
    /**
     * Stores the element's underlying value rather than the element.
     */
    boolean setJsonElement(@NonNull final String key, @NonNull final JsonElementApi jsonElement);
    
    /**
     * When createOnNull is true, an absent key gives a null-type element instead of null.
     */
    @Nullable
    @Contract(value = "_,true -> !null", pure = true)
    JsonElementApi getJsonElement(@NonNull final String key, final boolean createOnNull);
}
