package com.kochava.core.json.internal;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * A lightweight wrapper around JsonObject, JsonArray, and primitives to unify working with them.
 */
@AnyThread
public interface JsonElementApi
{
    /**
     * Gets the type of the value.
     */
    @NonNull
    JsonType getType();
    
    /**
     * Returns true if the type is valid.
     */
    boolean isValid();
    
    /**
     * Returns true if the type is null.
     */
    boolean isNull();
    
    /**
     * Returns true if the type is a string.
     */
    boolean isString();
    
    /**
     * Returns true if the type is a number.
     */
    boolean isNumber();
    
    /**
     * Returns true if the type is a boolean.
     */
    boolean isBoolean();
    
    /**
     * Returns true if the type is a JsonObject.
     */
    boolean isJsonObject();
    
    /**
     * Returns true if the type is a JsonArray.
     */
    boolean isJsonArray();
    
    /**
     * Returns the value as an object regardless of its type.
     */
    @NonNull
    Object asObject();
    
    /**
     * Returns the value as a string regardless of its type.
     * An empty string is returned instead of null.
     */
    @NonNull
    String asString();
    
    /**
     * Returns the value as a boolean regardless of its type.
     */
    boolean asBoolean();
    
    /**
     * Returns the value as an int regardless of its type.
     */
    int asInt();
    
    /**
     * Returns the value as a long regardless of its type.
     */
    long asLong();
    
    /**
     * Returns the value as a float regardless of its type.
     */
    float asFloat();
    
    /**
     * Returns the value as a double regardless of its type.
     */
    double asDouble();
    
    /**
     * Returns the value as a JsonObject regardless of its type.
     */
    @NonNull
    JsonObjectApi asJsonObject();
    
    /**
     * Returns the value as a JsonArray regardless of its type.
     */
    @NonNull
    JsonArrayApi asJsonArray();
    
    @Override
    @NonNull
    String toString();
}
