/*
 * Callback contract for packet-level pen data: each NQPackageDot arrives with a device id string,
 * and failures arrive as text.
 */
package com.quanorix.www.answersdk.handwritepen

import com.quanorix.www.answersdk.handwritepen.bean.NQPackageDot

interface KTHandPenPackageListener {

    fun stylusDataRep(deviceId: String, dot: NQPackageDot?)

    /**
     * 报错
     */
    fun penError(error: String)
}
