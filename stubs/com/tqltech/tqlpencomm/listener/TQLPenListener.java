// Stand-in for the TQL smart-pen SDK (com.tqltech.tqlpencomm), which no registry serves.
package com.tqltech.tqlpencomm.listener;

import com.tqltech.tqlpencomm.Dot;

public interface TQLPenListener {
    void onReceiveDot(Dot dot);
}
