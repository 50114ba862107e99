/*
 * Checks the shared process object's rule for the primary process under Robolectric. After reset,
 * the package name is the primary process name and the current process counts as primary. Setting
 * any other name makes the current process non-primary until the next reset.
 */
package com.kochava.core.process;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public final class ProcessTest
{
    @Test
    public void thePackageProcessIsPrimaryUntilAnotherNameIsSet()
    {
        final Context context = RuntimeEnvironment.getApplication();
        final ProcessApi process = Process.getInstance();
        assertSame(process, Process.getInstance());
        // The instance is shared across tests, so reset first clears any name an earlier test set.
        process.reset();
        assertEquals(context.getPackageName(), process.getPrimaryProcessName(context));
        assertTrue(process.isPrimaryProcess(context));

        process.setPrimaryProcessName(context.getPackageName() + ":remote");
        assertEquals(context.getPackageName() + ":remote", process.getPrimaryProcessName(context));
        assertFalse(process.isPrimaryProcess(context));

        process.reset();
        assertTrue(process.isPrimaryProcess(context));
    }
}
