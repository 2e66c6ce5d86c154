package com.xh.comm.bean.channel;

/**
 * A point of the strokes written on a PDF and sent to the other devices; the same point as Ma
 * (action, colour, size, rubber, x, y, pressure, tool). Action -100 clears the layer.
 */
public class PenPointBean extends Ma {

    /**
     * Passes e straight to Ma and adds no state of its own.
     */
    public PenPointBean(int e) {
        super(e);
    }
}
