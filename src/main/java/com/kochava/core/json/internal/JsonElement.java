package com.kochava.core.json.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kochava.core.util.internal.ObjectUtil;

import org.jetbrains.annotations.Contract;
import org.json.JSONObject;

/**
 * A lightweight wrapper around JsonObject, JsonArray, and primitives to unify working with them.
 */
@AnyThread
public final class JsonElement
        implements JsonElementApi
{
    /**
     * The internal representation of a "null" type.
     */
    @NonNull
    public static final Object NULL = JSONObject.NULL;
    
    /**
     * The internal representation of an invalid type.
     */
    @NonNull
    public static final Object INVALID = new Object();
    
    // JSONObject.NULL is used to represent a null value.
    private final Object value;
    
    /**
     * Every factory ends here, so the stored value is never null; fromObject turns a null argument
     * into NULL before this check can throw.
     */
    private JsonElement(@NonNull final Object value)
    {
        if (value == null) {
            throw new IllegalArgumentException("Argument cannot be null");
        }
        
        this.value = value;
    }
    
    /**
     * Creates an invalid type of the class.
     */
    @NonNull
    @Contract(value = "-> new", pure = true)
    public static JsonElementApi fromInvalid()
    {
        return new JsonElement(INVALID);
    }
    
    /**
     * Creates a null type of the class.
     */
    @NonNull
    @Contract(value = "-> new", pure = true)
    public static JsonElementApi fromNull()
    {
        return new JsonElement(NULL);
    }
    
    /**
     * Creates a string type of the class containing the string.
     */
    @NonNull
    @Contract(value = "_ -> new", pure = true)
    public static JsonElementApi fromString(@NonNull final String string)
    {
        return new JsonElement(string);
    }
    
    /**
     * Creates a string type, JsonObject type or JsonArray of the class, based on the parsed string.
     */
    @NonNull
    @Contract(value = "_ -> new", pure = true)
    public static JsonElementApi fromParsedString(@NonNull final String string)
    {
        final JsonObjectApi jsonObject;
        // Order matters: an object parse is tried first, then an array parse, and only text that
        // parses as neither stays a plain string. Passing false makes a failed parse return null
        // instead of an empty object, which is what lets the next step run. E.g. "{\"a\":1}"
        // becomes a JsonObject element.
        if ((jsonObject = JsonObject.buildWithString(string, false)) != null) {
            return fromJsonObject(jsonObject);
        }
        
        final JsonArrayApi jsonArray;
        if ((jsonArray = JsonArray.buildWithString(string, false)) != null) {
            return fromJsonArray(jsonArray);
        }
        
        return fromString(string);
    }
    
    /**
     * Creates a boolean type of the class containing the boolean.
     */
    @NonNull
    @Contract(value = "_ -> new", pure = true)
    public static JsonElementApi fromBoolean(final boolean bool)
    {
        return new JsonElement(bool);
    }
    
    /**
     * Creates an int type of the class containing the int.
     */
    @NonNull
    @Contract(value = "_ -> new", pure = true)
    public static JsonElementApi fromInt(final int value)
    {
        return new JsonElement(value);
    }
    
    /**
     * Creates a long type of the class containing the long.
     */
    @NonNull
    @Contract(value = "_ -> new", pure = true)
    public static JsonElementApi fromLong(final long value)
    {
        return new JsonElement(value);
    }
    
    /**
     * Creates a float type of the class containing the float.
     */
    @NonNull
    @Contract(value = "_ -> new", pure = true)
    public static JsonElementApi fromFloat(final float value)
    {
        return new JsonElement(value);
    }
    
    /**
     * Creates a double type of the class containing the double.
     */
    @NonNull
    @Contract(value = "_ -> new", pure = true)
    public static JsonElementApi fromDouble(final double value)
    {
        return new JsonElement(value);
    }
    
    /**
     * Creates a JsonObject type of the class containing the JsonObject.
     */
    @NonNull
    @Contract(value = "_ -> new", pure = true)
    public static JsonElementApi fromJsonObject(@NonNull final JsonObjectApi jsonObject)
    {
        return new JsonElement(jsonObject);
    }
    
    /**
     * Creates a JsonArray type of the class containing the JsonArray.
     */
    @NonNull
    @Contract(value = "_ -> new", pure = true)
    public static JsonElementApi fromJsonArray(@NonNull final JsonArrayApi jsonArray)
    {
        return new JsonElement(jsonArray);
    }
    
    /**
     * Creates an element from any object.
     * It can also be null, JSONObject.NULL, or an invalid object.
     */
    @NonNull
    @Contract(value = "_ -> new", pure = true)
    public static JsonElementApi fromObject(@Nullable final Object object)
    {
        // The type is taken from the argument as given, before any NULL or INVALID substitution.
        final JsonType type = JsonType.getType(object);
        
        // Null values are stored as NULL and invalid values as INVALID so they compare easily.
        if (object == null || type == JsonType.Null) {
            return new JsonElement(NULL);
        } else if (type == JsonType.Invalid) {
            return new JsonElement(INVALID);
        } else {
            return new JsonElement(object);
        }
    }
    
    @NonNull
    @Override
    @Contract(pure = true)
    public JsonType getType()
    {
        // Not cached: every is* check derives the type again from the stored value.
        return JsonType.getType(value);
    }
    
    @Override
    @Contract(pure = true)
    public boolean isValid()
    {
        return getType() != JsonType.Invalid;
    }
    
    @Override
    @Contract(pure = true)
    public boolean isNull()
    {
        return getType() == JsonType.Null;
    }
    
    @Override
    @Contract(pure = true)
    public boolean isString()
    {
        return getType() == JsonType.String;
    }
    
    @Override
    @Contract(pure = true)
    public boolean isNumber()
    {
        final JsonType type = getType();
        // Any of the four numeric widths counts as a number; a string made of digits does not.
        return type == JsonType.Int ||
                type == JsonType.Long ||
                type == JsonType.Float ||
                type == JsonType.Double;
    }
    
    @Override
    @Contract(pure = true)
    public boolean isBoolean()
    {
        return getType() == JsonType.Boolean;
    }
    
    @Override
    @Contract(pure = true)
    public boolean isJsonObject()
    {
        return getType() == JsonType.JsonObject;
    }
    
    @Override
    @Contract(pure = true)
    public boolean isJsonArray()
    {
        return getType() == JsonType.JsonArray;
    }
    
    @NonNull
    @Override
    @Contract(pure = true)
    public Object asObject()
    {
        return value;
    }
    
    @NonNull
    @Override
    @Contract(pure = true)
    public String asString()
    {
        // The "" fallback is what keeps this result non-null.
        return ObjectUtil.optString(value, "");
    }
    
    @Override
    @Contract(pure = true)
    public boolean asBoolean()
    {
        return ObjectUtil.optBoolean(value, false);
    }
    
    @Override
    @Contract(pure = true)
    public int asInt()
    {
        // With 0 as the fallback, a stored 0 looks the same as a value that could not be read as
        // an int; check isNumber first when the difference matters.
        return ObjectUtil.optInt(value, 0);
    }
    
    @Override
    @Contract(pure = true)
    public long asLong()
    {
        return ObjectUtil.optLong(value, 0L);
    }
    
    @Override
    @Contract(pure = true)
    public float asFloat()
    {
        return ObjectUtil.optFloat(value, 0f);
    }
    
    @Override
    @Contract(pure = true)
    public double asDouble()
    {
        return ObjectUtil.optDouble(value, 0d);
    }
    
    @NonNull
    @Override
    @Contract(pure = true)
    public JsonObjectApi asJsonObject()
    {
        // true asks for a new empty object rather than null when the value is not an object, which
        // keeps the @NonNull promise.
        return ObjectUtil.optJsonObject(value, true);
    }
    
    @NonNull
    @Override
    @Contract(pure = true)
    public JsonArrayApi asJsonArray()
    {
        return ObjectUtil.optJsonArray(value, true);
    }
    
    @Override
    @Contract(value = "null -> false", pure = true)
    public boolean equals(@Nullable final Object obj)
    {
        if (this == obj) {
            return true;
        }
        
        // An exact class check, not instanceof, so no other JsonElementApi implementation ever
        // equals a JsonElement.
        if (obj == null || obj.getClass() != JsonElement.class) {
            return false;
        }
    
        final JsonElement other = (JsonElement)obj;
    
        final JsonType type = getType();
        if (type != other.getType()) {
            return false;
        }
        
        // All Null elements are equal to each other, and so are all Invalid ones, whatever
        // instance they hold.
        if (type == JsonType.Invalid || type == JsonType.Null) {
            return true;
        }
        
        return ObjectUtil.isEqual(value, other.value);
    }
    
    @Override
    @Contract(pure = true)
    public int hashCode()
    {
        final JsonType type = getType();
        // The type is appended to the text, so values with the same text but different types, such
        // as the string "1" and the int 1, get different hash input. All invalid elements share
        // one hash, which matches equals.
        final String target = (type == JsonType.Invalid) ? "invalid" : value.toString();
        return (target + type).hashCode();
    }
    
    @NonNull
    @Override
    public String toString()
    {
        // INVALID is a bare Object whose own toString would print a class name and hash, so the
        // fixed text "invalid" is used instead.
        return (getType() == JsonType.Invalid) ? "invalid" : value.toString();
    }
}
