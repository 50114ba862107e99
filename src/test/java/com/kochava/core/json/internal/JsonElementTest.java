/*
 * Tests the JSON element wrapper: what each factory yields, how fromParsedString chooses a type,
 * the lossy conversions between types, and equality and hashing that keep types apart.
 */
package com.kochava.core.json.internal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public final class JsonElementTest
{
    @Test
    public void factoriesGiveTheirTypes()
    {
        assertFalse(JsonElement.fromInvalid().isValid());
        assertEquals("invalid", JsonElement.fromInvalid().toString());
        assertTrue(JsonElement.fromNull().isNull());
        assertTrue(JsonElement.fromString("s").isString());
        assertTrue(JsonElement.fromBoolean(true).isBoolean());
        assertEquals(JsonType.Int, JsonElement.fromInt(1).getType());
        assertEquals(JsonType.Long, JsonElement.fromLong(1L).getType());
        assertEquals(JsonType.Float, JsonElement.fromFloat(1f).getType());
        assertTrue(JsonElement.fromDouble(1d).isNumber());
        // A numeric-looking string keeps the string type; no parsing happens at construction.
        assertFalse(JsonElement.fromString("1").isNumber());
        assertTrue(JsonElement.fromJsonObject(JsonObject.build()).isJsonObject());
        assertTrue(JsonElement.fromJsonArray(JsonArray.build()).isJsonArray());
        // fromObject maps both Java null and JSONObject.NULL to the null element, and an
        // unsupported object type to invalid.
        assertTrue(JsonElement.fromObject(null).isNull());
        assertTrue(JsonElement.fromObject(JSONObject.NULL).isNull());
        assertFalse(JsonElement.fromObject(new Object()).isValid());
    }

    @Test
    public void fromParsedStringGivesAnObjectAnArrayOrAString()
    {
        assertEquals(Integer.valueOf(1), JsonElement.fromParsedString("{\"a\":1}").asJsonObject().getInt("a", 0));
        assertEquals(2, JsonElement.fromParsedString("[1,2]").asJsonArray().length());
        // Text that parses as neither an object nor an array becomes a plain string element.
        assertEquals(JsonElement.fromString("plain"), JsonElement.fromParsedString("plain"));
    }

    @Test
    public void convertsBetweenTypes()
    {
        assertEquals(12, JsonElement.fromString("12").asInt());
        // Double to long truncates: 12.7 gives 12, not 13.
        assertEquals(12L, JsonElement.fromDouble(12.7).asLong());
        assertEquals(2.5, JsonElement.fromString("2.5").asDouble(), 0);
        assertEquals(2.5f, JsonElement.fromDouble(2.5).asFloat(), 0);
        assertTrue(JsonElement.fromInt(1).asBoolean());
        // A string that does not parse as a number gives 0.
        assertEquals(0, JsonElement.fromString("x").asInt());
        // asString does not stringify numbers: an int gives the empty string. An object element
        // gives its JSON text instead.
        assertEquals("", JsonElement.fromInt(5).asString());
        assertEquals("{\"a\":1}", JsonElement.fromJsonObject(JsonObject.buildWithString("{\"a\":1}")).asString());
        // Asking a number for an object gives an empty object, not null.
        assertEquals(0, JsonElement.fromInt(3).asJsonObject().length());
        // A string holding array text is parsed when asked for an array.
        assertEquals(1, JsonElement.fromString("[1]").asJsonArray().length());
    }

    @Test
    public void equalityKeepsTypesApart()
    {
        assertEquals(JsonElement.fromInt(1), JsonElement.fromInt(1));
        assertEquals(JsonElement.fromInt(1).hashCode(), JsonElement.fromInt(1).hashCode());
        // The same numeric value under Int and Long types is unequal, and an int and its string
        // form differ in both equality and hash.
        assertNotEquals(JsonElement.fromInt(1), JsonElement.fromLong(1L));
        assertNotEquals(JsonElement.fromInt(1), JsonElement.fromString("1"));
        assertNotEquals(JsonElement.fromInt(1).hashCode(), JsonElement.fromString("1").hashCode());
        // Float comparison tolerates a small difference: 1f equals 1.00001f.
        assertEquals(JsonElement.fromFloat(1f), JsonElement.fromFloat(1.00001f));
        assertEquals(JsonElement.fromNull(), JsonElement.fromObject(null));
        // Two invalid elements compare equal.
        assertEquals(JsonElement.fromInvalid(), JsonElement.fromObject(new Object()));
        assertEquals(JsonElement.fromJsonArray(JsonArray.buildWithString("[1]", false)), JsonElement.fromParsedString("[1]"));
    }
}
