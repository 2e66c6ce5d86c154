package com.xh.sign.tea.widget;

/**
 * One slice of PieChartView: colour, share in percent, label and the group type it stands for;
 * the angles are laid out by the chart.
 */
public class PieEntry {
    private final int color;
    private final double percentage;
    private final String label;
    private final int type;
    /**
     * The two angles start at 0 until the chart sets them; they are the only mutable fields.
     */
    private float currentStartAngle;
    private float sweepAngle;

    public PieEntry(int color, double percentage, String label, int type) {
        this.color = color;
        this.percentage = percentage;
        this.label = label;
        this.type = type;
    }

    public int getColor() {
        return color;
    }

    public double getPercentage() {
        return percentage;
    }

    public String getLabel() {
        return label;
    }

    public int getType() {
        return type;
    }

    public float getCurrentStartAngle() {
        return currentStartAngle;
    }

    public void setCurrentStartAngle(float currentStartAngle) {
        this.currentStartAngle = currentStartAngle;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }
}
