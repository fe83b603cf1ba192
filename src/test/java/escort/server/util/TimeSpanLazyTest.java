/*
 * Tests TimeSpan parsing, arithmetic and equality, and the lazy holders that compute a value on
 * first get. One counter is shared by every supplier in the first test. The expected suffixes v1,
 * v2, s4 and soft5 and the count of 3 therefore trace how often each supplier ran.
 */
package escort.server.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class TimeSpanLazyTest {

    @Test
    void timeSpansParseAndAddAndLazyValuesComputeOnce() {
        assertEquals(new TimeSpan(TimeUnit.MINUTES, 5), TimeSpan.parse(" 5 min "));
        assertEquals(new TimeSpan(TimeUnit.MILLISECONDS, 250), TimeSpan.parse("250 ms"));
        assertEquals(new TimeSpan(TimeUnit.HOURS, 2), TimeSpan.parse("2 hours"));
        // Weeks are kept as days: 2 weeks is 14 days.
        assertEquals(new TimeSpan(TimeUnit.DAYS, 14), TimeSpan.parse("2 weeks"));
        assertThrows(IllegalArgumentException.class, () -> TimeSpan.parse("5 fortnights"));
        assertEquals(30_000, TimeSpan.asMillis("30 s", -1));
        // Text that does not parse gives the default passed in.
        assertEquals(-1, TimeSpan.asMillis("soon", -1));

        TimeSpan twoMinutes = new TimeSpan(TimeUnit.MINUTES, 2);
        TimeSpan thirtySeconds = new TimeSpan(TimeUnit.SECONDS, 30);
        // With true the sum is given in the finer unit, 120 + 30 = 150 seconds. With false it
        // stays in minutes, and 150 seconds is cut to 2.
        assertEquals("150 seconds", twoMinutes.add(thirtySeconds, true).toString());
        assertEquals("2 minutes", twoMinutes.add(thirtySeconds, false).toString());
        assertEquals("2 minutes", new TimeSpan(TimeUnit.SECONDS, 120).succinct().toString());
        // Spans of equal length are equal and hash alike, whatever their unit.
        assertEquals(twoMinutes, new TimeSpan(TimeUnit.SECONDS, 120));
        assertEquals(twoMinutes.hashCode(), new TimeSpan(TimeUnit.SECONDS, 120).hashCode());
        // min hands back one of its arguments, not a copy.
        assertSame(thirtySeconds, TimeSpan.min(twoMinutes, thirtySeconds));
        assertEquals(java.time.Duration.ofMinutes(2), twoMinutes.toDuration());

        AtomicInteger calls = new AtomicInteger();
        LazyValue<String> lazy = new LazyValue<>(() -> "v" + calls.incrementAndGet());
        assertEquals("v1", lazy.get());
        assertEquals("v1", lazy.get());
        lazy.clear();
        assertEquals("v2", lazy.get());

        LazyValueNullable<String> nullable = new LazyValueNullable<>(() -> { calls.incrementAndGet(); return null; });
        assertNull(nullable.get());
        assertNull(nullable.get());
        // The first holder ran twice, so 3 means the null result was kept and its supplier ran
        // once.
        assertEquals(3, calls.get());

        assertEquals("s4", new LazyString(() -> "s" + calls.incrementAndGet()).toString());
        LazySoftValue<String> soft = new LazySoftValue<>(() -> "soft" + calls.incrementAndGet());
        assertEquals("soft5", soft.get());
        assertEquals("soft5", soft.get());
    }

    @Test
    void nullableLazyValueGivesNullToAWaitingThread() throws Exception {
        Object[] waiterResult = {"unset"};
        // One-element arrays let the lambdas reach a thread and a result set up after they are
        // created.
        Thread[] waiter = new Thread[1];
        // The supplier starts the waiter and spins until that thread is BLOCKED, which happens
        // only if get holds a monitor while computing. It then returns null, and the waiter must
        // receive that null rather than "unset".
        LazyValueNullable<String> nullable = new LazyValueNullable<>(() -> {
            waiter[0].start();
            while (waiter[0].getState() != Thread.State.BLOCKED) {
                Thread.onSpinWait();
            }
            return null;
        });
        waiter[0] = new Thread(() -> waiterResult[0] = nullable.get());
        assertNull(nullable.get());
        waiter[0].join();
        assertNull(waiterResult[0]);
    }
}
