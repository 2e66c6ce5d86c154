/*
 * Splits integer counts into percentages that add up to exactly 100 at a chosen number of
 * decimals, and formats the result without a trailing .0.
 */
package com.xh.sign.common.utils;

public class PercentUtils {

    /**
     * 按比例分配百分比，保证各项百分比之和为 100。
     *
     * 1.根据总数把所有的数转化为百分比，并按保留的小数位放大；
     * 2.取各项的整数部分并求和；
     * 3.剩余的差额按小数部分从大到小依次补到对应项上。
     *
     * @param data  各项数值
     * @param sum   总数，小于等于 0 时由 data 累加得到
     * @param index 要取的项
     * @param dec   保留的小数位数
     */
    public static double getPercentValue(int[] data, double sum, int index, int dec) {
        // An index past the end returns 0 instead of throwing.
        if (data.length - 1 < index) {
            return 0;
        }

        int i;
        if (sum <= 0) {
            for (i = 0; i < data.length; i++) {
                sum += data[i];
            }
        }


        if (sum == 0) {
            return 0;
        }

        // Percentages are scaled by 10^dec so that rounding works on whole units; with dec 1, each
        // unit is 0.1 percent.
        double range = Math.pow(10, dec);

        double[] result = new double[data.length];
        for (i = 0; i < data.length; i++) {
            result[i] = (data[i] / sum) * range * 100;
        }

        double total = 100 * range;

        //总和
        double sum2 = 0;
        //整数部分
        double[] int_parts = new double[data.length];
        for (i = 0; i < result.length; i++) {
            int_parts[i] = Math.floor(result[i]);
            sum2 += int_parts[i];
        }

        //小数部分
        double max_value = 0;
        int max_index = 0;
        double[] lastData = new double[result.length];

        for (i = 0; i < result.length; i++) {
            lastData[i] = result[i] - int_parts[i];//小数部分
        }

        // Each pass gives one unit to the item with the largest remaining fraction and then zeroes
        // that fraction. For data {1,1,1} with dec 0, each item is 33.33 and the floors sum to 99.
        // One unit goes to index 0, because ties keep the first index, which gives 34, 33, 33.
        while (sum2 < total) {
            // 取出最大的小数
            max_value = 0;
            max_index = 0;
            for (i = 0; i < lastData.length; i++) {
                if (lastData[i] > max_value) {
                    max_value = lastData[i];
                    max_index = i;
                }
            }
            lastData[max_index] = 0;
            int_parts[max_index]++;
            sum2++;
        }
        return (int_parts[index] / range);
    }


    /**
     * Negative values give "0". Whole values drop the decimal, so 34.0 becomes "34" while 33.5
     * stays "33.5".
     */
    public static String format(double value) {
        if (value < 0) {
            return "0";
        }
        if (isInt(value)) {
            return String.valueOf((int) value);
        } else {
            return String.valueOf(value);
        }
    }


    public static boolean isInt(double value) {
        //浮点数转化为整型与自身比较，相等则可转换
        if ((int) value == value) {
            return true;
        } else {
            return false;
        }
    }

}
