package com.kochava.core.json.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.Contract;

/**
 * The types a {@link JsonElementApi} can hold.
 */
@AnyThread
public enum JsonType
{
    Invalid,
    Null,
    String,
    Boolean,
    Int,
    Long,
    Float,
    Double,
    JsonObject,
    JsonArray;
    
    /**
     * Gets the type of a value. Null and JSONObject.NULL are Null; wrapped objects and arrays are
     * JsonObject and JsonArray; anything else that is not a JSON value is Invalid.
     */
    @NonNull
    @Contract(pure = true)
    public static JsonType getType(@Nullable final Object object)
    {
        if (object == null || object == JsonElement.NULL) {
            return Null;
        } else if (object instanceof String) {
            return String;
        } else if (object instanceof Boolean) {
            return Boolean;
        } else if (object instanceof Integer) {
            return Int;
        } else if (object instanceof Long) {
            return Long;
        } else if (object instanceof Float) {
            return Float;
        } else if (object instanceof Double) {
            return Double;
        } else if (object instanceof JsonObjectApi) {
            return JsonObject;
        } else if (object instanceof JsonArrayApi) {
            return JsonArray;
        }
        return Invalid;
    }
}
