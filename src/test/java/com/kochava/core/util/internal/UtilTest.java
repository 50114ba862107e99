/*
 * Covers three small helpers. ReflectionUtil reads static fields, checks whether a class exists
 * and builds instances, even through a private constructor. TextUtil checks for blank text,
 * truncates and reports its charset. Completable holds waiters until a result or an error is
 * delivered.
 */
package com.kochava.core.util.internal;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public final class UtilTest
{
    /**
     * Private nested class with a private no-argument constructor, used to show that newInstance
     * reaches constructors that are not public.
     */
    private static final class Hidden
    {
        private Hidden() { }
    }

    @Test
    public void reflectionReadsFieldsFindsClassesAndBuildsInstances() throws Exception
    {
        assertEquals(Integer.MAX_VALUE, ReflectionUtil.getFieldValue(Integer.class, "MAX_VALUE", null));
        // A field that does not exist returns the given default, here null.
        assertNull(ReflectionUtil.getFieldValue(Integer.class, "missing", null));
        assertTrue(ReflectionUtil.isClassExists("java.lang.String"));
        assertFalse(ReflectionUtil.isClassExists("com.example.Missing"));
        assertEquals(Hidden.class, ReflectionUtil.newInstance(Hidden.class).getClass());
        // Integer has no no-argument constructor, so newInstance throws InstantiationException.
        assertThrows(InstantiationException.class, () -> ReflectionUtil.newInstance(Integer.class));
    }

    @Test
    public void textHelpers()
    {
        assertTrue(TextUtil.isNullOrBlank(" \t"));
        assertFalse(TextUtil.isNullOrBlank(" a "));
        assertEquals("ab", TextUtil.truncate("abc", 2));
        // A negative length truncates to the empty string instead of throwing.
        assertEquals("", TextUtil.truncate("abc", -1));
        assertEquals(StandardCharsets.UTF_8, TextUtil.getCharset());
        assertEquals("axc", TextUtil.setCharAt("abc", 1, 'x'));
    }

    @Test
    public void completableReleasesWaitersWithAResultOrAnError() throws Exception
    {
        final Completable<String> pending = new Completable<>();
        // With nothing delivered, the timed await gives up after 50 ms and returns false, and the
        // object stays incomplete.
        assertFalse(pending.await(50, TimeUnit.MILLISECONDS));
        assertFalse(pending.isComplete());

        final Completable<String> success = new Completable<>();
        // A result delivered from another thread releases the waiter and is reported as success.
        new Thread(() -> success.onComplete("done")).start();
        assertTrue(success.await(2, TimeUnit.SECONDS));
        assertTrue(success.isSuccess());
        assertEquals("done", success.getResult());

        final Completable<String> failure = new Completable<>();
        final Exception error = new Exception("failed");
        // The error is delivered before waiting, so the untimed await returns at once instead of
        // blocking.
        failure.onCompleteWithError(error);
        failure.await();
        assertTrue(failure.isError());
        assertEquals(error, failure.getError());
    }
}
