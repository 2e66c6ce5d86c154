/*
 * Callback contract that hands a consumer decoded pen dots, of Dot or NQDot type with a device id
 * string, plus methods for wireless configuration and upgrade replies, recording and error text.
 */
package com.quanorix.www.answersdk.handwritepen

import com.tqltech.tqlpencomm.Dot

/**
 * 功能描述：kthandpen监听
 */
interface KTHandPenListener {

    fun stylusDataRep(deviceId: String, dot: Dot?)

    fun stylusDataRep(deviceId: String, dot: NQDot?)

    fun wirelessConfigurationStart(responseCode: Byte)

    fun uploadWirelessTransparentData(image_ack: String)

    fun wirelessUpgradeStop(responseCode: Byte)

    fun IssueWirelessUpgradeData(responseCode: Byte)

    /**
     * 录音
     */
    fun voiceDataRep()
    /**
     * 报错
     */
    fun penError(error: String)
}
