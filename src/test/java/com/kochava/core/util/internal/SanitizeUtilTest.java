/*
 * Tests SanitizeUtil's parameter cleaning, checking both the returned value and the exact warnings
 * logged. setUp builds a logger whose listener collects each message's text, plus a class logger
 * that every sanitize call reports through. This lets a test count messages or match them in
 * order. The last three arguments of each call are that logger, the action name and the parameter
 * name, and the last two appear in the messages.
 */
package com.kochava.core.util.internal;

import android.net.Uri;

import com.kochava.core.json.internal.JsonObject;
import com.kochava.core.json.internal.JsonObjectApi;
import com.kochava.core.log.internal.ClassLoggerApi;
import com.kochava.core.log.internal.Logger;
import com.kochava.core.log.internal.LoggerApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public final class SanitizeUtilTest
{
    /**
     * JUnit builds a new test instance for each test, so this list starts empty every time.
     */
    private final List<String> warnings = new ArrayList<>();
    private ClassLoggerApi log;

    @Before
    public void setUp()
    {
        final LoggerApi logger = Logger.build();
        logger.setLogListener(item -> warnings.add(item.msgString));
        log = logger.buildClassLogger("Module", "Class");
    }

    @Test
    public void stringsAreTruncatedAndBlankCountsAsNull()
    {
        // Six characters with a limit of 4 become "abcd" plus a truncation warning. A blank string
        // is treated as null: with the flag true it gives null silently, with false it also logs
        // that the parameter is invalid.
        assertEquals("abcd", SanitizeUtil.sanitizeStringParameter("abcdef", 4, true, log, "set", "name"));
        assertNull(SanitizeUtil.sanitizeStringParameter(" ", 0, true, log, "set", "name"));
        assertNull(SanitizeUtil.sanitizeStringParameter(" ", 0, false, log, "set", "name"));
        assertEquals(Arrays.asList(
                "set parameter 'name' exceeds maximum length of 4 and will be truncated",
                "set failure, parameter 'name' is invalid"), warnings);
    }

    @Test
    public void nullNotAllowedWarnsForEachType()
    {
        // With the flag false, each null, and NaN for the double, gives null and logs one warning,
        // five in all.
        assertNull(SanitizeUtil.sanitizeDateParameter(null, false, log, "set", "date"));
        assertNull(SanitizeUtil.sanitizeBoolParameter(null, false, log, "set", "bool"));
        assertNull(SanitizeUtil.sanitizeLongParameter(null, false, log, "set", "long"));
        assertNull(SanitizeUtil.sanitizeUriParameter(null, false, log, "set", "uri"));
        assertNull(SanitizeUtil.sanitizeDoubleParameter(Double.NaN, false, log, "set", "double"));
        assertEquals(5, warnings.size());

        // Valid values come back unchanged, and Uri.EMPTY counts as present. NaN with the flag
        // true is dropped silently. Infinity counts as valid, so the warning count stays at five.
        final Date date = new Date();
        assertEquals(date, SanitizeUtil.sanitizeDateParameter(date, false, log, "set", "date"));
        assertEquals(Uri.EMPTY, SanitizeUtil.sanitizeUriParameter(Uri.EMPTY, false, log, "set", "uri"));
        assertNull(SanitizeUtil.sanitizeDoubleParameter(Double.NaN, true, log, "set", "double"));
        assertEquals(Double.valueOf(Double.POSITIVE_INFINITY), SanitizeUtil.sanitizeDoubleParameter(Double.POSITIVE_INFINITY, false, log, "set", "double"));
        assertEquals(5, warnings.size());
    }

    @Test
    public void arraysAreTruncatedAndLoseNullItems()
    {
        // The array limit is 3 and the item limit is 2. The array is first cut to three items,
        // dropping "c". The blank at index 1 is invalid and removed. "bbbb" is cut to "bb", which
        // leaves two items and three warnings in that order.
        final String[] output = SanitizeUtil.sanitizeStringArrayParameter(new String[] {"a", " ", "bbbb", "c"}, 3, false, 2, false, log, "set", "list");
        assertArrayEquals(new String[] {"a", "bb"}, output);
        assertEquals(Arrays.asList(
                "set parameter 'list' exceeds maximum length of 3 and will be truncated",
                "set failure, parameter 'list[1]' is invalid",
                "set parameter 'list[2]' exceeds maximum length of 2 and will be truncated"), warnings);

        // An empty input array gives null and logs one more warning, bringing the total to four.
        assertNull(SanitizeUtil.sanitizeStringArrayParameter(new String[0], 0, false, 0, true, log, "set", "list"));
        assertEquals(4, warnings.size());
    }

    @Test
    public void jsonObjectsAreTruncatedEmptiedOfEmptyValuesAndGetShortKeys()
    {
        final JsonObjectApi input = JsonObject.buildWithString("{\"a\":1,\"empty\":\" \",\"none\":null,\"list\":[],\"longkey\":2,\"z\":3}");
        // The object limit is 5 keys and the key limit is 4 characters. Cutting six keys to five
        // drops "z". The blank, null and empty-list values are then removed with one warning each,
        // and "longkey" becomes "long". The input object still holds all six keys afterwards.
        final JsonObjectApi output = SanitizeUtil.sanitizeJsonObjectParameter(input, 5, false, 4, log, "set", "data");

        assertEquals(JsonObject.buildWithString("{\"a\":1,\"long\":2}"), output);
        assertEquals(6, input.length());
        assertEquals(Arrays.asList(
                "set parameter 'data' exceeds maximum length of 5 and will be truncated",
                "set failure, parameter 'data.empty' is invalid",
                "set failure, parameter 'data.none' is invalid",
                "set failure, parameter 'data.list' is invalid",
                "set parameter 'data.longkey' exceeds maximum length of 4 and will be truncated"), warnings);

        // An empty object gives null, and its invalid warning is the sixth message; keys of a new
        // object form an empty list.
        assertNull(SanitizeUtil.sanitizeJsonObjectParameter(JsonObject.build(), 0, false, 0, log, "set", "data"));
        assertTrue(warnings.get(5).endsWith("'data' is invalid"));
        assertEquals(Collections.emptyList(), JsonObject.build().keys());
    }
}
