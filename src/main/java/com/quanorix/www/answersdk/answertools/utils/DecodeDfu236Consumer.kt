/*
 * Stores a firmware file in the shared KTDecodeUtil state and notifies the listener. It then sends
 * only the first 236-byte block and sets progress to 1.
 */
package com.quanorix.www.answersdk.answertools.utils

import android.util.Log

import com.quanorix.www.answersdk.answertools.KTAnswerToolManager
import com.quanorix.www.answersdk.answertools.entity.DfuDataPackageRep
import com.quanorix.www.answersdk.usbtools.KTUsbListener

import io.reactivex.functions.Consumer

class DecodeDfu236Consumer(val usbListener: KTUsbListener?, val dfuDataPackageRep: DfuDataPackageRep) : Consumer<ByteArray>{
    override fun accept(it: ByteArray?) {
        val fileBytes = it!!
        KTDecodeUtil.fileBytes = fileBytes
        KTDecodeUtil.index = 0
        // A 1000-byte file gives packageIndex 4 and remain 56; a file shorter than 236 bytes makes
        // the arraycopy below throw.
        KTDecodeUtil.packageIndex = KTDecodeUtil.fileBytes.size / 236
        KTDecodeUtil.remain = KTDecodeUtil.fileBytes.size % 236
        usbListener?.dfuRep(dfuDataPackageRep)

        val data = ByteArray(236)
        System.arraycopy(fileBytes, 0, data, 0, data.size)
        KTAnswerToolManager.Dfu(0, data.size.toByte(), data)
        Log.e("panda", "dfu文件数据包->${1}")
        KTDecodeUtil.setProgress(1)
    }


}
