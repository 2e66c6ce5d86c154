// Stand-in for the maker's handwriting library (com.zhitongyunle.xh_handwriting, not served here),
// written from this app's callers: what a pen stroke draws. Codes below TRIANGLE are pen lines sent as
// they are drawn; TRIANGLE and after are shapes that wait to be saved or cancelled.
package com.zhitongyunle.xh_handwriting;

public enum DrawType {
    CURVE(0), LINE(1), DASH(2), DASHLINE(3), ARROW(4), NUMBER_AXIS(5), COORDINATE(6),
    TRIANGLE(7), TRAPEZIUM(8), RECTANGLE(9), CIRCLE(10), CIRCLE_INCLUSIVE_CENTER(11), OVAL(12), ARC2(13);

    private final int code;

    DrawType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    static DrawType of(int code) {
        for (DrawType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return CURVE;
    }

    boolean isGeometry() {
        return code >= TRIANGLE.code;
    }

    /** Curves keep every point; all other types keep their first and last point. */
    boolean isFreeHand() {
        return this == CURVE || this == DASH;
    }
}
