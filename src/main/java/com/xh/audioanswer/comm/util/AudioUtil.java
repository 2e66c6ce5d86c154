/*
 * Formats a millisecond duration as text, with ″ after seconds and ′ after minutes.
 */
package com.xh.audioanswer.comm.util;

public class AudioUtil {

    public static String second2Time(int ms) {

        StringBuilder stringBuilder = new StringBuilder();
        if (ms < 1000) {
            return "0″";
        }
        // Seconds are truncated. For example, 75500 ms gives s = 75, min = 1 and time = 15, which
        // prints 1′15″. 42000 ms prints 42″, and any value under 1000, negatives included, prints
        // 0″.
        int s = ms / 1000;
        int time = s % 60;
        int min = s / 60 ;
        if (min > 0) {
            if (time > 0) {
                stringBuilder.append(min);
                stringBuilder.append("′");
                stringBuilder.append(time);
                stringBuilder.append("″");
            } else {
                stringBuilder.append(s);
                stringBuilder.append("″");
            }
        } else {
            stringBuilder.append(time);
            stringBuilder.append("″");
        }
        return stringBuilder.toString();
    }
}
