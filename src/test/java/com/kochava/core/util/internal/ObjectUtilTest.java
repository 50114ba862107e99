/*
 * Pins down ObjectUtil's loose conversions, each covered by its own test. They are type-tolerant
 * equality, opt coercions that fall back to a default or null, and turning bundles, maps, text and
 * arrays into the JSON wrappers. Others are moving string and URI arrays to and from JSON arrays,
 * wrapping raw org.json values, and small string, URI and list helpers. Runs under Robolectric
 * because Uri and Bundle need the Android framework.
 */
package com.kochava.core.util.internal;

import android.net.Uri;
import android.os.Bundle;

import com.kochava.core.json.internal.JsonArray;
import com.kochava.core.json.internal.JsonArrayApi;
import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public final class ObjectUtilTest
{
    @Test
    public void isEqualComparesLooselyByType()
    {
        // Two nulls are unequal. Floats about 0.00005 apart still match. Doubles match 0.0000001
        // apart but not 0.00001 apart. An int against a long compares by value. The int 2 still
        // matches 2.00009, a looser check than between two doubles. The text "1" does not equal
        // the number 1.
        assertFalse(ObjectUtil.isEqual(null, null));
        assertTrue(ObjectUtil.isEqual(1.0f, 1.00005f));
        assertTrue(ObjectUtil.isEqual(1.0, 1.0000001));
        assertFalse(ObjectUtil.isEqual(1.0, 1.00001));
        assertTrue(ObjectUtil.isEqual(1, 1L));
        assertTrue(ObjectUtil.isEqual(2, 2.00009));
        assertFalse(ObjectUtil.isEqual("1", 1));
    }

    @Test
    public void optConversionsFallBackToTheirDefaults()
    {
        // A number is not turned into text, so the default comes back.
        assertEquals("d", ObjectUtil.optString(5, "d"));
        // Boolean text is read regardless of case, and "0" reads as false; the double 1.7 gives
        // true, while the int 2 and the word yes give null.
        assertEquals(Boolean.TRUE, ObjectUtil.optBoolean("TRUE", null));
        assertEquals(Boolean.FALSE, ObjectUtil.optBoolean("0", null));
        assertEquals(Boolean.TRUE, ObjectUtil.optBoolean(1.7, null));
        assertNull(ObjectUtil.optBoolean("yes", null));
        assertNull(ObjectUtil.optBoolean(2));
        // A numeric 3.9 is truncated to 3, but the text "3.9" is no int. Likewise the text "12.0"
        // is no long, while the double 12.0 converts to 12.
        assertEquals(Integer.valueOf(3), ObjectUtil.optInt(3.9, 0));
        assertNull(ObjectUtil.optInt("3.9"));
        assertNull(ObjectUtil.optLong("12.0"));
        assertEquals(Long.valueOf(12), ObjectUtil.optLong(12.0, 0L));
        // Float text parses, while text that is not a number falls back to the double default of
        // 2.0.
        assertEquals(Float.valueOf(1.5f), ObjectUtil.optFloat("1.5", 0f));
        assertEquals(Double.valueOf(2.0), ObjectUtil.optDouble("x", 2.0));
        // A URI string is parsed into a Uri, but an existing Uri object is not taken, and the
        // default comes back as the same instance.
        assertEquals(Uri.parse("https://host/path"), ObjectUtil.optUri("https://host/path", null));
        assertSame(Uri.EMPTY, ObjectUtil.optUri(Uri.parse("https://host"), Uri.EMPTY));
    }

    @Test
    public void optJsonObjectTakesMapsAndNestedBundles()
    {
        final Bundle nested = new Bundle();
        nested.putInt("k", 1);
        final Bundle bundle = new Bundle();
        bundle.putString("s", "v");
        bundle.putBundle("n", nested);
        // bundleToMap turns the nested Bundle into a nested Map, and optJsonObject likewise turns
        // it into a nested JSON object next to the string entry.
        assertEquals(1, ((java.util.Map<?, ?>)ObjectUtil.bundleToMap(bundle).get("n")).get("k"));
        assertEquals(JsonObject.buildWithString("{\"s\":\"v\",\"n\":{\"k\":1}}"), ObjectUtil.optJsonObject(bundle));

        assertEquals(JsonObject.buildWithString("{\"a\":1}"), ObjectUtil.optJsonObject(Collections.singletonMap("a", 1)));
        // Unterminated JSON text gives null; with the second argument false, an existing
        // JsonObjectApi comes back as the same instance.
        assertNull(ObjectUtil.optJsonObject("{"));
        final JsonObjectApi object = JsonObject.build();
        assertSame(object, ObjectUtil.optJsonObject(object, false));
        assertNotSame(object, ObjectUtil.optJsonObject(3, true));
    }

    @Test
    public void optJsonArrayTakesTextCollectionsAndPrimitiveArrays()
    {
        // JSON text, a list of strings and a primitive int array all become arrays equal to the
        // matching parsed text; a lone number gives null.
        assertEquals(JsonArray.buildWithString("[1,2]", false), ObjectUtil.optJsonArray("[1,2]"));
        assertEquals(JsonArray.buildWithString("[\"a\",\"b\"]", false), ObjectUtil.optJsonArray(Arrays.asList("a", "b")));
        assertEquals(JsonArray.buildWithString("[1,2,3]", false), ObjectUtil.optJsonArray(new int[] {1, 2, 3}));
        assertNull(ObjectUtil.optJsonArray(5));
    }

    @Test
    public void convertsStringAndUriArraysToAndFromJsonArrays()
    {
        // Null entries are dropped while duplicates stay, so three inputs become two; converting
        // back keeps only string items, so the 1 is skipped.
        final JsonArrayApi strings = ObjectUtil.stringArrayToJsonArray(new String[] {"a", null, "a"});
        assertEquals("[\"a\",\"a\"]", strings.toString());
        assertArrayEquals(new String[] {"a", "b"}, ObjectUtil.jsonArrayToStringArray(JsonArray.buildWithString("[\"a\",1,\"b\"]", false)));

        final Uri[] uris = {Uri.parse("https://host/a"), Uri.parse("app://open")};
        // URIs are stored as their string forms and read back into Uri objects equal to the
        // originals, order kept.
        final JsonArrayApi uriArray = ObjectUtil.uriArrayToJsonArray(uris);
        assertEquals("https://host/a", uriArray.getString(0, null));
        assertArrayEquals(uris, ObjectUtil.jsonArrayToUriArray(uriArray));
    }

    @Test
    public void wrapsAndUnwrapsJsonValues()
    {
        final JSONObject jsonObject = new JSONObject();
        // Wrapping a JSONObject gives a JsonObjectApi over that same instance, and unwrapping
        // returns it; a JSONArray round-trips the same way, and plain text passes through
        // unchanged.
        final JsonObjectApi wrapped = (JsonObjectApi)ObjectUtil.wrapValue(jsonObject);
        assertSame(jsonObject, wrapped.toJSONObject());
        assertSame(jsonObject, ObjectUtil.unwrapValue(wrapped));
        final JSONArray jsonArray = new JSONArray();
        assertSame(jsonArray, ObjectUtil.unwrapValue(ObjectUtil.wrapValue(jsonArray)));
        assertEquals("x", ObjectUtil.wrapValue("x"));
    }

    @Test
    public void smallHelpersForUrisListsAndStrings()
    {
        // Null and the empty Uri both count as invalid; a URI with a scheme and host is valid.
        assertFalse(ObjectUtil.isUriValid(null));
        assertFalse(ObjectUtil.isUriValid(Uri.EMPTY));
        assertTrue(ObjectUtil.isUriValid(Uri.parse("https://host")));

        // A null item in the list becomes 0.0 in the array, so the length stays three.
        assertArrayEquals(new double[] {1.0, 0.0, 2.0}, ObjectUtil.doubleListToArray(Arrays.asList(1.0, null, 2.0)), 0);

        // getFirstNotNullOrBlank skips blanks as well as nulls, and gives null when every argument
        // is skipped. getFirstNotNull stops at the empty string. takeIfNotNullOrBlank falls back
        // to its second argument only when the first is null or blank.
        assertEquals("x", ObjectUtil.getFirstNotNullOrBlank(" ", null, "", "x"));
        assertNull(ObjectUtil.getFirstNotNullOrBlank(null, " "));
        assertEquals("", ObjectUtil.getFirstNotNull(null, "", "x"));
        assertEquals("z", ObjectUtil.getFirstNotNull(null, null, null, "z"));
        assertEquals("b", ObjectUtil.takeIfNotNullOrBlank(" ", "b"));
        assertEquals("a", ObjectUtil.takeIfNotNullOrBlank("a", "b"));

        final List<String> list = Collections.synchronizedList(new ArrayList<>(Arrays.asList("a", "b")));
        // The copy is independent of its source, so clearing the original afterwards leaves it
        // intact; the overload with an extra object argument yields an equal copy.
        final List<String> copy = ObjectUtil.synchronizedListCopy(list);
        list.clear();
        assertEquals(Arrays.asList("a", "b"), copy);
        assertEquals(Arrays.asList("a", "b"), ObjectUtil.synchronizedListCopy(copy, new Object()));
    }
}
