/*
 * Wraps a single org.json JSONObject and exposes it through JsonObjectApi, turning parse and write
 * failures into fallbacks or false results instead of exceptions. Writes go through putValue,
 * which unwraps values with ObjectUtil before storing them. Reads go through getValue, which wraps
 * stored values before typed getters, comparisons and merges see them. The wrapped JSONObject is
 * the only state, it is never copied on the way in or out, and every public method synchronizes on
 * this wrapper.
 */
package com.kochava.core.json.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.util.internal.ObjectUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.json.JSONObject;

/**
 * Wraps JSONObject to easily provide needful features, such as optimally storing
 * JsonElements, setting and getting null, and existence checks.
 */
@AnyThread
public final class JsonObject
        implements JsonObjectApi
{
    /**
     * The backing store for every read and write. Callers of buildWithJSONObject and toJSONObject
     * share this same instance, so their changes show up here.
     */
    private final JSONObject json;
    
    /**
     * Keeps the given JSONObject as it is, without copying it.
     */
    private JsonObject(@NonNull final JSONObject json)
    {
        this.json = json;
    }
    
    /**
     * Initializes and returns an empty json object.
     */
    @NonNull
    @Contract(" -> new")
    public static JsonObjectApi build()
    {
        return new JsonObject(new JSONObject());
    }
    
    /**
     * Initializes and returns an object from a JSON string.
     * Creates a new blank object if an error occurs.
     * Use the buildWithString(String json, boolean createOnError) for more control.
     */
    @NonNull
    @Contract("_ -> new")
    public static JsonObjectApi buildWithString(@NonNull final String jsonString)
    {
        // Same as the two-argument form with createOnError true, so the result is never null.
        // Unparseable text gives an empty object.
        return buildWithString(jsonString, true);
    }
    
    /**
     * Initializes and returns an object from a JSON string.
     * If createOnError is true will create a new blank
     * object if an error occurs, otherwise null is returned.
     */
    @Nullable
    @Contract("_, true -> new")
    public static JsonObjectApi buildWithString(@NonNull final String jsonString, final boolean createOnError)
    {
        // The JSONObject string constructor throws on malformed text or on valid JSON that is not
        // an object, such as "[1]". Both cases land in the catch.
        try {
            return new JsonObject(new JSONObject(jsonString));
        } catch (final Exception ignore) {
            // With createOnError false the null lets a caller probe the text.
            // JsonElement.fromParsedString relies on this to try an object before an array and
            // then a plain string.
            return createOnError ? new JsonObject(new JSONObject()) : null;
        }
    }
    
    /**
     * Initializes and returns an object from a JSONObject.
     */
    @NonNull
    @Contract("_ -> new")
    public static JsonObjectApi buildWithJSONObject(@NonNull final JSONObject jsonObject)
    {
        // Wraps the caller's instance directly, so later changes through either reference affect
        // both.
        return new JsonObject(jsonObject);
    }
    
    /////////////////////
    // Private Methods //
    /////////////////////
    
    /**
     * Puts a value in the JSONObject after unwrapping it. Returns false if failed to write.
     */
    private boolean putValue(final String key, final Object value)
    {
        // Any failure from the unwrap or the put is reported as false rather than thrown. For
        // example, org.json rejects NaN and infinite numbers, so setDouble(key, Double.NaN)
        // returns false and leaves the key unchanged.
        try {
            json.put(key, ObjectUtil.unwrapValue(value));
            return true;
        } catch (final Exception ignore) {
            return false;
        }
    }
    
    /**
     * Returns the wrapped value from the JSONObject, or null if there is none.
     */
    private Object getValue(final String key)
    {
        // opt returns null only for an absent key, because a stored null is held as
        // JSONObject.NULL. Callers can therefore read a null result as "missing" and any other
        // result as a present value.
        final Object object;
        return ((object = json.opt(key)) == null) ? null : ObjectUtil.wrapValue(object);
    }
    
    @NonNull
    @Override
    @Contract(pure = true)
    public synchronized JSONObject toJSONObject()
    {
        // Returns the live backing object, not a copy.
        return json;
    }
    
    @NonNull
    @Override
    public synchronized JsonElementApi toJsonElement()
    {
        // The element holds this wrapper itself, so later edits to this object are visible through
        // the element.
        return JsonElement.fromJsonObject(this);
    }
    
    @NonNull
    @Override
    @Contract(pure = true)
    public synchronized String toString()
    {
        final String target;
        // Falls back to "{}" if serialization yields null.
        return ((target = json.toString()) == null) ? "{}" : target;
    }
    
    @NonNull
    @Override
    @Contract(pure = true)
    public synchronized String prettyPrint()
    {
        try {
            // Indents by two spaces, then turns org.json's escaped "\/" back into a plain "/" for
            // readability.
            return json.toString(2).replace("\\/", "/");
        } catch (final Exception ignore) {
            // Serialization failures give "{}" instead of an exception.
            return "{}";
        }
    }
    
    @NonNull
    @Override
    @Contract(pure = true)
    public synchronized JsonObjectApi copy()
    {
        // Makes a deep copy by serializing to text and parsing it back. The single-argument
        // buildWithString means a failed reparse gives an empty object, not null.
        return buildWithString(json.toString());
    }
    
    @Override
    @Contract(value = "null -> false", pure = true)
    public synchronized boolean equals(@Nullable final Object obj)
    {
        if (this == obj) {
            return true;
        }
        
        if (obj == null || obj.getClass() != JsonObject.class) {
            return false;
        }
        
        final JsonObject other = (JsonObject)obj;
        
        // Equal sizes together with every key of this object matching in other mean both objects
        // have the same key set. Example: {"a":1} against {"b":1} passes the size check but fails
        // on key "a".
        if (length() != other.length()) {
            return false;
        }
        
        // Two empty objects are equal without iterating.
        if (length() == 0) {
            return true;
        }
        
        final Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            final String key = iter.next();
            final Object value = getValue(key);
            
            // Values are compared in their wrapped form through other.contains, so nested objects
            // and arrays are compared by ObjectUtil.isEqual rather than by JSONObject reference.
            if (value == null || !other.contains(key, value)) {
                return false;
            }
        }
        
        return true;
    }
    
    @Override
    @Contract(pure = true)
    public synchronized int hashCode()
    {
        // Derived from the serialized text, so it changes whenever the content changes.
        return toString().hashCode();
    }
    
    @Override
    @NonNull
    @Contract(pure = true)
    public synchronized List<String> keys()
    {
        // Builds a fresh list, so the caller can modify it without touching this object.
        final List<String> keys = new ArrayList<>();
        final Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            keys.add(iter.next());
        }
        return keys;
    }
    
    @Override
    @Contract(pure = true)
    public synchronized int length()
    {
        return json.length();
    }
    
    @Override
    public synchronized boolean remove(@NonNull final String key)
    {
        // org.json returns the removed value, or null when the key was absent, so true means the
        // key existed.
        return json.remove(key) != null;
    }
    
    @Override
    public synchronized void removeAll()
    {
        // Empties the same JSONObject instance in place instead of replacing it, so anyone holding
        // toJSONObject's result sees it cleared.
        final Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            iter.next();
            iter.remove();
        }
    }
    
    @Override
    @Contract(pure = true)
    public synchronized boolean has(@NonNull final String key)
    {
        return json.has(key);
    }
    
    @Override
    @Contract(pure = true)
    public synchronized boolean contains(@NonNull final String key, @NonNull final Object value)
    {
        // A missing key yields null here.
        final Object subValue = getValue(key);
        // When the probe is a JsonElementApi, the stored value is wrapped into an element as well,
        // so both sides are compared as elements. Because fromObject maps null to the null type,
        // contains(key, JsonElement.fromNull()) is true both for a stored null and for an absent
        // key.
        return (value instanceof JsonElementApi)
                ? ObjectUtil.isEqual(value, JsonElement.fromObject(subValue))
                : ObjectUtil.isEqual(value, subValue);
    }
    
    @Override
    public synchronized void join(@NonNull JsonObjectApi joiningValues)
    {
        // Wrap the external values to read them the same way as our own.
        final JsonObject joining = new JsonObject(joiningValues.toJSONObject());
        
        // Only supports first depth.
        final Iterator<String> iter = joining.json.keys();
        // A shallow merge: each incoming key overwrites the same key here. Example:
        // {"a":1,"b":{"x":1}} joined with {"b":{"y":2}} gives {"a":1,"b":{"y":2}}. Keys present
        // only in this object are kept.
        while (iter.hasNext()) {
            final String key = iter.next();
            final Object value = joining.getValue(key);
            if (value == null) {
                continue;
            }
            
            // putValue handles existing Objects by overriding existing keys.
            putValue(key, value);
        }
    }
    
    /**
     * Differs from join by one level. Using the same example, joinRecursive gives
     * {"a":1,"b":{"x":1,"y":2}}. Because the nested merge calls join, objects nested two levels
     * down are still replaced whole.
     */
    @Override
    public synchronized void joinRecursive(@NonNull JsonObjectApi joiningValues)
    {
        // Wrap the external values to read them the same way as our own.
        final JsonObject joining = new JsonObject(joiningValues.toJSONObject());
        
        final Iterator<String> iter = joining.json.keys();
        while (iter.hasNext()) {
            final String key = iter.next();
            final Object joinValue = joining.getValue(key);
            if (joinValue == null) {
                continue;
            }
            
            final JsonObjectApi nestedJsonObject;
            // Merges into the nested object only when both the incoming value is a JsonObjectApi
            // and the lookup with createOnInvalid false finds an object at this key. Otherwise the
            // incoming value simply overwrites, even if the existing value is an object.
            if (joinValue instanceof JsonObjectApi &&
                    (nestedJsonObject = getJsonObject(key, false)) != null) {
                
                // Join keys instead if target and values are JsonObjects.
                nestedJsonObject.join((JsonObjectApi)joinValue);
            } else {
                
                // putValue handles existing Objects by overriding existing keys.
                putValue(key, joinValue);
            }
        }
    }
    
    @Override
    @Contract(pure = true)
    public synchronized boolean isSubset(@NonNull JsonObjectApi subValues)
    {
        // Wrap the external values to read them the same way as our own.
        final JsonObject subset = new JsonObject(subValues.toJSONObject());
        
        // Only supports first depth.
        final Iterator<String> iter = subset.json.keys();
        // Every key in subValues must be present here with an equal value, while extra keys here
        // are ignored. An empty subValues is always a subset. Example: {"a":1} is a subset of
        // {"a":1,"b":2}, but {"a":2} is not.
        while (iter.hasNext()) {
            final String key = iter.next();
            final Object value = subset.getValue(key);
            
            if (value == null || !contains(key, value)) {
                return false;
            }
        }
        return true;
    }
    
    @NonNull
    @Override
    @Contract(pure = true)
    public synchronized JsonObjectApi getDiff(@NonNull JsonObjectApi comparisonValues)
    {
        // A new backing object, so the result never shares state with either input.
        final JsonObject diff = new JsonObject(new JSONObject());
        
        final JsonObject comparison = new JsonObject(comparisonValues.toJSONObject());
        
        // Only supports first depth.
        final Iterator<String> iter = comparison.json.keys();
        // Collects the comparison entries whose key is missing here or whose value differs. Keys
        // that exist only in this object are not reported. Example: with this {"a":1,"b":2} and
        // comparison {"a":1,"b":3,"c":4}, the result is {"b":3,"c":4}.
        while (iter.hasNext()) {
            final String key = iter.next();
            final Object value = comparison.getValue(key);
            if (value == null) {
                continue;
            }
            
            if (!contains(key, value)) {
                diff.putValue(key, value);
            }
        }
        return diff;
    }
    
    @Override
    public synchronized boolean setNull(@NonNull final String key)
    {
        // Stores JSONObject.NULL, so the key stays present for has and length while isNull reports
        // true.
        return putValue(key, JsonElement.NULL);
    }
    
    @Override
    @Contract(pure = true)
    public synchronized boolean isNull(@NonNull final String key)
    {
        final Object object;
        // True both for an absent key and for a stored JSON null, so has is the only way to tell
        // the two apart.
        return ((object = getValue(key)) == null || object == JsonElement.NULL);
    }
    
    @Override
    public synchronized boolean setString(@NonNull final String key, @NonNull final String value)
    {
        return putValue(key, value);
    }
    
    @Nullable
    @Override
    @Contract(value = "_,!null -> !null", pure = true)
    public synchronized String getString(@NonNull final String key, @Nullable final String defaultReturn)
    {
        // A missing key passes null to ObjectUtil, which falls back to defaultReturn. The same
        // pattern applies to every typed getter below.
        return ObjectUtil.optString(getValue(key), defaultReturn);
    }
    
    @Override
    public synchronized boolean setBoolean(@NonNull final String key, final boolean value)
    {
        return putValue(key, value);
    }
    
    @Nullable
    @Override
    @Contract(value = "_,!null -> !null", pure = true)
    public synchronized Boolean getBoolean(@NonNull final String key, @Nullable final Boolean defaultReturn)
    {
        return ObjectUtil.optBoolean(getValue(key), defaultReturn);
    }
    
    @Override
    public synchronized boolean setInt(@NonNull final String key, final int value)
    {
        return putValue(key, value);
    }
    
    @Nullable
    @Override
    @Contract(value = "_,!null -> !null", pure = true)
    public synchronized Integer getInt(@NonNull final String key, @Nullable final Integer defaultReturn)
    {
        return ObjectUtil.optInt(getValue(key), defaultReturn);
    }
    
    @Override
    public synchronized boolean setLong(@NonNull final String key, final long value)
    {
        return putValue(key, value);
    }
    
    @Nullable
    @Override
    @Contract(value = "_,!null -> !null", pure = true)
    public synchronized Long getLong(@NonNull final String key, @Nullable final Long defaultReturn)
    {
        return ObjectUtil.optLong(getValue(key), defaultReturn);
    }
    
    @Override
    public synchronized boolean setFloat(@NonNull final String key, final float value)
    {
        return putValue(key, value);
    }
    
    @Nullable
    @Override
    @Contract(value = "_,!null -> !null", pure = true)
    public synchronized Float getFloat(@NonNull final String key, @Nullable final Float defaultReturn)
    {
        return ObjectUtil.optFloat(getValue(key), defaultReturn);
    }
    
    @Override
    public synchronized boolean setDouble(@NonNull final String key, final double value)
    {
        return putValue(key, value);
    }
    
    @Nullable
    @Override
    @Contract(value = "_,!null -> !null", pure = true)
    public synchronized Double getDouble(@NonNull final String key, @Nullable final Double defaultReturn)
    {
        return ObjectUtil.optDouble(getValue(key), defaultReturn);
    }
    
    @Override
    public synchronized boolean setJsonObject(@NonNull final String key, @NonNull final JsonObjectApi jsonObject)
    {
        return putValue(key, jsonObject);
    }
    
    @Nullable
    @Override
    @Contract(value = "_,!null -> !null", pure = true)
    public synchronized JsonObjectApi getJsonObject(@NonNull final String key, @Nullable final JsonObjectApi defaultReturn)
    {
        return ObjectUtil.optJsonObject(getValue(key), defaultReturn);
    }
    
    @Nullable
    @Override
    @Contract(value = "_, true -> !null", pure = true)
    public synchronized JsonObjectApi getJsonObject(@NonNull final String key, final boolean createOnInvalid)
    {
        // Unlike the overload above, the fallback is chosen by ObjectUtil from the flag. Per the
        // contract, true always yields a non-null object.
        return ObjectUtil.optJsonObject(getValue(key), createOnInvalid);
    }
    
    @Override
    public synchronized boolean setJsonArray(@NonNull final String key, @NonNull final JsonArrayApi jsonArray)
    {
        return putValue(key, jsonArray);
    }
    
    @Nullable
    @Override
    @Contract(value = "_,!null -> !null", pure = true)
    public synchronized JsonArrayApi getJsonArray(@NonNull final String key, @Nullable final JsonArrayApi defaultReturn)
    {
        return ObjectUtil.optJsonArray(getValue(key), defaultReturn);
    }
    
    @Nullable
    @Override
    @Contract(value = "_, true -> !null", pure = true)
    public synchronized JsonArrayApi getJsonArray(@NonNull final String key, final boolean createOnInvalid)
    {
        return ObjectUtil.optJsonArray(getValue(key), createOnInvalid);
    }
    
    @Override
    public synchronized boolean setJsonElement(@NonNull final String key, @NonNull final JsonElementApi jsonElement)
    {
        // Stores the element's raw value, so the element wrapper itself is not kept.
        return putValue(key, jsonElement.asObject());
    }
    
    @Nullable
    @Override
    @Contract(value = "_, true -> !null", pure = true)
    public synchronized JsonElementApi getJsonElement(@NonNull final String key, final boolean createOnNull)
    {
        Object value;
        // Returns null only when the key is absent and createOnNull is false. An absent key with
        // createOnNull true, or a stored JSON null, gives a null-type element.
        return ((value = getValue(key)) == null && !createOnNull) ? null : JsonElement.fromObject(value);
    }
}
