package com.quanorix.www.answersdk.handwritepen.bean;

import com.quanorix.www.answersdk.handwritepen.NQPackagePenListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads the 7-byte package header (flag, qid as 4 bytes, package number as 2 bytes, big-endian)
 * and reports each package with how many of the packages numbered so far for that question arrived.
 */
public class NQPackageFilteringAlgorithm {
    private final String pen;
    private NQPackagePenListener listener;
    /**
     * A decoded qid is never negative, so the first frame always starts a fresh count.
     */
    private long qid = -1;
    private final Set<Integer> received = new HashSet<>();
    private int total;

    public NQPackageFilteringAlgorithm(String pen) {
        this.pen = pen;
    }

    public void setListener(NQPackagePenListener listener) {
        this.listener = listener;
    }

    public synchronized void setData(byte[] data) {
        // Shorter frames are dropped without a report.
        if (data == null || data.length < 7) {
            return;
        }
        NQPackageDot dot = new NQPackageDot();
        dot.uid = pen;
        dot.flag = data[0] & 0xFF;
        // 0xFFL widens the top byte to long, so qids at or above 0x80000000 stay positive.
        dot.qid = ((data[1] & 0xFFL) << 24) | ((data[2] & 0xFF) << 16) | ((data[3] & 0xFF) << 8) | (data[4] & 0xFF);
        dot.pack_num = ((data[5] & 0xFF) << 8) | (data[6] & 0xFF);
        if (dot.qid != qid) {
            // a new question starts the count again
            qid = dot.qid;
            received.clear();
            total = 0;
        }
        // A repeated package number counts once.
        received.add(dot.pack_num);
        // Numbers count from 0: packages 0, 1 and 4 give total 5, rev_num 3, loseRate 0.4.
        total = Math.max(total, dot.pack_num + 1);
        dot.rev_num = received.size();
        dot.total_num = total;
        dot.loseRate = (total - received.size()) / (double) total;
        if (listener != null) {
            listener.onReceiveDot(dot);
        }
    }
}
