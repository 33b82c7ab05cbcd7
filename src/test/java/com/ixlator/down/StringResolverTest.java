/*
 * Checks that `StringResolver.getLocalizedString` caches what it reads. `CountingContext` counts
 * `getResources` calls, and two lookups of the same id must cost exactly one read.
 */
package com.ixlator.down;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringResolverTest {
    /** Counts the resource reads that reach the real context (Context.getString goes through getResources). */
    private static class CountingContext extends ContextWrapper {
        int reads;

        CountingContext(Context base) {
            super(base);
        }

        @Override
        public Resources getResources() {
            reads++;
            return super.getResources();
        }
    }

    @Test
    public void readsTheStringResourceOnceThenServesItFromTheCache() {
        CountingContext context = new CountingContext(RuntimeEnvironment.getApplication());

        assertEquals("app_name", StringResolver.getLocalizedString(context, R.string.app_name));
        // The second lookup leaves the count at 1, so its value came from the cache and not from
        // the context.
        assertEquals(1, context.reads);
        assertEquals("app_name", StringResolver.getLocalizedString(context, R.string.app_name));
        assertEquals(1, context.reads);
    }
}
