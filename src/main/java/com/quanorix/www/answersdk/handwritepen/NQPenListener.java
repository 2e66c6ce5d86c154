/*
 * Callback receiving each decoded or synthetic NQDot from NQFilteringAlgorithm.
 */
package com.quanorix.www.answersdk.handwritepen;

public interface NQPenListener {

    void onReceiveDot(NQDot dot);
}
