/*
 * Tests the logger: level filtering before items reach the listener, removing the listener and
 * resetting, conversion of levels to and from strings, the fixed message formats of class loggers,
 * and how log items format their messages and print to the Android log, read back through
 * Robolectric's ShadowLog.
 */
package com.kochava.core.log.internal;

import android.util.Log;

import com.kochava.core.json.internal.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public final class LoggerTest
{
    /**
     * Filled by the listener with each item that passes the level filter.
     */
    private final List<LogItem> items = new ArrayList<>();
    private final LoggerApi logger = Logger.build();

    @Before
    public void setUp()
    {
        logger.setLogListener(items::add);
    }

    private List<String> messages()
    {
        return items.stream().map(item -> item.msgString).collect(Collectors.toList());
    }

    @Test
    public void filtersByLevelAndHandsItemsToTheListener()
    {
        // At the logger's starting level DEBUG is dropped and WARN passes; at NONE even ERROR is
        // dropped.
        logger.log(Logger.DEBUG, "Module", "Class", "dropped");
        logger.log(Logger.WARN, "Module", "Class", "passes");
        logger.setLogLevel(Logger.NONE);
        logger.log(Logger.ERROR, "Module", "Class", "dropped");
        assertEquals(Arrays.asList("passes"), messages());
        assertEquals(Logger.WARN, items.get(0).level);

        logger.setLogLevel(Logger.TRACE);
        // With no listener, messages are not collected.
        logger.removeLogListener();
        logger.log(Logger.ERROR, "Module", "Class", "unheard");

        logger.setLogListener(items::add);
        // reset restores the INFO level and also detaches the listener set just before, so the
        // ERROR after it is not collected and the count stays at 1.
        logger.reset();
        assertEquals(Logger.INFO, logger.getLogLevel());
        logger.log(Logger.ERROR, "Module", "Class", "unheard");
        assertEquals(1, items.size());
    }

    @Test
    public void convertsLevelsToAndFromStrings()
    {
        // Parsing accepts a level's letter or name, maps "never" to NONE, and falls back to INFO
        // on anything unrecognised.
        assertEquals(Logger.WARN, Logger.fromString("w"));
        assertEquals(Logger.TRACE, Logger.fromString("Verbose"));
        assertEquals(Logger.NONE, Logger.fromString("never"));
        assertEquals(Logger.INFO, Logger.fromString("junk"));
        // The flag picks the full name or the single letter; an unknown level number is reported
        // as "Info".
        assertEquals("Warn", Logger.fromLevel(Logger.WARN, true));
        assertEquals("E", Logger.fromLevel(Logger.ERROR, false));
        assertEquals("Info", Logger.fromLevel(99, true));
    }

    @Test
    public void classLoggersFollowTheLoggerAndFormTheirMessages()
    {
        // The class logger is built before the level change, yet follows it: its debug message is
        // dropped and then passes.
        final ClassLoggerApi classLogger = logger.buildClassLogger("Module", "Class");
        classLogger.debug("dropped");
        logger.setLogLevel(Logger.TRACE);
        classLogger.debug("passes");
        assertEquals("Module", items.get(0).moduleTag);
        assertEquals("Class", items.get(0).classTag);

        classLogger.traceDiagnostic("state");
        classLogger.infoInvalidParameter("setId", "id", "must not be empty");
        // A null reason leaves the trailing text off.
        classLogger.warnInvalidParameter("setId", "id", null);
        classLogger.errorTruncatedParameter("setName", "name", 256);
        classLogger.debugInvalidState("start", "not initialized");
        // errorUnknownException logs two items: a fixed failure line, then the exception's text at
        // ERROR level.
        classLogger.errorUnknownException("send", new IllegalStateException("boom"));

        final List<String> messages = messages();
        assertEquals(Arrays.asList(
                "passes",
                "Examplesoft Diagnostic - state",
                "setId failure, parameter 'id' is invalid must not be empty",
                "setId failure, parameter 'id' is invalid",
                "setName parameter 'name' exceeds maximum length of 256 and will be truncated",
                "start failure, not initialized",
                "send failure, unknown exception occurred"), messages.subList(0, 7));
        assertTrue(messages.get(7).startsWith("java.lang.IllegalStateException: boom"));
        assertEquals(Logger.ERROR, items.get(7).level);
    }

    @Test
    public void logItemsFormatPrintAndDescribeThemselves()
    {
        // Text that parses as a JSON object or array is pretty-printed, as is a JsonObject; a
        // throwable gives its stack trace, and null gives "null".
        assertEquals("{\n  \"a\": 1\n}", LogItem.build(Logger.INFO, "Co", "Mod", "Cls", "{\"a\":1}").msgString);
        assertEquals("[\n  1\n]", LogItem.build(Logger.INFO, "Co", "Mod", "Cls", "[1]").msgString);
        assertEquals("{\n  \"b\": true\n}", LogItem.build(Logger.INFO, "Co", "Mod", "Cls", JsonObject.buildWithString("{\"b\":true}")).msgString);
        assertTrue(LogItem.build(Logger.INFO, "Co", "Mod", "Cls", new RuntimeException("trace")).msgString.contains("java.lang.RuntimeException: trace\n\tat "));
        assertEquals("null", LogItem.build(Logger.INFO, "Co", "Mod", "Cls", null).msgString);

        final LogItem item = LogItem.build(Logger.WARN, "Co", "Mod", "Cls", "first\nsecond");
        // toString joins the level letter, the company and module tags, and the class tag in front
        // of the message.
        assertEquals("W/Co/Mod: Cls: first\nsecond", item.toString());
        item.print();
        final List<String> printed = ShadowLog.getLogsForTag("Co/Mod").stream().map(log -> log.type + " " + log.msg).collect(Collectors.toList());
        // print splits the message at newlines into separate log calls under the "Co/Mod" tag, and
        // only the first line carries the class prefix.
        assertEquals(Arrays.asList(Log.WARN + " Cls: first", Log.WARN + " second"), printed);
    }
}
