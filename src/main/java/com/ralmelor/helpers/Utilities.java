package com.ralmelor.helpers;

/**
 * Time and progress conversions for the music player's seek bar (0..100) and time text.
 */
public class Utilities {

    /**
     * Elapsed share in percent, 0 when the total is unknown; 30000 of 120000 ms gives 25.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0)
            return 0;
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * "m:ss", or "h:mm:ss" from one hour; 125000 ms gives "2:05".
     */
    public String milliSecondsToTimer(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0)
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * The position in ms for a seek bar progress in percent; 25 of 120000 ms gives 30000.
     */
    public int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
