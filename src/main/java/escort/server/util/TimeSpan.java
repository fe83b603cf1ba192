/*
 * Represents a length of time as a count of one TimeUnit. Values are built directly, parsed from
 * text such as "5 min" or "2 weeks", or converted between TimeUnit and ChronoUnit. Instances are
 * immutable: arithmetic and simplification return new instances or this. Comparison converts the
 * coarser of two units into the finer one, so equals and hashCode treat 60 seconds and 1 minute as
 * equal. The asX helpers combine parsing, a fallback and a unit conversion into one number.
 */
package escort.server.util;

import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalUnit;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.BiPredicate;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeSpan implements Comparable<TimeSpan> {
    /**
     * Accepts a run of digits, at least one whitespace character, then a run of letters, with
     * optional padding at both ends; "5min" fails because the gap is required.
     */
    private static final Pattern DURATION_PARSER = Pattern.compile("\\s*+(\\d++)\\s++(\\p{Alpha}++)\\s*+");

    private final TimeUnit unit;
    /**
     * Count of unit; it is stored as given, so it may be negative.
     */
    private final long span;

    public TimeSpan(TimeUnit timeUnit, long duration) {
        this.unit = timeUnit;
        this.span = duration;
    }

    public static TimeSpan zero() {
        return new TimeSpan(TimeUnit.SECONDS, 0);
    }

    /**
     * Unit words are matched as prefixes, so "m", "min" and "minutes" all mean minutes. A few
     * short prefixes are rejected: "ho", "hou", "da", "we", "wee", "n" and "nan". An oversized
     * number makes Long.parseLong throw NumberFormatException, which is an
     * IllegalArgumentException.
     */
    public static TimeSpan parse(String durationSpec) {
        Objects.requireNonNull(durationSpec, "Duration spec is null");
        Matcher durationMatcher = DURATION_PARSER.matcher(durationSpec);

        if (!durationMatcher.matches())
            throw new IllegalArgumentException("Duration spec is invalid: " + durationSpec);

        String numberText = durationMatcher.group(1);
        String unitQual = TextUtil.lowerCaseAscii(durationMatcher.group(2));
        int qualLength = unitQual.length();

        long duration = Long.parseLong(numberText);
        TimeUnit timeUnit = null;

        // Every word starting with m is settled in this branch. "m" and "mi" reach minutes first,
        // "ms" and "mil..." give milliseconds, and "mic..." gives microseconds. Any other m-word
        // leaves the unit null, because the later else-if branches are skipped.
        if (unitQual.startsWith("m")) {
            if ("minutes".startsWith(unitQual))
                timeUnit = TimeUnit.MINUTES;
            else if ("ms".equals(unitQual) || "milliseconds".startsWith(unitQual))
                timeUnit = TimeUnit.MILLISECONDS;
            else if ("microseconds".startsWith(unitQual))
                timeUnit = TimeUnit.MICROSECONDS;
        } else if (unitQual.startsWith("h") && ("hrs".startsWith(unitQual)
                || "hours".startsWith(unitQual) && qualLength >= 4)) {
            timeUnit = TimeUnit.HOURS;
        } else if ("seconds".startsWith(unitQual)) {
            timeUnit = TimeUnit.SECONDS;
        } else if (unitQual.startsWith("n") && (unitQual.equals("ns")
                || "nanoseconds".startsWith(unitQual) && qualLength >= 4)) {
            timeUnit = TimeUnit.NANOSECONDS;
        } else if ("days".startsWith(unitQual) && qualLength != 2) {
            timeUnit = TimeUnit.DAYS;
        } else if ("weeks".startsWith(unitQual) && (qualLength == 1 || qualLength >= 4)) {
            timeUnit = TimeUnit.DAYS;
            duration *= 7;
        }
        // Reached with null for an unknown word or for a rejected short prefix.
        if (timeUnit == null)
            throw new IllegalArgumentException("Unknown time unit '" + unitQual + "'");

        return new TimeSpan(timeUnit, duration);
    }

    /**
     * Falls back to the default for null, empty or unparseable text. The catch also covers
     * NumberFormatException from an oversized number.
     */
    public static TimeSpan parse(String durationSpec, TimeSpan defaultTimeSpan) {
        try {
            if (durationSpec != null && !durationSpec.isEmpty())
                return parse(durationSpec);
        } catch (IllegalArgumentException | NullPointerException ex) { /* falls through */ }

        return defaultTimeSpan;
    }

    /**
     * Behaves like the value overload, but the supplier is called only when the fallback is
     * needed.
     */
    public static TimeSpan parse(String durationSpec, Supplier<TimeSpan> defaultSupplier) {
        try {
            if (durationSpec != null && !durationSpec.isEmpty())
                return parse(durationSpec);
        } catch (IllegalArgumentException | NullPointerException ex) { /* falls through */ }

        return defaultSupplier.get();
    }

    /**
     * ChronoUnit values with no TimeUnit counterpart, such as WEEKS, throw IllegalStateException.
     */
    public static TimeUnit toTimeUnit(TemporalUnit unit) {
        if (ChronoUnit.SECONDS == unit)
            return TimeUnit.SECONDS;
        if (ChronoUnit.MILLIS == unit)
            return TimeUnit.MILLISECONDS;
        if (ChronoUnit.MICROS == unit)
            return TimeUnit.MICROSECONDS;
        if (ChronoUnit.NANOS == unit)
            return TimeUnit.NANOSECONDS;
        if (ChronoUnit.MINUTES == unit)
            return TimeUnit.MINUTES;
        if (ChronoUnit.HOURS == unit)
            return TimeUnit.HOURS;
        if (ChronoUnit.DAYS == unit)
            return TimeUnit.DAYS;
        throw new IllegalStateException("Unsupporeted TemporalUnit " + unit);
    }

    public static TemporalUnit toTemporalUnit(TimeUnit unit) {
        if (TimeUnit.SECONDS == unit)
            return ChronoUnit.SECONDS;
        if (TimeUnit.MILLISECONDS == unit)
            return ChronoUnit.MILLIS;
        if (TimeUnit.MICROSECONDS == unit)
            return ChronoUnit.MICROS;
        if (TimeUnit.NANOSECONDS == unit)
            return ChronoUnit.NANOS;
        if (TimeUnit.MINUTES == unit)
            return ChronoUnit.MINUTES;
        if (TimeUnit.HOURS == unit)
            return ChronoUnit.HOURS;
        if (TimeUnit.DAYS == unit)
            return ChronoUnit.DAYS;
        throw new IllegalStateException("Impossible TimeUnit " + unit);
    }

    private static String toString(TimeUnit unit, boolean plural) {
        if (TimeUnit.SECONDS == unit)
            return plural ? "seconds" : "second";
        if (TimeUnit.MILLISECONDS == unit)
            return plural ? "milliseconds" : "millisecond";
        if (TimeUnit.MICROSECONDS == unit)
            return plural ? "microseconds" : "microsecond";
        if (TimeUnit.NANOSECONDS == unit)
            return plural ? "nanoseconds" : "nanosecond";
        if (TimeUnit.MINUTES == unit)
            return plural ? "minutes" : "minute";
        if (TimeUnit.HOURS == unit)
            return plural ? "hours" : "hour";
        if (TimeUnit.DAYS == unit)
            return plural ? "days" : "day";
        throw new IllegalStateException("Impossible TimeUnit " + unit);
    }

    public TimeUnit getUnit() {
        return unit;
    }

    public long getSpan() {
        return span;
    }

    /**
     * Duration.of treats ChronoUnit.DAYS as exactly 24 hours.
     */
    public Duration toDuration() {
        return Duration.of(span, toTemporalUnit(unit));
    }

    /**
     * TimeUnit conversions truncate when coarsening, so 90 seconds gives 1 minute. When refining
     * they saturate at Long.MAX_VALUE or Long.MIN_VALUE instead of overflowing.
     */
    public long toNanos() {
        return unit.toNanos(span);
    }

    public long toMicros() {
        return unit.toMicros(span);
    }

    public long toMillis() {
        return unit.toMillis(span);
    }

    public long toSeconds() {
        return unit.toSeconds(span);
    }

    public long toMinutes() {
        return unit.toMinutes(span);
    }

    public long toHours() {
        return unit.toHours(span);
    }

    public long toDays() {
        return unit.toDays(span);
    }

    /**
     * Counts whole weeks only: 13 days gives 1.
     */
    public long toWeeks() {
        return unit.toDays(span) / 7;
    }

    /**
     * With equal units the counts are simply summed. Otherwise roundRefined picks the result unit:
     * true keeps the finer unit, which is exact, and false keeps the coarser unit, truncating the
     * finer operand. For 1 SECONDS plus 1500 MILLISECONDS, true gives 2500 MILLISECONDS and false
     * gives 1 + 1 = 2 SECONDS.
     */
    public TimeSpan add(TimeSpan other, boolean roundRefined) {
        if (unit.equals(other.unit))
            return new TimeSpan(unit, span + other.span);
        // TimeUnit constants are declared from NANOSECONDS up to DAYS, so a lower ordinal means a
        // finer unit.
        boolean thisFiner = unit.compareTo(other.unit) < 0;
        // Picks the other unit exactly when it is the finer one under roundRefined, or the coarser
        // one otherwise.
        boolean useOther = thisFiner ^ roundRefined;

        if (useOther)
            // Expand this to other
            return new TimeSpan(other.unit, other.span + other.unit.convert(span, unit));
        return new TimeSpan(unit, span + unit.convert(other.span, other.unit));
    }

    /**
     * Moves to the coarsest unit that still divides the span exactly. The switch is entered at the
     * current unit and falls through as long as each division leaves no remainder. For 7_200_000
     * MILLISECONDS this gives 7200 seconds, then 120 minutes, then 2 hours; 2 is not a multiple of
     * 24, so the result is 2 HOURS.
     */
    public TimeSpan succinct() {
        long coarseSpan = span;
        if (coarseSpan <= 0)
            // Cannot be explained simpler than 0
            return this;
        TimeUnit coarseUnit = unit;
        long tryCoarserSpan;

        switch (coarseUnit) {
            case NANOSECONDS:
                // Multiplying the quotient back detects a remainder; on a remainder the switch
                // stops at the current unit.
                if ((tryCoarserSpan = coarseSpan / 1_000) * 1_000 != coarseSpan)
                    break;
                coarseSpan = tryCoarserSpan;
                coarseUnit = TimeUnit.MICROSECONDS;
                /* falls through */
            case MICROSECONDS:
                if ((tryCoarserSpan = coarseSpan / 1_000) * 1_000 != coarseSpan)
                    break;
                coarseSpan = tryCoarserSpan;
                coarseUnit = TimeUnit.MILLISECONDS;
                /* falls through */
            case MILLISECONDS:
                if ((tryCoarserSpan = coarseSpan / 1_000) * 1_000 != coarseSpan)
                    break;
                coarseSpan = tryCoarserSpan;
                coarseUnit = TimeUnit.SECONDS;
                /* falls through */
            case SECONDS:
                if ((tryCoarserSpan = coarseSpan / 60) * 60 != coarseSpan)
                    break;
                coarseSpan = tryCoarserSpan;
                coarseUnit = TimeUnit.MINUTES;
                /* falls through */
            case MINUTES:
                if ((tryCoarserSpan = coarseSpan / 60) * 60 != coarseSpan)
                    break;
                coarseSpan = tryCoarserSpan;
                coarseUnit = TimeUnit.HOURS;
                /* falls through */
           case HOURS:
                if ((tryCoarserSpan = coarseSpan / 24) * 24 != coarseSpan)
                    break;
                coarseSpan = tryCoarserSpan;
                coarseUnit = TimeUnit.DAYS;
                /* falls through */
            case DAYS:
                // Spans stay in days even when divisible by 7, since TimeUnit has no week unit.
                if ((tryCoarserSpan = coarseSpan / 7) * 7 == coarseSpan)
                    coarseUnit = TimeUnit.DAYS; // Skip WEEK as TimeUnit
                break;
        }
        // Returns the same instance when no coarser unit fits.
        return coarseUnit == unit ? this : new TimeSpan(coarseUnit, coarseSpan);
    }

    @Override
    public String toString() {
        // Only a span of exactly 1 is singular: "1 minute", but "0 minutes" and "-1 minutes".
        return span + " " + toString(unit, span != 1);
    }

    @Override
    public boolean equals(Object obj) {
        // Any TimeSpan of equal length matches regardless of unit, and null yields false through
        // instanceof.
        if (!(obj instanceof TimeSpan))
            return false;
        TimeSpan other = (TimeSpan) obj;
        return compareTo(other) == 0;
    }

    @Override
    public int compareTo(TimeSpan other) {
        // Converts the coarser value into the finer unit so no precision is lost. For example, 1
        // MINUTES against 60 SECONDS becomes 60 against 60 and compares equal. Very large values
        // saturate during conversion.
        if (unit == other.unit)
            return Long.compare(span, other.span);
        if (unit.compareTo(other.unit) < 0)
            // this.unit is finer
            return Long.compare(span, unit.convert(other.span, other.unit));
        // other.unit is finer
        return Long.compare(other.unit.convert(span,unit), other.span);
    }

    @Override
    public int hashCode() {
        // Equal spans in different units must hash alike
        return Long.hashCode(toNanos());
    }

    /**
     * Ties keep the earliest argument, because a later value replaces the current one only when it
     * is strictly smaller.
     */
    public static TimeSpan min(TimeSpan... times) {
        return choose((t1, t2) -> t2.compareTo(t1) < 0, times);
    }

    /**
     * As with min, a later value wins only when it is strictly greater.
     */
    public static TimeSpan max(TimeSpan... times) {
        return choose((t1, t2) -> t2.compareTo(t1) > 0, times);
    }

    /**
     * Keeps the first element and swaps in each later element for which func holds. Null or empty
     * input throws IllegalArgumentException.
     */
    private static TimeSpan choose(BiPredicate<TimeSpan, TimeSpan> func, TimeSpan[] times) {
        if (times == null || times.length < 1)
            throw new IllegalArgumentException("times is blank");

        TimeSpan resultTimeSpan = times[0];

        for (int idx = 1; idx < times.length; idx++) {
            final TimeSpan timeSpan = times[idx];
            if (func.test(resultTimeSpan, timeSpan))
                resultTimeSpan = timeSpan;
        }

        return resultTimeSpan;
    }

    /**
     * Returns defaultValue for a null, empty or invalid spec.
     */
    public static long asNanos(String spec, long defaultValue) {
        // The cast selects the TimeSpan overload, since a bare null would match both fallback
        // overloads; a null result then marks a failed parse.
        TimeSpan parsed = parse(spec, (TimeSpan) null);
        return parsed != null ? parsed.toNanos() : defaultValue;
    }

    public static long asMicros(String spec, long defaultValue) {
        TimeSpan parsed = parse(spec, (TimeSpan) null);
        return parsed != null ? parsed.toMicros() : defaultValue;
    }

    public static long asMillis(String spec, long defaultValue) {
        TimeSpan parsed = parse(spec, (TimeSpan) null);
        return parsed != null ? parsed.toMillis() : defaultValue;
    }

    public static long asSeconds(String spec, long defaultValue) {
        TimeSpan parsed = parse(spec, (TimeSpan) null);
        return parsed != null ? parsed.toSeconds() : defaultValue;
    }

    public static long asMinutes(String spec, long defaultValue) {
        TimeSpan parsed = parse(spec, (TimeSpan) null);
        return parsed != null ? parsed.toMinutes() : defaultValue;
    }

    public static long asHours(String spec, long defaultValue) {
        TimeSpan parsed = parse(spec, (TimeSpan) null);
        return parsed != null ? parsed.toHours() : defaultValue;
    }

    public static long asDays(String spec, long defaultValue) {
        TimeSpan parsed = parse(spec, (TimeSpan) null);
        return parsed != null ? parsed.toDays() : defaultValue;
    }

    /**
     * Truncates to whole weeks, so "10 days" gives 1.
     */
    public static long asWeeks(String spec, long defaultValue) {
        TimeSpan parsed = parse(spec, (TimeSpan) null);
        return parsed != null ? parsed.toWeeks() : defaultValue;
    }
}
