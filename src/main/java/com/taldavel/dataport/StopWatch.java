/*
 * Measures elapsed wall-clock milliseconds since construction or the last restart and formats them
 * for logs.
 */
package com.taldavel.dataport;

/**
 * Stop watch.
 *
 */
public class StopWatch {
    private long startTimeMillis = System.currentTimeMillis();

    private static final long SECOND = 1000;
    private static final long MINUTE = SECOND * 60;
    private static final long HOUR = MINUTE * 60;
    private static final long DAY = HOUR * 24;

    /**
     * Method restart.
     */
    public void restart() {
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * Method lap.
     *
     * @return long
     */
    public long lap() {
        return System.currentTimeMillis() - startTimeMillis ;
    }

    /**
     * Method toString.
     *
     * @return String
     */
    @Override
    public String toString() {
        long delta = lap();

        StringBuilder timeElapsed = new StringBuilder();

        // Larger units are added only once they are reached: 3,723,045 ms gives 1:2:3.045 sec, and
        // 12,500 ms gives 12.500 sec. Hours and minutes are not zero-padded, while milliseconds
        // always have three digits.
        if (delta >= MINUTE) {
            if (delta >= HOUR) {
                if (delta >= DAY) {
                    timeElapsed.append(delta / DAY).append("d ");
                }
                timeElapsed.append(delta % DAY / HOUR).append(":");
            }
            timeElapsed.append(delta % HOUR / MINUTE).append(":");
        }
        timeElapsed.append(delta % MINUTE / SECOND).append(".").append(String.format("%03d", delta % SECOND)).append(" sec");

        return timeElapsed.toString();
    }
}
