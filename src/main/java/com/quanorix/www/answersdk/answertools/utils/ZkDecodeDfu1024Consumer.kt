/*
 * Starts a 1024-byte-block firmware transfer through ZKKTAnswerToolManager. It saves the file and
 * its block split in KTDecodeUtil and tells the listener, then sends the first block and sets
 * progress 1.
 */
package com.quanorix.www.answersdk.answertools.utils

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.DfuDataPackageRep
import com.quanorix.www.answersdk.answertoolsh44.ZKKTAnswerToolManager
import com.quanorix.www.answersdk.usbtools.KTUsbListener

import io.reactivex.functions.Consumer

class ZkDecodeDfu1024Consumer(private val usbListener: KTUsbListener?, private val entity: DfuDataPackageRep) :
    Consumer<ByteArray> {
    override fun accept(it: ByteArray) {
        KTDecodeUtil.fileBytes = it
        KTDecodeUtil.index = 0
        // A 3000-byte file gives packageIndex 2 and remain 952; the file must hold at least 1024
        // bytes for the copy.
        KTDecodeUtil.packageIndex = KTDecodeUtil.fileBytes!!.size / 1024
        KTDecodeUtil.remain = KTDecodeUtil.fileBytes!!.size % 1024
        usbListener?.dfuRep(entity)

        val data = ByteArray(1024)
        System.arraycopy(it, 0, data, 0, data.size)
        ZKKTAnswerToolManager.Dfu(0, data.size.toByte(), data)
        Logger.d("zpx", "dfu文件数据包->${1}")
        KTDecodeUtil.setProgress(1)
    }
}
