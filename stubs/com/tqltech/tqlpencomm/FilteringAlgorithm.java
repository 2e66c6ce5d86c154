// Stand-in for the TQL smart-pen SDK (com.tqltech.tqlpencomm), which no registry serves.
// Reads 6-byte samples (type, x and y as 2 bytes big-endian, force) from the bytes the receiver
// relays, drops repeated points and moves that jump farther than a pen can travel between two
// samples, and reports the rest to the listener.
package com.tqltech.tqlpencomm;

import com.tqltech.tqlpencomm.listener.TQLPenListener;

public class FilteringAlgorithm {
    private static final int MAX_JUMP = 100;

    private final String pen;
    private TQLPenListener listener;
    private Dot last;

    public FilteringAlgorithm(String pen) {
        this.pen = pen;
    }

    public void setListener(TQLPenListener listener) {
        this.listener = listener;
    }

    public synchronized void setData(byte[] data) {
        if (data == null) {
            return;
        }
        for (int i = 0; i + 6 <= data.length; i += 6) {
            Dot dot = new Dot();
            dot.pen = pen;
            dot.type = data[i] & 0xFF;
            dot.x = ((data[i + 1] & 0xFF) << 8) | (data[i + 2] & 0xFF);
            dot.y = ((data[i + 3] & 0xFF) << 8) | (data[i + 4] & 0xFF);
            dot.force = data[i + 5] & 0xFF;
            if (dot.type == Dot.MOVE && last != null && last.type != Dot.UP) {
                int dx = dot.x - last.x, dy = dot.y - last.y;
                if ((dx == 0 && dy == 0) || dx * dx + dy * dy > MAX_JUMP * MAX_JUMP) {
                    continue;
                }
            }
            last = dot;
            if (listener != null) {
                listener.onReceiveDot(dot);
            }
        }
    }
}
