/*
 * Decodes reply and report frames from a USB receiver and turns each one into an entity that goes
 * to the matching listener. decode reads KTConnectHelper.interfaceType on every call and picks one
 * of five frame layouts: four parse a header, mask the command byte and branch on it, and the 460
 * layout hands the raw bytes to a pen-data dispatcher. Many reports are acknowledged through
 * KTCommunicateHelper around the listener call, and in the 45 and 46 layouts answer reports are
 * filtered for duplicates against send counts kept in KTAnswerToolManager maps. A chunked DFU
 * transfer is driven by replies: a start reply reads the file and sends the first chunk, each
 * chunk reply sends the next, and the position lives in the object's shared index, packageIndex,
 * remain and fileBytes fields. A ProgressDialog held by the object can show that transfer and is
 * dismissed when a chunk reply reports failure.
 */
package com.quanorix.www.answersdk.answertools.utils

import android.app.ProgressDialog
import android.content.Context
import android.util.Log

import com.quanorix.www.answersdk.answertools.KTAnswerToolManager
import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.Recover
import com.quanorix.www.answersdk.answertools.entity.ConcurrentRep
import com.quanorix.www.answersdk.answertools.entity.ControlPackageRep
import com.quanorix.www.answersdk.answertools.entity.DfuDataPackageRep
import com.quanorix.www.answersdk.answertools.entity.DfuingRep
import com.quanorix.www.answersdk.answertools.entity.KTAnswerOnlineStatus
import com.quanorix.www.answersdk.answertools.entity.KTChannelRep
import com.quanorix.www.answersdk.answertools.entity.KTChargingRep
import com.quanorix.www.answersdk.answertools.entity.KTClearDeviceConfigureRep
import com.quanorix.www.answersdk.answertools.entity.KTClearWhiteList
import com.quanorix.www.answersdk.answertools.entity.KTCloseBindCardRep
import com.quanorix.www.answersdk.answertools.entity.KTDeviceConfigureRep
import com.quanorix.www.answersdk.answertools.entity.KTEchoRep
import com.quanorix.www.answersdk.answertools.entity.KTGetWhiteListRep
import com.quanorix.www.answersdk.answertools.entity.KTOpenBindCardRep
import com.quanorix.www.answersdk.answertools.entity.KTReceiveAnswer
import com.quanorix.www.answersdk.answertools.entity.KTReceiveAnswerRep
import com.quanorix.www.answersdk.answertools.entity.KTReportBindCard
import com.quanorix.www.answersdk.answertools.entity.KTReportBindCardRep
import com.quanorix.www.answersdk.answertools.entity.KTSendQuestionRep
import com.quanorix.www.answersdk.answertools.entity.LockRep
import com.quanorix.www.answersdk.answertools.entity.SendNewTitleRep
import com.quanorix.www.answersdk.answertools.entity.SetReductionNoiseData
import com.quanorix.www.answersdk.answertools.entity.VendorInfoRep
import com.quanorix.www.answersdk.answertools.entity.handwrite.SetShutdownTime
import com.quanorix.www.answersdk.answertools.entity.handwrite.StylusDataReport
import com.quanorix.www.answersdk.answertools.entity.handwrite.WirelessConfigurationRep
import com.quanorix.www.answersdk.answertoolsh44.HT44AnswerDecodeDispatcher
import com.quanorix.www.answersdk.answertoolsh44.KTHResponseListener
import com.quanorix.www.answersdk.answertoolsh44.ZKKTAnswerToolManager
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.AnswerRepEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.BandRepEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.CharRepEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.DeviceBandRepEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.DeviceInfoRepEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.HandRepEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.HomeWorkRepEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.ReadCardRepEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.ResponseBeanEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.SetCharRepEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.SignRepEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.send.SendResponTagEntity
import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump
import com.quanorix.www.answersdk.handwritepen.KTHandPenListener
import com.quanorix.www.answersdk.handwritepen.KTNQDecodeDispatcher
import com.quanorix.www.answersdk.handwritepen.KTTQLDecodeDispatcher
import com.quanorix.www.answersdk.speechtools.KTYuyinDataDecodeManager
import com.quanorix.www.answersdk.usbtools.KTCommunicateHelper
import com.quanorix.www.answersdk.usbtools.KTConnectHelper
import com.quanorix.www.answersdk.usbtools.KTUsbListener
import com.quanorix.www.answersdk.utils.ByteUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.nio.ByteBuffer
import java.nio.charset.Charset

object KTDecodeUtil {

    private val TAG = "DecodeUtil"
    /**
     * Progress dialog for the chunked transfer. showLoading creates it lazily and reuses it while
     * it is non-null. finishLoading sets it back to null, so the next showLoading builds a fresh
     * one with the current packageIndex.
     */
    private var dialog: ProgressDialog? = null
    /**
     * Number of the chunk most recently sent in the current transfer, starting at 0. The start
     * handlers reset it, and each successful chunk reply increments it before choosing what to
     * send next. The field is shared by every interface type, so a single transfer position is
     * tracked at a time.
     */
    var index = 0
    /**
     * Byte count of the trailing partial chunk: the file size modulo the active layout's chunk
     * size. For a 1000-byte file and 236-byte chunks it is 56.
     */
    var remain = 0
    /**
     * Count of full chunks: the file size divided by the chunk size. The final step runs when
     * index reaches this value, so a transfer reports packageIndex + 1 steps in total.
     */
    var packageIndex = 0
    /**
     * Bytes of the file being transferred, assigned on the main thread when a start reply's file
     * read completes. The chunk-reply handlers copy from it by offset and assume it has already
     * been assigned.
     */
    lateinit var fileBytes: ByteArray
    val alls = arrayListOf<String>()
    var writeOb: Disposable? = null

    /**
     * Receives the entities decoded in the 44 and 440 layouts. When it is null those entities are
     * built and dropped, while tag replies are still queued.
     */
    var mKTHResponseListener: KTHResponseListener? = null
    fun setKTHTResponseListener(mHTListener: KTHResponseListener?) {
        mKTHResponseListener = mHTListener
    }

    /**
     * Receives the pen wireless results from the 46 layout (codes 0x53 and 0xD0 to 0xD2). When it
     * is null those results are dropped.
     */
    var mKTHandPenListener: KTHandPenListener? = null
    fun setKTHandWriteListeners(mKTHandPenListener: KTHandPenListener) {
        this.mKTHandPenListener = mKTHandPenListener
    }

    /**
     * Parses one frame from buffer, starting at its current position, and reports it through
     * usbListener or the stored listeners; either listener may be null. A null buffer returns
     * without effect in every branch, and an interfaceType other than the five tested values
     * leaves the buffer untouched. Reading advances the buffer's position, so decoding the same
     * buffer again needs its position reset first.
     */
    fun decode(buffer: ByteBuffer?, usbListener: KTUsbListener?) {
        // This layout reads one byte each for SEQ, the two device ID bytes, cmd and len, then len
        // payload bytes, then a CHK byte, in that order from the buffer.
        if (KTConnectHelper.interfaceType == 45) {
            if (buffer == null) {
                return
            }
            try {
                val SEQ = buffer.get()
                val deviceID0 = buffer.get()
                val deviceID1 = buffer.get()
                val cmd = buffer.get()
                val len = buffer.get()
                val data = ByteArray(len.toInt())
                // The indexed form is ByteBuffer's bulk get(dst, offset, length). If fewer than
                // len bytes remain it throws BufferUnderflowException, which the catch below logs
                // before the frame is dropped.
                buffer[data, 0, len.toInt()]
                val CHK = buffer.get()
                Logger.e("rxtrace", "[接收器]返回的数据->" + cmd + "=====" + HexDump.toHexString(data))
                // Masking turns the signed byte into a value from 0 to 255 so that codes above
                // 0x7F can match. For example, a cmd byte of -125 becomes 131, which is 0x83.
                when (cmd.toInt() and 0xff) {
                    0x16 -> {
                        //题卡绑定上报
                        val repC = KTReportBindCard()
                        // The binding report is decoded first. A reply carrying this frame's SEQ
                        // and response code 0 is queued next, and only then is the listener told,
                        // so the reply goes out even when usbListener is null.
                        repC.decoding(data)
                        val bindCardRep = KTReportBindCardRep()
                        bindCardRep.seq=SEQ.toInt()
                        bindCardRep.responseCode=0.toByte()
                        KTCommunicateHelper.sendAsyncAnswer(bindCardRep)

                        usbListener?.onCardBind(repC)
                    }
                    0x02 -> {
                        //答案接收数据
                        val receiveAnswer = KTReceiveAnswer()
                        receiveAnswer.decoding(data)

                        // A reply is queued for every answer frame, duplicates included. It takes
                        // its device ID from the decoded uid rather than from the header device
                        // bytes.
                        val answerRep = KTReceiveAnswerRep()
                        answerRep.seq = SEQ.toInt()
                        answerRep.responseCode = 0x00
                        answerRep.deviceID = receiveAnswer.uid.toInt()
                        KTCommunicateHelper.sendAsyncAnswer(answerRep)

                        // 同一发送计数的重复上报只回调一次
                        if (receiveAnswer.qid == 0L) {
                            // Answers with qid 0 are tracked per device in ackALink1, keyed by the
                            // reply's device ID; all others are tracked per question in ackALink.
                            // The listener fires when the key is absent or when its stored count
                            // differs from send_cnt. Example: send_cnt 5 on a new key fires and
                            // stores 5, a repeat with 5 is suppressed, and 6 fires again.
                            if (!KTAnswerToolManager.ackALink1.containsKey(answerRep.deviceID)) {
                                usbListener?.onAnswerReceived(receiveAnswer)
                            }
                            else{
                                val last = KTAnswerToolManager.ackALink1.get(answerRep.deviceID) as Long?
                                if (last == null || last != receiveAnswer.send_cnt!!) {
                                    usbListener?.onAnswerReceived(receiveAnswer)
                                }
                            }
                            // The count is stored after the check on both paths, so the next frame
                            // is compared against this frame's send_cnt.
                            KTAnswerToolManager.ackALink1.put(answerRep.deviceID, receiveAnswer.send_cnt)
                        } else {
                            // For a non-zero qid the key is the question id, not the device, so
                            // every frame carrying that qid reads and overwrites the same stored
                            // count.
                            if (!KTAnswerToolManager.ackALink.containsKey(receiveAnswer.qid)) {
                                usbListener?.onAnswerReceived(receiveAnswer)
                            }
                            else{
                                val last = KTAnswerToolManager.ackALink.get(receiveAnswer.qid) as Long?
                                if (last == null || last != receiveAnswer.send_cnt!!) {
                                    usbListener?.onAnswerReceived(receiveAnswer)
                                }
                            }
                            KTAnswerToolManager.ackALink.put(receiveAnswer.qid, receiveAnswer.send_cnt)
                        }
                    }

                    // In this layout 0x83, 0x81, 0x94, 0x95 and 0x97 are decoded without any
                    // listener call or reply. The 46 layout forwards 0x81, 0x94, 0x95 and 0x97 to
                    // usbListener.
                    0x83 -> {
                        //心跳命令
                        val r = KTEchoRep()
                        r.decoding(data)
                    }

                    0x81 -> {
                        val r = KTSendQuestionRep()
                        r.decoding(data)
                    }

                    0x91 -> {
                        //修改频道
                        val repC = KTChannelRep()
                        repC.decoding(data)
                        usbListener?.onChannelModifyRep(repC)
                    }

                    0x93 -> {
                        //硬件信息配置
                        val r = KTDeviceConfigureRep()
                        r.decoding(data)
                        usbListener?.onDeviceConfigure(r)

                    }

                    0x94 -> {
                        //清除所有硬件配置信息
                        val r = KTClearDeviceConfigureRep()
                        r.decoding(data)
                    }

                    0x95 -> {
                        //开启绑定
                        val r = KTOpenBindCardRep()
                        r.decoding(data)
                    }

                    0x98 -> {
                        //获得白名单
                        val repC = KTGetWhiteListRep()
                        repC.decoding(data)
                        usbListener?.onGetWhiteListRep(repC)
                    }

                    0x97 -> {
                        //关闭绑定
                        val r = KTCloseBindCardRep()
                        r.decoding(data)
                    }

                    0xA0 -> {
                        val dataPackageRep = DfuDataPackageRep()
                        dataPackageRep.decoding(data)
                        if (dataPackageRep.responseCode != 0x00.toByte()) {
                            //失败
                            Log.e("dfutrace", "dfu失败")
                        } else {
                            Log.e("dfutrace", "dfu成功")
                            // A start reply with response code 0 begins the transfer.
                            // KTAnswerToolManager.file is read through DecodeReadBytes1 on an IO
                            // thread, and the result is handled on the main thread, so the shared
                            // transfer fields are set there. A non-zero code only logs, and no
                            // chunk is sent.
                            Observable.just(KTAnswerToolManager.file)
                                    .subscribeOn(Schedulers.io())
                                    .map {
                                        return@map DecodeReadBytes1.apply(it)
                                    }
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({ byteArray ->
                                        fileBytes = byteArray
                                        index = 0
                                        // This layout uses 52-byte chunks. A 200-byte file gives
                                        // packageIndex 3 and remain 44, so full chunks go out at
                                        // offsets 0, 52 and 104, then a 44-byte chunk at 156.
                                        packageIndex = fileBytes.size / 52
                                        remain = fileBytes.size % 52
                                        //开始发第一包
                                        val data1 = ByteArray(52)
                                        // Only the first full chunk is sent here, reported as step
                                        // 1. Every later chunk is sent from the 0xA1 handler after
                                        // a reply to the previous one.
                                        System.arraycopy(fileBytes, index * 52, data1, 0, 52)
                                        KTAnswerToolManager.Dfu(0, 52.toByte(), data1)
                                        usbListener?.dfuingRep(index + 1, false)

                                    }, { e ->
                                        e.printStackTrace()
                                        Logger.error("dfutrace", "dfu文件读取报错->" + e.toString())
                                    })
                        }

                    }
                    0xA1 -> {
                        val repC = DfuingRep()
                        repC.decoding(data)
                        // A non-zero code stops the transfer by dismissing the dialog. index keeps
                        // its value and nothing is resent; a new start reply restarts from chunk
                        // 0.
                        if (repC.responseCode != 0x00.toByte()) {
                            //失败
                            Log.e("dfutrace", "dfu文件数据丢包")
                            finishLoading()
                        } else {
                            //发送成功，发送下一包
                            index++
                            if (index < packageIndex) {
                                val data1 = ByteArray(52)
                                System.arraycopy(fileBytes, index * 52, data1, 0, 52)
                                KTAnswerToolManager.Dfu(index * 52,52, data1)
                                Log.e("dfutrace", "dfu文件数据包->" + (index + 1))
                                usbListener?.dfuingRep(index + 1, false)
                            } else if (index == packageIndex) {
                                val data1 = ByteArray(remain)
                                System.arraycopy(fileBytes, packageIndex * 52, data1, 0, remain)
                                KTAnswerToolManager.Dfu(
                                        packageIndex * 52,
                                        remain.toByte(),
                                        data1
                                )
                                Log.e("dfutrace", "dfu文件数据包-> 最后一包")
                                usbListener?.dfuingRep(index + 1, true)
                            }

                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception while reading or handling the frame is printed and logged, and the
                // rest of the frame is discarded. This covers a short buffer or an entity decode
                // that throws.
                e.printStackTrace()
                Logger.error("rxtrace","解析接收器返回数据报错->" + e.toString() + "}")
            }

        } else if (KTConnectHelper.interfaceType == 46) {
            if (buffer == null) {
                return
            }
            try {
                // This layout reads a 4-byte device ID, a 4-byte serial, one cmd byte and one
                // length byte, then the payload. The ints are read in the buffer's current byte
                // order, and the serial is echoed back as seq in the replies that carry one.
                val deviceID = buffer.int
                val serial = buffer.int
                val cmd = buffer.get()
                val lenB = buffer.get()
                // The length byte is read unsigned, so 0xC8 gives 200 rather than -56 and payloads
                // of up to 255 bytes are accepted.
                val len = lenB.toInt() and 0xff
                val data = ByteArray(len)

                buffer[data, 0, len]

                // Codes with no branch are read and discarded, with no callback or reply; this
                // holds for every dispatch in decode.
                when (cmd.toInt() and 0xFF) {
                    // Both echo codes are decoded the same way, with the header device ID placed
                    // on the entity before its payload is parsed.
                    0x84, 0x89 -> {
                        val r = KTEchoRep()
                        r.deviceID = deviceID
                        r.decoding(data)
                        if (usbListener != null) {
                            usbListener!!.onEchoRep(r)
                        }

                    }
                    0x81 -> {
                        val r = KTSendQuestionRep()
                        r.deviceID = deviceID
                        r.decoding(data)
                        usbListener?.onSendQuestionRep(r)
                    }
                    // 0x85 is decoded into a ControlPackageRep, with no callback or reply.
                    0x85 -> {
                        val r = ControlPackageRep()
                        r.decoding(data)
                    }
                    0x87 -> {
                        val r = SendNewTitleRep()
                        r.decoding(data)
                        // Only the decoded requestCode, converted to an Int, reaches the listener;
                        // the entity itself is not passed on.
                        usbListener?.sendNewTitleRep(r.requestCode.toInt())
                    }
                    0x99 -> {
                        val r = LockRep()
                        r.deviceID = deviceID
                        r.decoding(data)
                        usbListener?.onLockRep(r)
                    }
                    0x91 -> {
                        val r = KTChannelRep()
                        r.decoding(data)
                        usbListener?.onChannelModifyRep(r)
                    }
                    0x93 -> {
                        val r = KTDeviceConfigureRep()
                        r.decoding(data)
                        usbListener?.onDeviceConfigure(r)
                    }
                    0x94 -> {
                        val r = KTClearDeviceConfigureRep()
                        r.decoding(data)
                        usbListener?.onClearDeviceConfigureRep(r)
                    }
                    0x95 -> {
                        val r = KTOpenBindCardRep()
                        r.decoding(data)
                        usbListener?.onOpenBindCardRep(r)

                    }
                    0x97 -> {
                        val r = KTCloseBindCardRep()
                        r.decoding(data)
                        usbListener?.onCloseBindCardRep(r)
                    }
                    0x9C -> {
                        val r = KTClearWhiteList()
                        r.decoding(data)
                        usbListener?.onClearWhiteListRep(r)
                    }
                    0xA1 -> {
                        val r = KTGetWhiteListRep()
                        r.decoding(data)
                        usbListener?.onGetWhiteListRep(r)

                    }
                    0x9A -> {
                        val r = SetReductionNoiseData()
                        r.decoding(data)
                        // As with 0xA8 below, only the decoded error value, converted to an Int,
                        // is forwarded.
                        usbListener?.reductionNoiseRep(r.error.toInt())
                    }
                    0x53 -> {
                        val r = WirelessConfigurationRep()
                        // err_str is set before parsing, so the entity carries a description of
                        // the operation. 0x53 parses with imageAckInfo and forwards image_ack,
                        // while 0xD0, 0xD1 and 0xD2 parse with decoding and forward responseCode.
                        r.err_str = "手写笔上传无线升级透传数据"
                        r.imageAckInfo(data)
                        mKTHandPenListener?.uploadWirelessTransparentData(r.image_ack)
                    }
                    0xD0 -> {
                        val r = WirelessConfigurationRep()
                        r.err_str = "手写笔无线配置开始"
                        r.decoding(data)
                        Logger.e("devtrace", "这是发送手写笔START开始指令时的数据" +HexDump.toHexString(data))
                        mKTHandPenListener?.wirelessConfigurationStart(r.responseCode)
                    }
                    0xD2 -> {
                        val r = WirelessConfigurationRep()
                        r.err_str = "手写笔下发无线升级数据"
                        r.decoding(data)
                        mKTHandPenListener?.IssueWirelessUpgradeData(r.responseCode)
                    }
                    0xD1 -> {
                        val r = WirelessConfigurationRep()
                        r.err_str = "手写笔无线升级停止"
                        r.decoding(data)
                        mKTHandPenListener?.wirelessUpgradeStop(r.responseCode)
                    }
                    0x54 -> {
                        Logger.e("devtrace", "[接收器]笔迹的数据->" + deviceID + "=====" + HexDump.toHexString(data))
                        // The payload is wrapped in a new ByteBuffer and handed, with the header
                        // device ID and length, to KTTQLDecodeDispatcher.decodeLater. The pen-data
                        // reply carrying this frame's device ID and serial is queued after that
                        // call returns.
                        KTTQLDecodeDispatcher.decodeLater(deviceID,len,ByteBuffer.wrap(data))
                        val stylusData = StylusDataReport()
                        stylusData.deviceID = deviceID
                        stylusData.seq = serial
                        KTCommunicateHelper.sendAsyncAnswer(stylusData)
                    }
                    0x55 -> {
                        Logger.e("devtrace", "[接收器]凝趣笔迹的数据->" + deviceID + "=====" +HexDump.toHexString(data))
                        // Handled the same way as 0x54, but routed to KTNQDecodeDispatcher.
                        KTNQDecodeDispatcher.decodeLater(deviceID,len, ByteBuffer.wrap(data))
                        val stylusData = StylusDataReport()
                        stylusData.deviceID = deviceID
                        stylusData.seq = serial
                        KTCommunicateHelper.sendAsyncAnswer(stylusData)
                    }
                    0xB0 -> {
                        val dataPackageRep = DfuDataPackageRep()
                        dataPackageRep.decoding(data)
                        // Start reply for this layout's 236-byte chunk variant. It follows the
                        // same flow as the 0xA0 branch of the 45 layout, reading
                        // KTAnswerToolManager.file through DecodeReadBytes2.
                        if (dataPackageRep.responseCode != 0x00.toByte()) {
                            //失败
                            Log.e("dfutrace", "dfu失败")
                        } else {
                            Log.e("dfutrace", "dfu成功")
                            Observable.just(KTAnswerToolManager.file)
                                .subscribeOn(Schedulers.io())
                                .map {
                                    return@map DecodeReadBytes2.apply(it)
                                }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ byteArray ->
                                    fileBytes = byteArray
                                    index = 0
                                    // With 236-byte chunks, a 1000-byte file gives packageIndex 4
                                    // and remain 56: full chunks at offsets 0, 236, 472 and 708,
                                    // then 56 bytes at 944.
                                    packageIndex = fileBytes.size / 236
                                    remain = fileBytes.size % 236
                                    //开始发第一包
                                    val data1 = ByteArray(236)
                                    System.arraycopy(fileBytes, index * 236, data1, 0, 236)
                                    KTAnswerToolManager.Dfu(0, 236.toByte(), data1)
                                    usbListener?.dfuingRep(index + 1, false)
                                }, { e ->
                                    e.printStackTrace()
                                    Logger.error("dfutrace", "dfu文件读取报错->" + e.toString())
                                })
                        }
                    }
                    0xB1 -> {
                        val repC = DfuingRep()
                        repC.decoding(data)
                        if (repC.responseCode != 0x00.toByte()) {
                            //失败
                            Log.e("dfutrace", "dfu文件数据丢包")
                            finishLoading()
                        } else {
                            //发送成功，发送下一包
                            index++
                            if (index < packageIndex) {
                                val data1 = ByteArray(236)
                                System.arraycopy(fileBytes, index * 236, data1, 0, 236)
                                KTAnswerToolManager.Dfu(index * 236, 236.toByte(), data1)
                                Log.e("dfutrace", "dfu文件数据包->" + (index + 1))
                                usbListener?.dfuingRep(index + 1, false)
                            } else if (index == packageIndex) {
                                // After the 0xB1 reply to the chunk at 708, index becomes 4, which
                                // equals packageIndex. This branch then sends bytes 944 to 999 and
                                // reports step 5 with the final flag set.
                                val data1 = ByteArray(remain)
                                System.arraycopy(fileBytes, packageIndex * 236, data1, 0, remain)
                                KTAnswerToolManager.Dfu(
                                    packageIndex * 236,
                                    remain.toByte(),
                                    data1
                                )
                                Log.e("dfutrace", "dfu文件数据包-> 最后一包")
                                usbListener?.dfuingRep(index + 1, true)
                            }
                        }
                    }
                    0xA6 -> {
                        // 0xA6 and 0xA7 share VendorInfoRep but parse differently. The write reply
                        // uses decoding and forwards only err; the read reply uses read and
                        // forwards offset and bytes.
                        val info = VendorInfoRep().apply {
                            decoding(data)
                        }
                        usbListener?.vendorInfoWriteRep(info.err)
                    }
                    0xA7 -> {
                        val info = VendorInfoRep().apply {
                            read(data)
                        }
                        usbListener?.vendorInfoReadRep(info.offset, info.bytes)
                    }
                    0xA4 -> {
                        val concurrent = ConcurrentRep().apply {
                            decoding(data)
                        }
                        usbListener?.concurrentRep(concurrent)
                    }
                    0x16 -> {
                        val bindCard = KTReportBindCard().apply {
                            decoding(data)
                        }
                        val bindCardRep = KTReportBindCardRep()
                        bindCardRep.responseCode = 0x00
                        bindCardRep.seq = serial
                        // The reply's device ID comes from the decoded payload, not from the
                        // header deviceID, while its seq comes from the header serial.
                        bindCardRep.deviceID = bindCard.deviceID
                        KTCommunicateHelper.sendAsyncAnswer(bindCardRep)
                        usbListener?.onCardBind(bindCard)
                    }
                    0x1D -> {
                        val bindCard = KTReportBindCard().apply {
                            decoding(data)
                        }
                        // Handled like 0x16, except that the header serial is not copied into the
                        // reply.
                        val bindCardRep = KTReportBindCardRep()
                        bindCardRep.responseCode = 0x00
                        bindCardRep.deviceID = bindCard.deviceID
                        KTCommunicateHelper.sendAsyncAnswer(bindCardRep)
                        usbListener?.onCardBind(bindCard)
                    }
                    0x02 -> {
                        // The header deviceID is placed on the entity before its payload is
                        // decoded, and the same value goes into the reply below.
                        val receiveAnswer =
                            KTReceiveAnswer().apply {
                                this.deviceID = deviceID
                            }
                        receiveAnswer.decoding(data)

                        val answerRep = KTReceiveAnswerRep()
                        answerRep.responseCode = 0x00
                        answerRep.seq = serial
                        answerRep.deviceID = deviceID
                        KTCommunicateHelper.sendAsyncAnswer(answerRep)

                        // 同一发送计数的重复上报只回调一次
                        if (receiveAnswer.qid == 0L) {
                            if (!KTAnswerToolManager.ackALink1.containsKey(answerRep.deviceID)) {
                                usbListener?.onAnswerReceived(receiveAnswer)
                            }
                            else{
                                val last = KTAnswerToolManager.ackALink1.get(answerRep.deviceID) as Long?
                                if (last == null || last != receiveAnswer.send_cnt!!) {
                                    usbListener?.onAnswerReceived(receiveAnswer)
                                }
                            }
                            KTAnswerToolManager.ackALink1.put(answerRep.deviceID, receiveAnswer.send_cnt)
                        } else {
                            if (!KTAnswerToolManager.ackALink.containsKey(receiveAnswer.qid)) {
                                usbListener?.onAnswerReceived(receiveAnswer)
                            }
                            else{
                                val last = KTAnswerToolManager.ackALink.get(receiveAnswer.qid) as Long?
                                if (last == null || last != receiveAnswer.send_cnt!!) {
                                    usbListener?.onAnswerReceived(receiveAnswer)
                                }
                            }
                            KTAnswerToolManager.ackALink.put(receiveAnswer.qid, receiveAnswer.send_cnt)
                        }
                        // After the reply and the duplicate check, this device's entry is removed
                        // from Recover.anss whether or not the listener was called.
                        Recover.anss.remove(deviceID)
                    }
                    0x06 -> {
                        val receiveAnswer =
                                KTReceiveAnswer().apply {
                                    this.deviceID = deviceID
                                }
                        // Same flow as 0x02, but the payload is parsed with read instead of
                        // decoding.
                        receiveAnswer.read(data)

                        val answerRep = KTReceiveAnswerRep()
                        answerRep.responseCode = 0x00
                        answerRep.seq = serial
                        answerRep.deviceID = deviceID
                        KTCommunicateHelper.sendAsyncAnswer(answerRep)

                        if (receiveAnswer.qid == 0L) {
                            if (!KTAnswerToolManager.ackALink1.containsKey(answerRep.deviceID)) {
                                usbListener?.onAnswerReceived(receiveAnswer)
                            }
                            else{
                                val last = KTAnswerToolManager.ackALink1.get(answerRep.deviceID) as Long?
                                if (last == null || last != receiveAnswer.send_cnt!!) {
                                    usbListener?.onAnswerReceived(receiveAnswer)
                                }
                            }
                            KTAnswerToolManager.ackALink1.put(answerRep.deviceID, receiveAnswer.send_cnt)
                        } else {
                            if (!KTAnswerToolManager.ackALink.containsKey(receiveAnswer.qid)) {
                                usbListener?.onAnswerReceived(receiveAnswer)
                            }
                            else{
                                val last = KTAnswerToolManager.ackALink.get(receiveAnswer.qid) as Long?
                                if (last == null || last != receiveAnswer.send_cnt!!) {
                                    usbListener?.onAnswerReceived(receiveAnswer)
                                }
                            }
                            KTAnswerToolManager.ackALink.put(receiveAnswer.qid, receiveAnswer.send_cnt)
                        }
                        Recover.anss.remove(deviceID)
                    }
                    0x18 -> {
                        // For this report the device ID comes from ByteUtil.byteArrToInt over the
                        // payload rather than from the header, and the command byte is payload
                        // index 4. A payload shorter than 5 bytes makes that index throw, and the
                        // catch drops the frame.
                        val byteArrToInt = ByteUtil.byteArrToInt(data)
                        val command = data[4]
                        if (len == 20) {
                            val data_recieve_resrv2 = data[7]
                            val data_recieve_day: String = if (data[5] > 10) {
                                "" + data[5]
                            } else {
                                "0" + data[5]
                            }
                            val data_recieve_month: String = if (data[6] > 10) {
                                "" + data[6]
                            } else {
                                "0" + data[6]
                            }
                            val data_recieve_date = "" + data[5] + ""
                            val data_recieve_resrv1 = data[6]
                            val data_recieve_year = "" + data[17] + ""
                            val data_recieve_type = data[18]
                            val pertencile = data[16]
                            val data_recieve_hour: String = if (data[17] > 9) {
                                "" + data[17]
                            } else {
                                "0" + data[17]
                            }
                            val data_recieve_minute: String = if (data[18] > 9) {
                                "" + data[18]
                            } else {
                                "0" + data[18]
                            }
                            val data_recieve_index = data[19]
                        }
                        // The reply carries the header serial and the payload-derived device ID.
                        // The listener receives that same ID and the command byte.
                        val repC = KTChargingRep()
                        repC.seq=serial
                        repC.deviceID= byteArrToInt.toInt()
                        KTCommunicateHelper.sendAsyncAnswer(repC)

                        usbListener?.onCharging(byteArrToInt.toInt(),command)
                    }
                    0x03, 0x08 -> {
                        // 0x03 and 0x08 pass the header device ID, a wrapped payload and its
                        // length to KTYuyinDataDecodeManager.decodeLater. There is no reply or
                        // listener call here.
                        KTYuyinDataDecodeManager.decodeLater(
                            deviceID,
                            ByteBuffer.wrap(data),
                            len
                        )
                    }
                    0x0C -> {
                        // This overload takes an extra byte argument of 12, which equals this
                        // branch's code 0x0C.
                        KTYuyinDataDecodeManager.decodeLater(
                            deviceID,
                            ByteBuffer.wrap(data),
                            12.toByte(),
                            len
                        )
                    }
                    0x23 -> {
                        val r = KTGetWhiteListRep()
                        // 0x23 and 0x25 reuse KTGetWhiteListRep and set INT_INDEX_CLIENT to 4 or 5
                        // before decoding, so the entity parses with that value. The 0xA1 branch
                        // leaves it at the entity's default.
                        r.INT_INDEX_CLIENT = 4
                        r.decoding(data)
                        usbListener?.onGetWhiteListRep(r)
                    }
                    0x25 -> {
                        val r = KTGetWhiteListRep()
                        r.INT_INDEX_CLIENT = 5
                        r.decoding(data)
                        usbListener?.onGetWhiteListRep(r)
                    }
                    0x60 -> {
                        val atInfo =
                                VendorInfoRep()
                                        .apply {
                                            // 0x60, 0x61 and 0x7C/0x7D each call a different
                                            // VendorInfoRep parser and forward only its msg.
                                            downRead(data)
                                        }
                        usbListener?.atDownRep(atInfo.msg)
                    }
                    0x61 -> {
                        val atInfo =
                                VendorInfoRep()
                                        .apply {
                                            upRead(data)
                                        }
                        usbListener?.atUpRep(atInfo.msg)
                    }
                    0x7C, 0x7D -> {
                        val debugInfo = VendorInfoRep().apply { debugInfo(data) }
                        usbListener?.debugInfoRep(debugInfo.msg)
                    }
                    0xA8 -> {

                        val report = SetShutdownTime().apply { decoding(data) }
                        usbListener?.setShutdownTimeRep(report.error.toInt())
                    }
                    0x30 -> {
                        //获取所有答题器在线状态
                        val status = KTAnswerOnlineStatus().apply { decoding(data) }
                        usbListener?.onGetAnswerOnlineStatusRep(status)
                    }
                }

            } catch (e: Exception) {
                // As in the 45 layout, a failure anywhere in this block is printed and logged, and
                // the frame is dropped.
                e.printStackTrace()
                Logger.error("rxtrace","解析接收器返回数据报错->" + e.toString() + "}")
            }

        }
        else if (KTConnectHelper.interfaceType == 44) {
            if (buffer == null) {
                return
            }
            // This layout copies all remaining bytes into data2 and works on absolute offsets.
            // Bytes 4 and 5 give the length, bytes 6 to 9 and 10 to 13 give two ints, byte 14 is
            // the cmd, and the payload starts at 15.
            var size = buffer!!.limit() - buffer!!.position()
            var data2 = ByteArray(size)
            buffer!!.get(data2, 0, size)
            // Fifteen bytes cover the header up to the cmd at offset 14; the length check below
            // adds the stricter bound.
            if (size < 15) {
                return
            }
            val p1 = data2[0]
            val p2 = data2[1]
            val p3 = data2[2]
            val p4 = data2[3]
            val iType = ByteArray(2)
            System.arraycopy(data2, 4, iType, 0, 2)
            val s_iType = HexDump.toHexString(iType)
            // The two length bytes are turned into hex text and parsed in base 16; if the text is
            // "001A", the value is 26. The call ends without any callback if the value does not
            // parse, is below 9, exceeds Short.MAX_VALUE, or needs more than size bytes (value +
            // 8).
            val t_iType = s_iType.toIntOrNull(16)
                ?.takeIf { it >= 9 && it <= Short.MAX_VALUE && it + 8 <= size }
                ?.toShort() ?: return
            val iInfo = ByteArray(4)
            System.arraycopy(data2, 6, iInfo, 0, 4)
            val iUid = ByteArray(4)
            System.arraycopy(data2, 10, iUid, 0, 4)
            // Both ints are read by HexDump.bytesToInt with true as its second argument. Uiddevid
            // becomes the deviceID of every tag reply, and uid becomes its seq.
            val Uiddevid = HexDump.bytesToInt(iInfo, true)
            val uid = HexDump.bytesToInt(iUid, true)
            val cmd = data2[14]
            // The payload is the length minus 9 bytes: a length of 26 gives 17 bytes at offsets 15
            // to 31.
            val data = ByteArray((t_iType - 1 - 8))
            System.arraycopy(data2, 15, data, 0, data.size)
            // e1 and e2 are the bytes at length + 6 and length + 7, offsets 32 and 33 for a length
            // of 26. Because the check required length + 8 <= size, both are in range.
            val e1 = data2[t_iType + 6 ]
            val e2 = data2[t_iType + 7]
            Logger.d("devtrace", "[接收器]===->cmd=====" + HexDump.toHexString(data2))
            // Codes 0x02 to 0x18, other than 0x0D and the absent 0x16, become a ResponseBeanEntity
            // passed to sendOrderRep. Codes 0x31 to 0x38, 0x3A and 0x3B also queue a tag reply
            // through sendTagAsync.
            when (cmd.toInt() and 0xFF) {
                0x01 -> {
                    val rep = DeviceInfoRepEntity()
                    rep.read(data)
                    mKTHResponseListener?.deviceInfoRep(rep)
                }
                0x02 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    // The label string matches the case's own hex code, so listeners tell these
                    // replies apart by it; a code added here needs its matching label.
                    mKTHResponseListener?.sendOrderRep("0x02", resultrep)
                }
                0x03 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x03", resultrep)
                }
                0x04 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x04", resultrep)
                }
                0x05 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x05", resultrep)
                }
                0x06 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x06", resultrep)
                }
                0x07 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x07", resultrep)
                }
                0x08 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x08", resultrep)
                }
                0x09 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x09", resultrep)
                }
                0x0A -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x0A", resultrep)
                }
                0x0B -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x0B", resultrep)
                }
                0x0C -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x0C", resultrep)
                }
                0x0D -> {
                    val resultrep = BandRepEntity()
                    resultrep.read(data)
                    // 0x0D is the one code in this range with its own entity type and its own
                    // callback, bandRep.
                    mKTHResponseListener?.bandRep(resultrep)
                }
                0x0E -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x0E", resultrep)
                }
                0x0F -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x0F", resultrep)
                }
                0x10 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x10", resultrep)
                }
                0x11 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x11", resultrep)
                }
                0x12 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x12", resultrep)
                }
                0x13 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x13", resultrep)
                }
                0x14 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x14", resultrep)
                }
                0x15 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x15", resultrep)
                }
                0x17 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x17", resultrep)
                }
                0x18 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x18", resultrep)
                }
                0x20 -> {
                    val dataPackageRep = DfuDataPackageRep()
                    dataPackageRep.decoding(data)
                    if (dataPackageRep.responseCode != 0x00.toByte()) {
                        Logger.e("devtrace", "duf失败")
                    } else {
                        Logger.e("rxtrace", "dfu成功")
                        // The transfer start for this layout uses ZKKTAnswerToolManager for both
                        // the file and the chunk sends. It reads the file through DecodeReadBytes3
                        // and sends 236-byte chunks.
                        Observable.just(ZKKTAnswerToolManager.file)
                            .subscribeOn(Schedulers.io())
                            .map {
                                return@map DecodeReadBytes3.apply(it)
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ byteArray ->
                                fileBytes = byteArray
                                index = 0
                                // Same arithmetic as the 0xB0 branch of the 46 layout: 1000 bytes
                                // give 4 full chunks and 56 bytes left over.
                                packageIndex = fileBytes.size / 236
                                remain = fileBytes.size % 236
                                //开始发第一包
                                val data1 = ByteArray(236)
                                System.arraycopy(fileBytes, index * 236, data1, 0, 236)
                                ZKKTAnswerToolManager.Dfu(0, 236.toByte(), data1)
                                usbListener?.dfuingRep(index + 1, false)
                            }, { e ->
                                e.printStackTrace()
                                Logger.error("devtrace", "dfu文件读取报错->" + e.toString())
                            })
                    }
                }
                0x21 -> {
                    val repC = DfuingRep()
                    repC.decoding(data)
                    if (repC.responseCode != 0x00.toByte()) {
                        Logger.d("devtrace", "dfu文件数据丢包")
                        finishLoading()
                    } else {
                        //发送成功，发送下一包
                        index++
                        if (index < packageIndex) {
                            val data1 = ByteArray(236)
                            System.arraycopy(fileBytes, index * 236, data1, 0, 236)
                            ZKKTAnswerToolManager.Dfu(index * 236, 236.toByte(), data1)
                            Log.d("devtrace", "dfu文件数据包->" + (index + 1))
                            usbListener?.dfuingRep(index + 1, false)
                        } else if (index == packageIndex) {
                            // The final partial chunk goes at packageIndex × 236. The step passed
                            // to dfuingRep is packageIndex + 1, which matches the dialog maximum
                            // set in showLoading.
                            val data1 = ByteArray(remain)
                            System.arraycopy(fileBytes, packageIndex * 236, data1, 0, remain)
                            ZKKTAnswerToolManager.Dfu(packageIndex * 236, remain.toByte(), data1)
                            Log.d("devtrace", "dfu文件数据包-> 最后一包")
                            usbListener?.dfuingRep(index + 1, true)
                        }
                    }
                }
                0x31 -> {
                    // Each tag reply carries Uiddevid as deviceID, uid as seq, and the frame's own
                    // cmd as responseCode, here 0x31.
                    val tagRep = SendResponTagEntity()
                    tagRep.deviceID = Uiddevid
                    tagRep.seq = uid
                    tagRep.responseCode = 0x31
                    KTCommunicateHelper.sendTagAsync(tagRep)
                    Logger.e("devtrace", "[接收器] 收取到的答案数据 【uid   " + Uiddevid + "】 PKT（去掉包头后的数据）===->=====" + HexDump.toHexString(data))
                    // The reply is queued before the payload reaches HT44AnswerDecodeDispatcher,
                    // which receives the device ID, the payload size and a label string for the
                    // code.
                    HT44AnswerDecodeDispatcher.decodeLater(Uiddevid, data.size, data, "0X31")
                }
                0x32 -> {
                    val tagRep = SendResponTagEntity()
                    tagRep.deviceID = Uiddevid
                    tagRep.seq = uid
                    tagRep.responseCode = 0x32
                    KTCommunicateHelper.sendTagAsync(tagRep)
                    HT44AnswerDecodeDispatcher.decodeLater(Uiddevid, data.size, data, "0X32")
                }
                0x33 -> {
                    // Unlike 0x34 to 0x38, this code calls the listener before queuing the tag
                    // reply.
                    val resultrep = HandRepEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.handRep(resultrep)
                    val tagRep = SendResponTagEntity()
                    tagRep.deviceID = Uiddevid
                    tagRep.seq = uid
                    tagRep.responseCode = 0x33
                    KTCommunicateHelper.sendTagAsync(tagRep)
                }
                0x34 -> {
                    val resultrep = SignRepEntity()
                    resultrep.read(data)
                    val tagRep = SendResponTagEntity()
                    tagRep.deviceID = Uiddevid
                    tagRep.seq = uid
                    tagRep.responseCode = 0x34
                    KTCommunicateHelper.sendTagAsync(tagRep)
                    mKTHResponseListener?.signRep(resultrep)
                }
                0x35 -> {
                    val resultrep = ReadCardRepEntity()
                    resultrep.read(data)
                    val tagRep = SendResponTagEntity()
                    tagRep.deviceID = Uiddevid
                    tagRep.seq = uid
                    tagRep.responseCode = 0x35
                    KTCommunicateHelper.sendTagAsync(tagRep)
                    mKTHResponseListener?.readCardRep(resultrep)
                }
                0x36 -> {
                    val resultrep = DeviceBandRepEntity()
                    resultrep.read(data)
                    val tagRep = SendResponTagEntity()
                    tagRep.deviceID = Uiddevid
                    tagRep.seq = uid
                    tagRep.responseCode = 0x36
                    KTCommunicateHelper.sendTagAsync(tagRep)
                    mKTHResponseListener?.handBandRep(resultrep)
                }
                0x37 -> {
                    val resultrep = SetCharRepEntity()
                    resultrep.read(data)
                    val tagRep = SendResponTagEntity()
                    tagRep.deviceID = Uiddevid
                    tagRep.seq = uid
                    tagRep.responseCode = 0x37
                    KTCommunicateHelper.sendTagAsync(tagRep)
                    mKTHResponseListener?.setCharRep(resultrep)
                }
                0x38 -> {
                    val resultrep = CharRepEntity()
                    resultrep.read(data)
                    val tagRep = SendResponTagEntity()
                    tagRep.deviceID = Uiddevid
                    tagRep.seq = uid
                    tagRep.responseCode = 0x38
                    KTCommunicateHelper.sendTagAsync(tagRep)
                    mKTHResponseListener?.charRep(resultrep)
                }
                0x3A -> {
                    val resultrep = ResponseBeanEntity()
                    // 0x3A parses with feedbac3A here, whereas the 440 layout uses feedbackM1 for
                    // the same code.
                    resultrep.feedbac3A(data)
                    val tagRep = SendResponTagEntity()
                    tagRep.deviceID = Uiddevid
                    tagRep.seq = uid
                    tagRep.responseCode = 0x3A
                    KTCommunicateHelper.sendTagAsync(tagRep)
                    mKTHResponseListener?.sendOrderRep("0x3A", resultrep)
                }
                0x3B -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.feedbackM2(data)
                    val tagRep = SendResponTagEntity()
                    tagRep.deviceID = Uiddevid
                    tagRep.seq = uid
                    tagRep.responseCode = 0x3B
                    KTCommunicateHelper.sendTagAsync(tagRep)
                    mKTHResponseListener?.sendOrderRep("0x3B", resultrep)
                }
                0x3D -> {
                    val resultrep = DeviceBandRepEntity()
                    // 0x3D parses with readStudentNumberBind into the same entity type as 0x36 and
                    // calls handBandRep, with no tag reply.
                    resultrep.readStudentNumberBind(data)
                    mKTHResponseListener?.handBandRep(resultrep)
                }
                0x3E -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x3E", resultrep)
                }
                0x7C -> {
                    // 调试信息，GBK 编码
                    val msg = String(data, 0, data.size, Charset.forName("GBK"))
                    // The text is only logged, together with cmd, the length and the raw payload;
                    // no listener is called.
                    Logger.e("devtrace", "[ DBG ] DTQ_CMD:" + cmd + "  len:" + t_iType + "   msg: " + msg + "  dat: " + HexDump.toHexString(data))
                }
                0xA0 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0xA0", resultrep)
                }
                0xA1 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0xA1", resultrep)
                }
                0xA2 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0xA2", resultrep)
                }
            }

        }
        else if (KTConnectHelper.interfaceType == 440) {
            if (buffer == null) {
                return
            }
            // This layout also copies the remaining bytes into data2 but has a shorter header.
            // Bytes 4 and 5 give the length, the cmd is at 6, and the payload starts at 7.
            var size = buffer!!.limit() - buffer!!.position()
            var data2 = ByteArray(size)
            buffer!!.get(data2, 0, size)
            if (size < 7) {
                return
            }
            val p2 = data2[1]
            val p3 = data2[2]
            val p4 = data2[3]
            val p5 = data2[4]
            val iType = ByteArray(2)
            System.arraycopy(data2, 4, iType, 0, 2)
            val s_iType = HexDump.toHexString(iType)
            // Same hex parse as the 44 layout, but with a lower bound of 1; a length of 10 needs
            // at least 18 bytes.
            val t_iType = s_iType.toIntOrNull(16)
                ?.takeIf { it >= 1 && it <= Short.MAX_VALUE && it + 8 <= size }
                ?.toShort() ?: return
            val cmd = data2[6]
            // The payload is the length minus 1 bytes: a length of 10 gives 9 bytes at offsets 7
            // to 15, with e1 and e2 at 16 and 17.
            val data = ByteArray((t_iType - 1))
            System.arraycopy(data2, 7, data, 0, data.size)
            val e1 = data2[t_iType + 6 ]
            val e2 = data2[t_iType + 7]
            // Unlike the 44 layout, no code here queues a tag reply. 0x31 and 0x32 are parsed with
            // fromSerialPortRead into AnswerRepEntity and HomeWorkRepEntity and go straight to the
            // listener, and 0x16 and 0xB0 are handled as labelled order replies.
            when (cmd.toInt() and 0xFF) {
                0x01 -> {
                    val rep = DeviceInfoRepEntity()
                    rep.read(data)
                    mKTHResponseListener?.deviceInfoRep(rep)
                }
                0x02 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x02", resultrep)
                }
                0x03 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x03", resultrep)
                }
                0x04 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x04", resultrep)
                }
                0x05 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x05", resultrep)
                }
                0x06 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x06", resultrep)
                }
                0x07 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x07", resultrep)
                }
                0x08 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x08", resultrep)
                }
                0x09 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x09", resultrep)
                }
                0x0A -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x0A", resultrep)
                }
                0x0B -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x0B", resultrep)
                }
                0x0C -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x0C", resultrep)
                }
                0x0D -> {
                    val resultrep = BandRepEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.bandRep(resultrep)
                }
                0x0E -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x0E", resultrep)
                }
                0x0F -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x0F", resultrep)
                }
                0x10 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x10", resultrep)
                }
                0x11 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x11", resultrep)
                }
                0x12 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x12", resultrep)
                }
                0x13 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x13", resultrep)
                }
                0x14 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x14", resultrep)
                }
                0x15 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x15", resultrep)
                }
                0x16 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x16", resultrep)
                }
                0x17 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x17", resultrep)
                }
                0x18 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0x18", resultrep)
                }
                0x20 -> {
                    val dataPackageRep = DfuDataPackageRep()
                    dataPackageRep.decoding(data)
                    if (dataPackageRep.responseCode != 0x00.toByte()) {
                        Logger.d("rxtrace", "duf失败")
                    } else {
                        Logger.d("rxtrace", "dfu成功")
                        // Start of the 1024-byte chunk variant, reading ZKKTAnswerToolManager.file
                        // through DecodeReadBytes4.
                        Observable.just(ZKKTAnswerToolManager.file)
                            .subscribeOn(Schedulers.io())
                            .map {
                                return@map DecodeReadBytes4.apply(it)
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ byteArray ->
                                fileBytes = byteArray
                                index = 0
                                // A 5000-byte file gives packageIndex 4 and remain 904: full
                                // chunks at offsets 0, 1024, 2048 and 3072, then 904 bytes at
                                // 4096.
                                packageIndex = fileBytes.size / 1024
                                remain = fileBytes.size % 1024
                                //开始发第一包
                                val data1 = ByteArray(1024)
                                System.arraycopy(fileBytes, index * 1024, data1, 0, 1024)
                                ZKKTAnswerToolManager.Dfu(0, 1024.toByte(), data1)
                                usbListener?.dfuingRep(index + 1, false)
                            }, { e ->
                                e.printStackTrace()
                                Logger.error("rxtrace", "dfu文件读取报错->" + e.toString())
                            })
                    }
                }
                0x21 -> {
                    val repC = DfuingRep()
                    repC.decoding(data)
                    if (repC.responseCode != 0x00.toByte()) {
                        Logger.d("rxtrace", "dfu文件数据丢包")
                        finishLoading()
                    } else {
                        //发送成功，发送下一包
                        index++
                        if (index < packageIndex) {
                            val data1 = ByteArray(1024)
                            System.arraycopy(fileBytes, index * 1024, data1, 0, 1024)
                            ZKKTAnswerToolManager.Dfu(index * 1024, 1024.toByte(), data1)
                            Logger.d("rxtrace", "dfu文件数据包->" + (index + 1))
                            usbListener?.dfuingRep(index + 1, false)
                        } else if (index == packageIndex) {
                            // In that example this branch is reached when index equals 4, and it
                            // reports step 5 as final.
                            val data1 = ByteArray(remain)
                            System.arraycopy(fileBytes, packageIndex * 1024, data1, 0, remain)
                            ZKKTAnswerToolManager.Dfu(packageIndex * 1024, remain.toByte(), data1)
                            Logger.d("rxtrace", "dfu文件数据包-> 最后一包")
                            usbListener?.dfuingRep(index + 1, true)
                        }
                    }
                }
                0x31 -> {
                    val resultrep = AnswerRepEntity()
                    resultrep.fromSerialPortRead(data)
                    mKTHResponseListener?.answerRep(resultrep)
                }
                0x32 -> {
                    val resultrep = HomeWorkRepEntity()
                    resultrep.fromSerialPortRead(data)
                    mKTHResponseListener?.homeWorkRep(resultrep)
                }
                0x33 -> {
                    val resultrep = HandRepEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.handRep(resultrep)
                }
                0x34 -> {
                    val resultrep = SignRepEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.signRep(resultrep)
                }
                0x35 -> {
                    val resultrep = ReadCardRepEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.readCardRep(resultrep)
                }
                0x36 -> {
                    val resultrep = DeviceBandRepEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.handBandRep(resultrep)
                }
                0x37 -> {
                    val resultrep = SetCharRepEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.setCharRep(resultrep)
                }
                0x38 -> {
                    val resultrep = CharRepEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.charRep(resultrep)
                }
                0x3A -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.feedbackM1(data)
                    mKTHResponseListener?.sendOrderRep("0x3A", resultrep)
                }
                0x3B -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.feedbackM2(data)
                    mKTHResponseListener?.sendOrderRep("0x3B", resultrep)
                }
                0x40 -> {
                    // 0x40 calls times on a new ResponseBeanEntity and forwards nothing to a
                    // listener.
                    ResponseBeanEntity().times(data)
                }
                0xA0 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0xA0", resultrep)
                }
                0xA1 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0xA1", resultrep)
                }
                0xA2 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0xA2", resultrep)
                }
                0xB0 -> {
                    val resultrep = ResponseBeanEntity()
                    resultrep.read(data)
                    mKTHResponseListener?.sendOrderRep("0xB0", resultrep)
                }
            }
        }
        else if (KTConnectHelper.interfaceType == 460) {
            if (buffer == null) {
                return
            }
            // This layout parses no header: all remaining bytes go to
            // KTNQDecodeDispatcher.decodeLater1 together with their count.
            var size = buffer!!.limit() - buffer!!.position()
            var data2 = ByteArray(size)
            buffer!!.get(data2, 0, size)
            Log.e("devtrace", "[接收器]凝趣笔迹的数据->" + "=====" + size + "====" +HexDump.toHexString(data2))
            // The 0x55 path passes the header device ID as the first argument, whereas this call
            // passes the fixed value 11111.
            KTNQDecodeDispatcher.decodeLater1(11111,size,data2)
        }
    }

    /**
     * Shows the transfer dialog, creating it on the first call after finishLoading. Its maximum is
     * packageIndex + 1, taken when the dialog is created. Calling this before a start reply has
     * set packageIndex keeps the earlier value; with packageIndex 0 the maximum is 1. Call it from
     * the main thread, as Android dialogs require.
     */
    fun showLoading(context: Context) {
        if (dialog == null) {
            val progressDialog = ProgressDialog(context)
            dialog = progressDialog
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            dialog?.setCanceledOnTouchOutside(false)
            // This matches the step numbers from dfuingRep: a 1000-byte file in 236-byte chunks
            // reports steps 1 to 5, and the maximum is 4 + 1 = 5.
            dialog?.max = packageIndex + 1
        }
        // A dialog that is already showing is left as it is, so repeated calls do not stack
        // dialogs.
        if (dialog != null) {
            if (!dialog!!.isShowing) {
                dialog?.show()
            }
        }
    }

    /**
     * Sets the dialog position directly and does nothing while no dialog exists. decode does not
     * call this itself, so progress reaches the dialog only when the listener's dfuingRep steps
     * are passed here.
     */
    fun setProgress(progress: Int) {
        dialog?.progress = progress
    }

    /**
     * decode calls this when a chunk reply reports failure. Clearing the field makes the next
     * showLoading build a new dialog with the current packageIndex.
     */
    fun finishLoading() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Reads the first four bytes of data as a little-endian int, shifting byte i left by 8 × i.
     * data needs at least four bytes, or arraycopy throws IndexOutOfBoundsException; bytes past
     * the fourth are ignored.
     */
    fun byteToInt(data: ByteArray): Int {
        var bytes = ByteArray(4)
        System.arraycopy(data, 0, bytes, 0, 4)
        var total = 0L
        for (i in 3 downTo 0) {
            // Each byte is masked with 0xff before shifting, so sign extension cannot set upper
            // bits. For example, [0x01, 0x02, 0x00, 0x00] gives 0x0201, which is 513.
            total += (bytes.get(i).toLong() and 0xffL) shl (8 * i)
        }
        // The sum is built in a Long and then truncated, so [0xFF, 0xFF, 0xFF, 0xFF] yields
        // 0xFFFFFFFF, which becomes -1.
        return total.toInt()
    }
}
