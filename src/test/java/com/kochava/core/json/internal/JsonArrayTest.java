/*
 * Tests parsing a JSON array from text, reading typed values with a fallback, appending strings
 * with or without duplicates, comparing by value and order, pretty printing, and what
 * buildWithString returns when parsing fails.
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
public final class JsonArrayTest
{
    @Test
    public void parsesAddsGetsAndComparesByValue()
    {
        // The second argument decides the result on failed parsing; see
        // failedParseGivesNullOrAnEmptyArray.
        final JsonArrayApi array = JsonArray.buildWithString("[\"a\",2]", false);
        assertEquals(2, array.length());
        assertEquals("a", array.getString(0, null));
        // A number is not converted to a string, so both a wrongly typed index and an index past
        // the end give the default.
        assertEquals("default", array.getString(1, "default"));
        assertEquals("default", array.getString(5, "default"));

        // The flag allows duplicates: with true, "a" is appended although present; with false, "a"
        // is refused and the absent "b" is accepted.
        assertTrue(array.addString("a", true));
        assertFalse(array.addString("a", false));
        assertTrue(array.addString("b", false));
        assertEquals("[\"a\",2,\"a\",\"b\"]", array.toString());

        assertEquals(JsonArray.buildWithString("[\"a\",2,\"a\",\"b\"]", false), array);
        // Same elements in a different order are unequal.
        assertNotEquals(JsonArray.buildWithString("[2,\"a\",\"a\",\"b\"]", false), array);
        assertEquals("[\n  1\n]", JsonArray.buildWithString("[1]", false).prettyPrint());
    }

    @Test
    public void failedParseGivesNullOrAnEmptyArray()
    {
        // Object text is not an array, and with false the result is null.
        assertNull(JsonArray.buildWithString("{}", false));
        // Unparseable text with true gives an empty array instead of null.
        assertEquals(0, JsonArray.buildWithString("[", true).length());
    }
}
