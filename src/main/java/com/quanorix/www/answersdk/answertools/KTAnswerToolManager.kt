/*
 * Builds device command packages from caller arguments and hands each one to
 * KTCommunicateHelper.sendAsync through the single send() helper. Before sending, send() swaps in
 * fresh ackALink maps when KTConnectHelper.interfaceType equals 45, and sendQuestion(Byte, Int)
 * always does. Questions, echoes, echo tags and locks are also stored in Recover under their
 * device id. Ordinary questions are queued in patchs so that patch() can re-send recent ones. The
 * voice question methods write their settings into KTYuyinDataDecodeManager before the question
 * goes out.
 */
package com.quanorix.www.answersdk.answertools

import com.quanorix.www.answersdk.answertools.entity.Concurrent
import com.quanorix.www.answersdk.answertools.entity.ControlPackage
import com.quanorix.www.answersdk.answertools.entity.DfuDataPackage
import com.quanorix.www.answersdk.answertools.entity.DfuIng
import com.quanorix.www.answersdk.answertools.entity.KTAnswerOnlineStatus
import com.quanorix.www.answersdk.answertools.entity.KTChannel
import com.quanorix.www.answersdk.answertools.entity.KTClearDeviceConfigure
import com.quanorix.www.answersdk.answertools.entity.KTClearWhiteList
import com.quanorix.www.answersdk.answertools.entity.KTCloseBindCard
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import com.quanorix.www.answersdk.answertools.entity.KTDeviceConfigure
import com.quanorix.www.answersdk.answertools.entity.KTEcho
import com.quanorix.www.answersdk.answertools.entity.KTEchoTag
import com.quanorix.www.answersdk.answertools.entity.KTGetWhiteList
import com.quanorix.www.answersdk.answertools.entity.KTNewSendQuestion
import com.quanorix.www.answersdk.answertools.entity.KTOpenBindCard
import com.quanorix.www.answersdk.answertools.entity.KTSendQuestion
import com.quanorix.www.answersdk.answertools.entity.Lock
import com.quanorix.www.answersdk.answertools.entity.SetReductionNoiseData
import com.quanorix.www.answersdk.answertools.entity.VendorInformation
import com.quanorix.www.answersdk.answertools.entity.handwrite.IssueWirelessUpgradeDataEntity
import com.quanorix.www.answersdk.answertools.entity.handwrite.SendHandwritPenWirelessSetEntity
import com.quanorix.www.answersdk.answertools.entity.handwrite.SetShutdownTime
import com.quanorix.www.answersdk.answertools.entity.handwrite.StopWirelessUpgradeEntity
import com.quanorix.www.answersdk.answertools.entity.handwrite.UploadTransparentDataEntity
import com.quanorix.www.answersdk.answertools.utils.KTDecodeUtil
import com.quanorix.www.answersdk.audioconverter.KTYuyinEvlFormat
import com.quanorix.www.answersdk.handwritepen.KTHandPenListener
import com.quanorix.www.answersdk.handwritepen.KTHandPenPackageListener
import com.quanorix.www.answersdk.handwritepen.KTNQDecodeDispatcher
import com.quanorix.www.answersdk.handwritepen.KTTQLDecodeDispatcher
import com.quanorix.www.answersdk.speechtools.KTYuyinDataDecodeManager
import com.quanorix.www.answersdk.speechtools.KTYuyinListener
import com.quanorix.www.answersdk.usbtools.KTCommunicateHelper
import com.quanorix.www.answersdk.usbtools.KTConnectHelper

import java.io.File
import java.util.Date
import java.util.LinkedHashMap
import java.util.LinkedList

object KTAnswerToolManager {

    /**
     * Questions that patch() may send again. Access in patch() and sendQuestion() is synchronized
     * on this list.
     */
    internal val patchs = LinkedList<KTDataPackage>()

    /**
     * Both maps are replaced with new empty instances rather than cleared, so code that kept a
     * reference to an old map still sees its old entries.
     */
    var ackALink: LinkedHashMap<Long,Long> = LinkedHashMap()
    var ackALink1: LinkedHashMap<Int,Long> = LinkedHashMap()

    fun send(dp: KTDataPackage){
        // Only when interfaceType equals 45 are the ack maps reset here; for other interface types
        // only sendQuestion(Byte, Int) resets them.
        if(KTConnectHelper.interfaceType== 45){
            ackALink = LinkedHashMap()
            ackALink1 = LinkedHashMap()
        }
        KTCommunicateHelper.sendAsync(dp)
    }
    fun closeBindCard(){
        val ccc = KTCloseBindCard()

        send(ccc)
    }
    fun startBindCard(){
        val ccc = KTOpenBindCard()
        send(ccc)
    }
    fun get_device_info() {
        val configure = KTDeviceConfigure()
        send(configure)
    }

    fun modify_channel(id: Byte) {
        val channel = KTChannel()
        channel.channel = id
        send(channel)
    }

    fun modify_concurrent(num: Int) {
        val concurrent = Concurrent()
        concurrent.num = num
        send(concurrent)
    }

    fun writeVendorInformation(offset: Int, length: Byte, bytes: ByteArray) {
        val venderinformation = VendorInformation()
        venderinformation.cmd = 0x26
        venderinformation.offset = offset
        venderinformation.length = length
        venderinformation.bytes = bytes
    }

    fun readVendorInformation(offset: Int, length: Byte) {
        val venderinformation = VendorInformation()
        venderinformation.cmd = 0x27
        venderinformation.offset = offset
        venderinformation.length = length
    }

    /**
     * Sends a KTSendQuestion stamped with the current time and stores it in Recover.anss under
     * deviceID. Types 0x80 and 0x81 are not queued for re-sending; every other type is queued in
     * patchs. A question for device 0 first empties the queue, so after sends to devices 5, 7 and
     * then 0, patchs holds only the device-0 question.
     */
    fun sendQuestion(question_type: Byte, deviceID:Int) {
        ackALink = LinkedHashMap()
        ackALink1 = LinkedHashMap()

        val question = KTSendQuestion()
        question.questionType = question_type
        question.time = Date(System.currentTimeMillis())
        question.deviceID = deviceID

        send(question)
        Recover.anss[deviceID] = question
        // Leaving out 0x81 keeps the question that patch() sends itself out of the queue that
        // patch() is walking.
        if(question_type!=0x81.toByte() && question_type !=0x80.toByte()){
            synchronized(patchs) {
                // record() must run before add(), or a device-0 question would be cleared out of
                // the queue along with the older entries.
                record(deviceID)
                patchs.add(question)
            }
        }

    }

    /**
     * Sends a voice question of type 0x08. In real-time mode only the current device id is set on
     * KTYuyinDataDecodeManager. Otherwise the type, text and format are stored and the device id
     * is added, so the decoder has them before any reply arrives. Voice questions skip Recover and
     * patchs.
     */
    fun sendYuyinQuestion(deviceID:Int, yuyinType:Int,text:String,clearCache:Boolean,isOnline:Boolean,isRealTimePlay: Boolean,format : KTYuyinEvlFormat) {
        KTYuyinDataDecodeManager.setIsRealTimePlayer(isRealTimePlay)
        setYuyinOnOrOffLine(isOnline)
        if (!isRealTimePlay){
            KTYuyinDataDecodeManager.mYuyinType = yuyinType
            KTYuyinDataDecodeManager.mYuyinText = text
            KTYuyinDataDecodeManager.addDeviceId(deviceID)
            KTYuyinDataDecodeManager.mEvlYuyinFormat = format
        } else{
            KTYuyinDataDecodeManager.mCurrRealTimeDeviceID = deviceID
        }
        val question = KTSendQuestion()
        question.questionType = 0x08.toByte()
        question.time = Date(System.currentTimeMillis())
        question.deviceID = deviceID
        send(question)
    }

    /**
     * Same flow as sendYuyinQuestion, but the question type is 0x10.
     */
    fun sendLongYuyinQuestion(deviceID:Int, yuyinType:Int,text:String,clearCache:Boolean,isOnline:Boolean,isRealTimePlay: Boolean,format : KTYuyinEvlFormat) {
        KTYuyinDataDecodeManager.setIsRealTimePlayer(isRealTimePlay)
        setYuyinOnOrOffLine(isOnline)
        if (!isRealTimePlay){
            KTYuyinDataDecodeManager.mYuyinType = yuyinType
            KTYuyinDataDecodeManager.mYuyinText = text
            KTYuyinDataDecodeManager.addDeviceId(deviceID)
            KTYuyinDataDecodeManager.mEvlYuyinFormat = format
        } else{
            KTYuyinDataDecodeManager.mCurrRealTimeDeviceID = deviceID
        }
        val question = KTSendQuestion()
        question.questionType = 0x10.toByte()
        question.time = Date(System.currentTimeMillis())
        question.deviceID = deviceID
        send(question)
    }


    /**
     * Always turns real-time playback off and stores the type, text, format and device id before
     * sending a question of type 0x09.
     */
    fun sendMPQuestion(deviceID:Int,yuyinType:Int,text:String,clearCache:Boolean,isOnline:Boolean,format : KTYuyinEvlFormat){
        KTYuyinDataDecodeManager.setIsRealTimePlayer(false)
        setYuyinOnOrOffLine(isOnline)
        KTYuyinDataDecodeManager.mYuyinType = yuyinType
        KTYuyinDataDecodeManager.mYuyinText = text
        KTYuyinDataDecodeManager.addDeviceId(deviceID)
        KTYuyinDataDecodeManager.mEvlYuyinFormat = format
        val question = KTSendQuestion()
        question.questionType = 0x09.toByte()
        question.time = Date(System.currentTimeMillis())
        question.deviceID = deviceID
        send(question)
    }

    private fun setYuyinOnOrOffLine(isOnline:Boolean){
        KTYuyinDataDecodeManager.setOnOrOffLine(isOnline)
    }

    fun setYuyinListener(listener: KTYuyinListener){
        KTYuyinDataDecodeManager.setYuyinListener(listener)
    }

    fun getWhiteList(){
        val configure = KTGetWhiteList()
        send(configure)
    }

    /**
     * The echo is stored in Recover.echos under deviceId after it has been queued for sending.
     */
    fun echo(deviceId:Int , info:String){
        val echo = KTEcho()
        echo.deviceID = deviceId
        echo.show_info = info
        send(echo)
        Recover.echos[deviceId] = echo
    }
    fun echoTag(deviceId: Int, info: String) {
        val tag = KTEchoTag()
        tag.deviceID = deviceId
        tag.show_info = info
        send(tag)
        Recover.echosTag[deviceId] = tag
    }
    fun clearDeviceConfigure(){
        val cc = KTClearDeviceConfigure()
        send(cc)
    }
    fun clearWhiteList(deviceId: Int){
        val clearWhiteList = KTClearWhiteList()
        clearWhiteList.deviceID = deviceId
        send(clearWhiteList)
    }
    fun QueryAnswerOnlineStatus(deviceId:Int){
        val askOnlineStatus = KTAnswerOnlineStatus()
        askOnlineStatus.cmd = 0x29.toByte()
        askOnlineStatus.uId = deviceId
        send(askOnlineStatus)
    }
    /**
     * Stores the image in the file field before sending. Reading file before the first startDfu
     * call throws UninitializedPropertyAccessException, because it is lateinit.
     */
    fun startDfu(f: File){
        val ddp = DfuDataPackage()
        ddp.file = f
        file = f
        send(ddp)
    }
    /**
     * Sends one chunk of the update. The caller picks offset and length for each chunk, since this
     * object keeps no position of its own.
     */
    fun Dfu(offset: Int, length: Byte, bytes: ByteArray){

        val dfuIng = DfuIng()
        dfuIng.offset = offset
        dfuIng.length = length
        dfuIng.bytes = bytes

        send(dfuIng)
    }

    /**
     * The lock package is stored in Recover.locks under deviceId after it has been sent.
     */
    fun lockOrUnlock(deviceId: Int, b: Byte){
        val lock = Lock()
        lock.deviceID = deviceId
        lock.state = b
        send(lock)
        Recover.locks[deviceId] = lock
    }
    fun controlDevice(control : ControlPackage){
        send(control)
    }
    /**
     * Each Int argument is cut down to its low byte by toByte(), so a tx of 300 is sent as 44.
     */
    fun startHandwritPenWirelessSetting(t: Int,r:Int,bytes: ByteArray,m: Int){
        val sendHandwritPenWirelessSetEntity = SendHandwritPenWirelessSetEntity()
        sendHandwritPenWirelessSetEntity.tx = t.toByte()
        sendHandwritPenWirelessSetEntity.rx = r.toByte()
        sendHandwritPenWirelessSetEntity._mode = m.toByte()
        sendHandwritPenWirelessSetEntity._addr = bytes
        send(sendHandwritPenWirelessSetEntity)
    }
    fun stopWirelessUpgrade(m: Int){
        val stopWirelessUpgradeEntity = StopWirelessUpgradeEntity()
        stopWirelessUpgradeEntity._mode = m.toByte()
        send(stopWirelessUpgradeEntity)
    }
    fun IssueWirelessUpgradeData(mage: String){
        val issueWirelessUpgradeData = IssueWirelessUpgradeDataEntity()
        issueWirelessUpgradeData.image_data = mage
        send(issueWirelessUpgradeData)
    }
    fun uploadWirelessUpgradeTransparentData(mage: String){
        val issueWirelessUpgradeData = UploadTransparentDataEntity()
        issueWirelessUpgradeData.image_ack = mage
        send(issueWirelessUpgradeData)
    }
    fun InitialHandWritePenTaskQueue(){
        KTTQLDecodeDispatcher.closePenTask()
        KTNQDecodeDispatcher.closePenTask()
    }
    /**
     * The same listener is registered with KTDecodeUtil and with both pen decode dispatchers, so
     * every decoder reports to one place.
     */
    fun setHandPenListener(listener:KTHandPenListener){
        KTDecodeUtil.setKTHandWriteListeners(listener)
        KTTQLDecodeDispatcher.setHandPenListener(listener)
        KTNQDecodeDispatcher.setHandPenListener(listener)
    }
    fun setHandPenpackageListener(listener:KTHandPenPackageListener){
        KTNQDecodeDispatcher.setHandPenpackageListener(listener)
    }
    /**
     * Builds a KTNewSendQuestion. Unlike sendQuestion(Byte, Int), it leaves the ack maps alone
     * unless send() resets them, and it stores nothing in Recover or patchs. In mode 1 it sets
     * question_type, an all-zero map, a count of 1 and a time of 0. Any other mode ignores
     * question_type and instead uses q_map, cnt and tim.
     */
    fun sendQuestion(mod: Int,question_type: Byte, cnt:Int,tim:Int,q_map:String,msg1:String,msg2:String,msg3:String,tmsg1:String,tmsg2:String, deviceID:Int) {

        val question45 = KTNewSendQuestion()
        question45.time = Date(System.currentTimeMillis())
        question45.a_mod = mod.toByte()
        if(mod == 1){
            question45.questionType = question_type
            val ba = ByteArray(2)
            ba[0] = 0x00.toByte()
            ba[1] = 0x00.toByte()
            question45.a_map = ba
            question45.a_cnt = 1.toByte()
            question45.a_tim = 0x00.toByte()
        }else {
            val ba = ByteArray(2)
            ba[0] = 0x00.toByte()
            // q_map "n" becomes the single bit 1 shl n for n in 0..7, so "5" gives 0x20. Strings
            // without their own branch, such as "3", "9" or "", fall to 0x08.
            ba[1] = when (q_map) {
                "0" -> 0x01.toByte()
                "1" -> 0x02.toByte()
                "2" -> 0x04.toByte()
                "4" -> 0x10.toByte()
                "5" -> 0x20.toByte()
                "6" -> 0x40.toByte()
                "7" -> 0x80.toByte()
                else -> 0x08.toByte()
            }


            question45.a_map = ba
            // cnt and tim keep only their low byte, so a tim of 256 goes out as 0.
            question45.a_cnt = cnt.toByte()
            question45.a_tim = tim.toByte()

        }
        // All texts are GBK-encoded. tmsg1 goes into field tmsg2 and tmsg2 into field tmsg3.
        question45.emsg1 = msg1.toByteArray(charset ("GBK"))
        question45.emsg2 = msg2.toByteArray(charset ("GBK"))
        question45.emsg3 = msg3.toByteArray(charset ("GBK"))
        question45.tmsg2 = tmsg1.toByteArray(charset ("GBK"))
        question45.tmsg3 = tmsg2.toByteArray(charset ("GBK"))
        question45.deviceID = deviceID

        send(question45)
    }
    fun setShutdownTime(i: Int){
        val time= SetShutdownTime()
        time.time = i
        send(time)
    }
    fun setReductionNoise(i:Int){
        val setReductionNoiseData = SetReductionNoiseData()
        setReductionNoiseData.noise_sw = i
        send(setReductionNoiseData)
    }

    lateinit var file: File
    /**
     * Re-sends pending KTSendQuestion packages that are at most 3s old
     */
    internal fun patch() {
        // Work runs on a new thread so the caller is not blocked by the sleep or by waiting for
        // the patchs lock.
        Thread {

            // The 100 ms pause counts toward each queued question's age in the 3-second check
            // below.
            Thread.sleep(100)

            synchronized(patchs) {

                // Sent while the lock is held, so no other sendQuestion can add to patchs between
                // this send and the loop. The 0x81 type keeps this question from being queued
                // itself.
                sendQuestion(0x81.toByte(), 0)

                for (ktdp in patchs) {
                    if (ktdp is KTSendQuestion) {
                        // Age is measured from the question's own time field. A question sent at
                        // t=0 and checked at t=2.5 s is 2500 ms old and goes out again; at t=3.2 s
                        // it is 3200 ms old and is dropped.
                        if (Date().time - ktdp.time.time <= 3000) {
                            Logger.e("zkxltech","re-send")
                            // sendAsyncAnswer is used here, not send(), so a re-send does not
                            // reset the ack maps.
                            KTCommunicateHelper.sendAsyncAnswer(ktdp)
                        }
                    }
                }

                // The queue is emptied whether or not an entry was re-sent, so each question gets
                // at most one re-send from a single patch() call.
                patchs.clear()
            }

        }.start()
    }

    /**
     * A deviceID of 0 discards every queued question. Callers hold the patchs lock, since record()
     * does not take it itself.
     */
    private fun record(deviceID: Int){
        if(deviceID == 0x00000000)
            patchs.clear()
    }


}
