/*
 * Runs the same start-of-transfer steps as the 1024 variant, in 236-byte blocks sent through
 * ZKKTAnswerToolManager.Dfu.
 */
package com.quanorix.www.answersdk.answertools.utils

import android.util.Log

import com.quanorix.www.answersdk.answertools.entity.DfuDataPackageRep
import com.quanorix.www.answersdk.answertoolsh44.ZKKTAnswerToolManager
import com.quanorix.www.answersdk.usbtools.KTUsbListener

import io.reactivex.functions.Consumer

class ZkDecodeDfu236Consumer(private val usbListener: KTUsbListener?, private val entity: DfuDataPackageRep) :
    Consumer<ByteArray> {
    override fun accept(it: ByteArray) {
        KTDecodeUtil.fileBytes = it
        // The counters are reset before the listener's dfuRep runs, so it sees this file's values.
        KTDecodeUtil.index = 0
        KTDecodeUtil.packageIndex = KTDecodeUtil.fileBytes!!.size / 236
        KTDecodeUtil.remain = KTDecodeUtil.fileBytes!!.size % 236
        usbListener?.dfuRep(entity)
        val data = ByteArray(236)
        // The length 236 fits one unsigned byte (0xEC), and files shorter than 236 bytes make this
        // copy throw.
        System.arraycopy(it, 0, data, 0, data.size)
        ZKKTAnswerToolManager.Dfu(0, data.size.toByte(), data)
        Log.d("zkxltech", "dfu文件数据包->${1}")
        KTDecodeUtil.setProgress(1)
    }
}
