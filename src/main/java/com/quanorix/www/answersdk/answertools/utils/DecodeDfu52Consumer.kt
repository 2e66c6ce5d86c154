/*
 * Follows the same flow in 52-byte blocks: saves the file in KTDecodeUtil, resets index, notifies
 * the listener, sends the first block and sets progress 1.
 */
package com.quanorix.www.answersdk.answertools.utils

import android.util.Log

import com.quanorix.www.answersdk.answertools.KTAnswerToolManager
import com.quanorix.www.answersdk.answertools.entity.DfuDataPackageRep
import com.quanorix.www.answersdk.usbtools.KTUsbListener

import io.reactivex.functions.Consumer

class DecodeDfu52Consumer(val usbListener: KTUsbListener?, val dfuDataPackageRep: DfuDataPackageRep) : Consumer<ByteArray>{
    override fun accept(it: ByteArray?) {
        val fileBytes = it!!
        KTDecodeUtil.fileBytes = fileBytes
        KTDecodeUtil.index = 0
        // A 1000-byte file gives packageIndex 19 and remain 12, since 19 × 52 = 988; the copy
        // below needs at least 52 bytes.
        KTDecodeUtil.packageIndex = KTDecodeUtil.fileBytes.size / 52
        KTDecodeUtil.remain = KTDecodeUtil.fileBytes.size % 52
        usbListener?.dfuRep(dfuDataPackageRep)

        val data = ByteArray(52)
        System.arraycopy(fileBytes, 0, data, 0, data.size)
        KTAnswerToolManager.Dfu(52, data.size.toByte(), data)
        Log.e("panda", "dfu文件数据包->${1}")
        KTDecodeUtil.setProgress(1)
    }


}
