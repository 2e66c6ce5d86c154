/*
 * Callback interface whose single method receives one NQPackageDot per call.
 */
package com.quanorix.www.answersdk.handwritepen;

import com.quanorix.www.answersdk.handwritepen.bean.NQPackageDot;

public interface NQPackagePenListener {

    void onReceiveDot(NQPackageDot dot);
}
