/*
 * Tests the JSON object wrapper: typed getters with conversion and defaults, setters that refuse
 * some values, presence and null checks, shallow join versus recursive join, subset and diff, and
 * deep copies that compare by value.
 */
package com.kochava.core.json.internal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public final class JsonObjectTest
{
    @Test
    public void parsesBuildsAndConvertsTypedValues()
    {
        final JsonObjectApi parsed = JsonObject.buildWithString("{\"s\":\"text\",\"i\":5,\"d\":2.5,\"b\":\"true\",\"n\":null,\"o\":{\"k\":1},\"a\":[1,2]}");
        assertEquals("text", parsed.getString("s", null));
        // An int value is read back as a long.
        assertEquals(Long.valueOf(5), parsed.getLong("i", 0L));
        // 2.5 read as an int truncates to 2.
        assertEquals(Integer.valueOf(2), parsed.getInt("d", 0));
        // The string "true" is parsed to a boolean.
        assertEquals(Boolean.TRUE, parsed.getBoolean("b", false));
        // A number is not converted to a string, so the default comes back.
        assertEquals("default", parsed.getString("i", "default"));
        assertEquals(Integer.valueOf(7), parsed.getInt("missing", 7));
        assertEquals(Integer.valueOf(1), parsed.getJsonObject("o", false).getInt("k", 0));
        assertEquals(2, parsed.getJsonArray("a", false).length());
        assertTrue(parsed.getJsonElement("n", false).isNull());
        // For a missing key, false gives null and true gives a null element.
        assertNull(parsed.getJsonElement("missing", false));
        assertTrue(parsed.getJsonElement("missing", true).isNull());

        final JsonObjectApi built = JsonObject.build();
        assertTrue(built.setFloat("f", 1.5f));
        assertTrue(built.setJsonElement("e", JsonElement.fromBoolean(true)));
        // NaN is refused: the setter returns false and the key is not added.
        assertFalse(built.setDouble("nan", Double.NaN));
        assertEquals(Float.valueOf(1.5f), built.getFloat("f", 0f));
        assertEquals(Boolean.TRUE, built.getBoolean("e", false));
        assertFalse(built.has("nan"));

        // Array text given to the one-argument builder gives an empty object; with false it gives
        // null.
        assertEquals(0, JsonObject.buildWithString("[1]").length());
        assertNull(JsonObject.buildWithString("[1]", false));
    }

    @Test
    public void hasIsNullRemoveAndRemoveAll()
    {
        final JsonObjectApi object = JsonObject.buildWithString("{\"a\":1,\"b\":2}");
        // A key set to null is still present, so has and isNull are both true.
        assertTrue(object.setNull("a"));
        assertTrue(object.has("a"));
        assertTrue(object.isNull("a"));

        // remove reports whether the key was there: true once, then false.
        assertTrue(object.remove("a"));
        assertFalse(object.remove("a"));
        assertFalse(object.has("a"));
        // isNull is also true for a missing key.
        assertTrue(object.isNull("a"));

        object.removeAll();
        assertEquals(0, object.toJSONObject().length());
    }

    /**
     * join overwrites top-level keys, so nested "n" is replaced whole. joinRecursive merges into
     * it: "a" stays, "b" becomes 3 and "c" is added.
     */
    @Test
    public void joinReplacesNestedObjectsWhereJoinRecursiveMergesThem()
    {
        final String base = "{\"n\":{\"a\":1,\"b\":2},\"x\":1}";
        final JsonObjectApi joining = JsonObject.buildWithString("{\"n\":{\"b\":3,\"c\":4},\"y\":2}");

        final JsonObjectApi joined = JsonObject.buildWithString(base);
        joined.join(joining);
        assertEquals(JsonObject.buildWithString("{\"n\":{\"b\":3,\"c\":4},\"x\":1,\"y\":2}"), joined);

        final JsonObjectApi merged = JsonObject.buildWithString(base);
        merged.joinRecursive(joining);
        assertEquals(JsonObject.buildWithString("{\"n\":{\"a\":1,\"b\":3,\"c\":4},\"x\":1,\"y\":2}"), merged);
    }

    @Test
    public void isSubsetAndGetDiffLeaveOutKeysFoundOnlyHere()
    {
        final JsonObjectApi object = JsonObject.buildWithString("{\"a\":1,\"b\":2}");
        // The argument must match this object on each of its keys, so an empty object is always a
        // subset and a differing value is not.
        assertTrue(object.isSubset(JsonObject.buildWithString("{\"a\":1}")));
        assertTrue(object.isSubset(JsonObject.build()));
        assertFalse(object.isSubset(JsonObject.buildWithString("{\"a\":2}")));

        // The diff keeps the argument's entries that are absent here or differ: "a":1 matches and
        // drops out, "c":3 stays, and "b", found only here, is left out.
        assertEquals(JsonObject.buildWithString("{\"c\":3}"), object.getDiff(JsonObject.buildWithString("{\"a\":1,\"c\":3}")));
    }

    @Test
    public void copiesAreIndependentEqualByValueAndPrettyPrinted()
    {
        final JsonObjectApi object = JsonObject.buildWithString("{\"u\":\"http://host/path\",\"n\":{\"k\":1}}");
        final JsonObjectApi copy = object.copy();
        assertEquals(object, copy);

        // Changing the copy's nested object leaves the original at 1, so copy is deep.
        copy.getJsonObject("n", false).setInt("k", 2);
        assertEquals(Integer.valueOf(1), object.getJsonObject("n", false).getInt("k", 0));
        assertNotEquals(object, copy);
        // Equality ignores key order.
        assertEquals(object, JsonObject.buildWithString("{\"n\":{\"k\":1},\"u\":\"http://host/path\"}"));

        assertEquals("{\n  \"k\": 1\n}", object.getJsonObject("n", false).prettyPrint());
        // The URL appears in pretty-printed output with its slashes as written.
        assertTrue(object.prettyPrint().contains("\"http://host/path\""));
    }
}
