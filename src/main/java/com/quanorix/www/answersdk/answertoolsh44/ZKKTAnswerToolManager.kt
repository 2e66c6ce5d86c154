/*
 * Builds one command entity per public method and hands it to KTCommunicateHelper.sendAsync
 * through the single send method, so each command maps its arguments onto entity fields and
 * returns without a reply value. setHTFortyFourListener connects the receive side: it starts the
 * decode dispatcher's pool and registers one listener object with both KTDecodeUtil and
 * HT44AnswerDecodeDispatcher. Every onlineAnswer and onlineAutoAnswer overload calls
 * HT44AnswerDecodeDispatcher.closeAnswerTask before building its entity, and some auto overloads
 * also dispose the shared disposables handle and zero the text indexes. As a singleton object, its
 * mutable fields are shared by all callers and keep the last values written, such as the last
 * pairing mode and the last DFU file.
 */
package com.quanorix.www.answersdk.answertoolsh44

import android.content.Context

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.DfuDataPackage
import com.quanorix.www.answersdk.answertools.entity.DfuIng
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import com.quanorix.www.answersdk.answertools.utils.KTDecodeUtil
import com.quanorix.www.answersdk.answertoolsh44.entity.send.BandEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.send.Channel
import com.quanorix.www.answersdk.answertoolsh44.entity.send.ChannelEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.send.DeviceInfoEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.send.HandEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.send.ModifyWhiteListEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.send.OnlineAnswerEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.send.PowerEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.send.Question
import com.quanorix.www.answersdk.answertoolsh44.entity.send.ReadCardEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.send.ReceiveHomeWorkEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.send.SendBackToDisplayEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.send.SendCheckWorkAttendanceEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.send.SendHomeWorkEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.send.SendLockOrUnlockEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.send.SerialPortTestEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.send.SetBindChannelEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.send.SetCharEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.send.SignEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.send.StopAnsweringEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.send.StopBandEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.send.StopSetCharEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.send.Student
import com.quanorix.www.answersdk.answertoolsh44.entity.send.UnOnlineUpdateEntity
import com.quanorix.www.answersdk.usbtools.KTCommunicateHelper

import io.reactivex.disposables.Disposable

import java.io.File

/**
 * Kotlin object, so there is a single instance and every var below is global state shared by all
 * callers.
 */
object ZKKTAnswerToolManager {

    /**
     * Not assigned in this object. stopAnswering and the LinkedHashMap overloads of
     * onlineAutoAnswer dispose it when it is non-null. Disposing leaves the reference in place, so
     * it stays non-null after its first assignment.
     */
    var disposables: Disposable? = null
    /**
     * Set to 0 together with textIndex1 by the same onlineAutoAnswer overloads that dispose
     * disposables. Nothing in this object reads or increments either counter.
     */
    var textIndex = 0
    var textIndex1 = 0

    /**
     * Last pairing mode requested. handBand, autoBand, wirelessBand and cardBand write the same
     * value, 1 to 4, that they put in BandEntity.isHand. stopBand leaves it unchanged, and it
     * starts at 1 before any call.
     */
    var bandIndex = 1
    /**
     * File passed to the most recent startDfu call. It is lateinit, so reading it before any
     * startDfu call throws UninitializedPropertyAccessException.
     */
    lateinit var  file: File

    @Throws(InterruptedException::class)
    fun send(dp: KTDataPackage) {
        KTCommunicateHelper.sendAsync(dp)
    }

    /**
     * The dispatcher's pool is initialised before any listener is registered. The same listener
     * object is then given to both KTDecodeUtil and HT44AnswerDecodeDispatcher, so both decode
     * paths report to one receiver.
     */
    fun setHTFortyFourListener(mKTHResponseListener: KTHResponseListener) {
        HT44AnswerDecodeDispatcher.initHt44PoolExecutor()
        KTDecodeUtil.setKTHTResponseListener(mKTHResponseListener)
        HT44AnswerDecodeDispatcher.setHT44AnswerListener(mKTHResponseListener)
    }

    //**********获取设备信息**********//
    @Throws(InterruptedException::class)
    fun getDeviceInfo() {
        // Builds a DeviceInfoEntity with no fields set and returns as soon as send does. No result
        // comes back from this method.
        send(DeviceInfoEntity())
    }
    //**********设置信道**********//

    @Throws(InterruptedException::class)
    fun setChannel(sendChannel: Int, receiveChannel: Int) {
        // Both channel numbers are written as given, with no range check or ordering rule applied
        // here.
        var entity = ChannelEntity()
        entity.sendChannel = sendChannel
        entity.receiveChannel = receiveChannel
        send(entity)
    }
    //**********设置功率**********//

    @Throws(InterruptedException::class)
    fun setPower(power: Int) {
        // The power value goes into the entity unchanged, with no clamping here.
        var entity = PowerEntity()
        entity.power = power
        send(entity)
    }
    //**********修改白名单**********//

    @Throws(InterruptedException::class)
    fun modifyWhite(list: ArrayList<Long>) {
        // The caller's list is attached to the entity as one command. An empty list still produces
        // and sends a command.
        var entity = ModifyWhiteListEntity()
        entity.list = list
        send(entity)
    }
    //**********手动配环**********//

    @Throws(InterruptedException::class)
    fun handBand() {
        // Pairing mode 1. Unlike autoBand, no id list is attached. bandIndex is written before
        // send, so it changes even if send throws.
        var entity = BandEntity()
        entity.isHand = 1
        bandIndex = 1
        send(entity)
    }
    //**********开始/停止读卡**********//

    @Throws(InterruptedException::class)
    fun startReadCard(start: Boolean) {
        // One method covers both directions: true starts reading and false stops it, carried in
        // isStart.
        var entity = ReadCardEntity()
        entity.isStart = start
        send(entity)
    }

    //**********自动配环**********//
    @Throws(InterruptedException::class)
    fun autoBand(list: ArrayList<Long>) {
        // Mode 2 is the only pairing mode that attaches an id list to the BandEntity.
        var entity = BandEntity()
        entity.isHand = 2
        bandIndex = 2
        entity.list = list
        send(entity)
    }

    //**********无线配环**********//
    @Throws(InterruptedException::class)
    fun wirelessBand() {
        // Mode 3 follows the handBand pattern, with no list attached.
        var entity = BandEntity()
        entity.isHand = 3
        bandIndex = 3
        send(entity)
    }

    //**********点卡配环**********//
    @Throws(InterruptedException::class)
    fun cardBand() {
        // Mode 4 follows the same pattern: set isHand, record bandIndex, then send.
        var entity = BandEntity()
        entity.isHand = 4
        bandIndex = 4
        send(entity)
    }

    //**********终止配环**********//
    @Throws(InterruptedException::class)
    fun stopBand() {
        // Ends pairing without resetting bandIndex, so bandIndex still holds the last mode that
        // was started.
        send(StopBandEntity())
    }

    //**********在线答题**********//
    /**
     * tag 0..3 映射为题目控制位 bit0..bit2
     * list  按 key 顺序加入的题目
     */
    @Throws(InterruptedException::class)
    fun onlineAnswer(tag: Int, list: LinkedHashMap<Int, Question>) {
        // The dispatcher's current answer task is closed before the new entity is built, so the
        // new question set is sent only after that task has ended.
        HT44AnswerDecodeDispatcher.closeAnswerTask()

        val entity = OnlineAnswerEntity()

        val bit0: Int
        val bit1: Int
        val bit2: Int

        // Only tags 0 to 3 are recognised; any other value falls to else and gets the same bits as
        // 0. Example: tag 1 gives bit0=0, bit1=1, bit2=1; tag 2 gives bit0=1 only; tag 3 sets all
        // three.
        when (tag) {
            0 -> {
                bit0 = 0
                bit1 = 0
                bit2 = 0
            }
            1 -> {
                bit0 = 0
                bit1 = 1
                bit2 = 1
            }
            2 -> {
                bit0 = 1
                bit1 = 0
                bit2 = 0
            }
            3 -> {
                bit0 = 1
                bit1 = 1
                bit2 = 1
            }
            else -> {
                bit0 = 0
                bit1 = 0
                bit2 = 0
            }
        }

        entity.topic_control_bit0 = bit0
        entity.topic_control_bit1 = bit1
        entity.topic_control_bit2 = bit2
        // This overload fixes bit3 at 0. Setting bit3 requires one of the tag0..tag3 overloads.
        entity.topic_control_bit3 = 0
        // isAuto is false in every onlineAnswer overload and true in every onlineAutoAnswer
        // overload.
        entity.isAuto = false

        // Keys are walked in the map's insertion order, so that order becomes the question order.
        // Only the values are added to the entity. The !! throws NullPointerException if a key
        // maps to null.
        for (key in list.keys) {
            entity.list.add(list[key]!!)
        }

        // Sent only after the question list is complete. Nothing about this session is stored in
        // the object afterwards.
        send(entity)

    }

    /**
     * The four control bits are passed straight through with no mapping or check, so any Int
     * reaches the entity. Use this overload for combinations the tag mapping cannot produce, for
     * example bit0 and bit1 without bit2.
     */
    @Throws(InterruptedException::class)
    fun onlineAnswer(
        tag0: Int, tag1: Int, tag2: Int, tag3: Int,
        list: LinkedHashMap<Int, Question>
    ) {
        HT44AnswerDecodeDispatcher.closeAnswerTask()

        val entity = OnlineAnswerEntity()

        entity.topic_control_bit0 = tag0
        entity.topic_control_bit1 = tag1
        entity.topic_control_bit2 = tag2
        entity.topic_control_bit3 = tag3
        entity.isAuto = false

        for (key in list.keys) {
            entity.list.add(list[key]!!)
        }

        send(entity)
    }

    /**
     * tag 0..3 映射为题目控制位 bit0..bit2
     * list  题目集合
     */
    @Throws(InterruptedException::class)
    fun onlineAnswer(tag: Int, list: ArrayList<Question>) {
        // Uses the same tag-to-bits mapping as the LinkedHashMap version, but takes the questions
        // in list order as given.
        HT44AnswerDecodeDispatcher.closeAnswerTask()
        val entity = OnlineAnswerEntity()

        val bit0: Int
        val bit1: Int
        val bit2: Int


        when (tag) {
            0 -> {
                bit0 = 0
                bit1 = 0
                bit2 = 0
            }
            1 -> {
                bit0 = 0
                bit1 = 1
                bit2 = 1
            }
            2 -> {
                bit0 = 1
                bit1 = 0
                bit2 = 0
            }
            3 -> {
                bit0 = 1
                bit1 = 1
                bit2 = 1
            }
            else -> {
                bit0 = 0
                bit1 = 0
                bit2 = 0
            }
        }

        entity.topic_control_bit0 = bit0
        entity.topic_control_bit1 = bit1
        entity.topic_control_bit2 = bit2
        entity.topic_control_bit3 = 0
        entity.isAuto = false

        // addAll keeps the caller's order. An empty list still sends a command with no questions.
        entity.list.addAll(list)
        send(entity)
    }

    @Throws(InterruptedException::class)
    fun onlineAnswer(
        tag0: Int, tag1: Int, tag2: Int, tag3: Int,
        list: ArrayList<Question>
    ) {
        // Pass-through bits with questions in list order; no dispose or index reset happens in
        // this overload.
        HT44AnswerDecodeDispatcher.closeAnswerTask()

        val entity = OnlineAnswerEntity()

        entity.topic_control_bit0 = tag0
        entity.topic_control_bit1 = tag1
        entity.topic_control_bit2 = tag2
        entity.topic_control_bit3 = tag3
        entity.isAuto = false

        entity.list.addAll(list)
        send(entity)
    }

    //**********在线答题自动提交**********//
    /**
     * tag 0..3 映射为题目控制位 bit0..bit2
     * list  按 key 顺序加入的题目
     */
    @Throws(InterruptedException::class)
    fun onlineAutoAnswer(tag: Int, list: LinkedHashMap<Int, Question>) {
        // Auto variant of the tag overload: same bit mapping, with isAuto true. It also performs a
        // reset before sending.
        HT44AnswerDecodeDispatcher.closeAnswerTask()
        val entity = OnlineAnswerEntity()

        val bit0: Int
        val bit1: Int
        val bit2: Int

        when (tag) {
            0 -> {
                bit0 = 0
                bit1 = 0
                bit2 = 0
            }
            1 -> {
                bit0 = 0
                bit1 = 1
                bit2 = 1
            }
            2 -> {
                bit0 = 1
                bit1 = 0
                bit2 = 0
            }
            3 -> {
                bit0 = 1
                bit1 = 1
                bit2 = 1
            }
            else -> {
                bit0 = 0
                bit1 = 0
                bit2 = 0
            }
        }


        entity.topic_control_bit0 = bit0
        entity.topic_control_bit1 = bit1
        entity.topic_control_bit2 = bit2
        entity.topic_control_bit3 = 0
        entity.isAuto = true

        for (key in list.keys) {
            entity.list.add(list[key]!!)
        }

        // Before the send, the held subscription is disposed and both text indexes are zeroed, so
        // the new auto session starts with them at 0.
        if (disposables != null) {
            disposables!!.dispose()
        }

        textIndex = 0
        textIndex1 = 0

        // The send comes after the reset, so the counters are already 0 when the command is handed
        // off.
        send(entity)
    }

    @Throws(InterruptedException::class)
    fun onlineAutoAnswer(
        tag0: Int,
        tag1: Int,
        tag2: Int,
        tag3: Int,
        list: LinkedHashMap<Int, Question>
    ) {
        // Pass-through bits for the auto session. It performs the same dispose and index reset as
        // the tag overload above.
        HT44AnswerDecodeDispatcher.closeAnswerTask()
        val entity = OnlineAnswerEntity()


        entity.topic_control_bit0 = tag0
        entity.topic_control_bit1 = tag1
        entity.topic_control_bit2 = tag2
        entity.topic_control_bit3 = tag3
        entity.isAuto = true

        for (key in list.keys) {
            entity.list.add(list[key]!!)
        }

        // Dispose only if a subscription was ever stored; the null check avoids a
        // NullPointerException on the first session.
        if (disposables != null) {
            disposables!!.dispose()
        }

        textIndex = 0
        textIndex1 = 0

        send(entity)
    }

    /**
     * tag 0..3 映射为题目控制位 bit0..bit2
     * list  题目集合
     */
    @Throws(InterruptedException::class)
    fun onlineAutoAnswer(tag: Int, list: ArrayList<Question>) {
        // Same mapping and isAuto=true as the other auto tag overloads. The questions are added in
        // list order and the entity is sent directly.
        HT44AnswerDecodeDispatcher.closeAnswerTask()
        val entity = OnlineAnswerEntity()

        val bit0: Int
        val bit1: Int
        val bit2: Int


        when (tag) {
            0 -> {
                bit0 = 0
                bit1 = 0
                bit2 = 0
            }
            1 -> {
                bit0 = 0
                bit1 = 1
                bit2 = 1
            }
            2 -> {
                bit0 = 1
                bit1 = 0
                bit2 = 0
            }
            3 -> {
                bit0 = 1
                bit1 = 1
                bit2 = 1
            }
            else -> {
                bit0 = 0
                bit1 = 0
                bit2 = 0
            }
        }

        entity.topic_control_bit0 = bit0
        entity.topic_control_bit1 = bit1
        entity.topic_control_bit2 = bit2
        entity.topic_control_bit3 = 0
        entity.isAuto = true

        entity.list.addAll(list)
        send(entity)
    }

    @Throws(InterruptedException::class)
    fun onlineAutoAnswer(
        tag0: Int, tag1: Int, tag2: Int, tag3: Int,
        list: ArrayList<Question>
    ) {
        // Pass-through bits with isAuto=true, and the questions are taken in list order.
        HT44AnswerDecodeDispatcher.closeAnswerTask()
        val entity = OnlineAnswerEntity()

        entity.topic_control_bit0 = tag0
        entity.topic_control_bit1 = tag1
        entity.topic_control_bit2 = tag2
        entity.topic_control_bit3 = tag3
        entity.isAuto = true

        entity.list.addAll(list)
        send(entity)
    }

    //**********停止答题**********//

    @Throws(InterruptedException::class)
    fun stopAnswering() {
        // Disposes the held subscription before the stop command is sent. This method leaves the
        // text indexes unchanged and does not call closeAnswerTask.
        if (disposables != null)
            disposables!!.dispose()

        send(StopAnsweringEntity())
    }
    //**********接收签到**********//

    @Throws(InterruptedException::class)
    fun setSign(allow: Boolean) {
        // The allow flag is the only field set; setHand below follows the same pattern with
        // HandEntity.
        var entity = SignEntity()
        entity.allow = allow
        send(entity)
    }
    //**********接收举手**********//

    @Throws(InterruptedException::class)
    fun setHand(allow: Boolean) {
        // Same one-flag pattern as setSign: true or false is copied into the entity.
        var entity = HandEntity()
        entity.allow = allow
        send(entity)
    }
    //**********发送作业**********//

    /**
     * tag 写入 question_tag
     * list  按 key 顺序加入的题目
     */
    @Throws(InterruptedException::class)
    fun sendHomeWork(tag: Int, list: LinkedHashMap<Int, Question>) {
        // tag goes straight into question_tag, without the bit mapping used by onlineAnswer. This
        // overload does not call closeAnswerTask before sending.
        val entity = SendHomeWorkEntity()
        entity.question_tag = tag

        // Questions follow the map's insertion order. A null value in the map makes !! throw
        // before anything is sent.
        for (key in list.keys) {
            entity.list.add(list[key]!!)
        }

        send(entity)
    }

    /**
     * tag 写入 question_tag
     * list  题目集合
     */
    @Throws(InterruptedException::class)
    fun sendHomeWork(tag: Int, list: ArrayList<Question>) {
        // List version of the same command: question_tag is set from tag and the questions are
        // added in list order.
        val entity = SendHomeWorkEntity()
        entity.question_tag = tag
        entity.list.addAll(list)
        send(entity)
    }

    //**********接收作业**********//
    /**
     * tag 写入 question_tag
     */
    @Throws(InterruptedException::class)
    fun receiveHomeWork(tag: Int) {
        // Only question_tag is set. No question list is attached for receiving.
        val entity = ReceiveHomeWorkEntity()
        entity.question_tag = tag
        send(entity)
    }
    //**********发送配置信息**********//

    @Throws(InterruptedException::class)
    fun setChar(context: Context, student: Student?) {
        // The log line is written before the send, so it appears even if send throws.
        Logger.d("zkxl", "*【【发送配置信息指令】】*")
        var entity = SetCharEntity()
        entity.context = context
        // student is nullable and is passed through with no null check here; context is stored
        // alongside it.
        entity.student = student
        send(entity)
    }

    //**********中止配置**********//

    @Throws(InterruptedException::class)
    fun stopSetChar() {
        // Sends a StopSetCharEntity with no fields set.
        send(StopSetCharEntity())
    }
    //**********锁定/解锁**********//
    //锁定后续的UID列表

    @Throws(InterruptedException::class)
    fun lockFollowUp(list: ArrayList<Long>) {
        // operationNum selects the action on the shared entity type: 0x00 here, 0x01 in
        // unLockFollowUp and 0x02 in unLockAll. isUnLock is true for both list operations and
        // false only for unLockAll.
        val sendLockOrUnlockEntity = SendLockOrUnlockEntity()
        sendLockOrUnlockEntity.list.addAll(list)
        sendLockOrUnlockEntity.operationNum = 0x00.toByte()
        sendLockOrUnlockEntity.isUnLock = true
        send(sendLockOrUnlockEntity)
        // The log comes after the send, so it is skipped if send throws.
        Logger.d("zkxl", "【发送锁定后续的UID列表指令】")
    }

    //解锁后续的UID列表

    @Throws(InterruptedException::class)
    fun unLockFollowUp(list: ArrayList<Long>) {
        // Same shape as lockFollowUp. Only operationNum differs, 0x01 instead of 0x00.
        val sendLockOrUnlockEntity = SendLockOrUnlockEntity()
        sendLockOrUnlockEntity.list.addAll(list)
        sendLockOrUnlockEntity.operationNum = 0x01.toByte()
        sendLockOrUnlockEntity.isUnLock = true
        send(sendLockOrUnlockEntity)
        Logger.d("zkxl", "【发送解锁后续的UID列表指令】")
    }

    //解锁全部指令

    @Throws(InterruptedException::class)
    fun unLockAll() {
        // No ids are added, so the entity's list is left as the entity creates it.
        val sendLockOrUnlockEntity = SendLockOrUnlockEntity()
        sendLockOrUnlockEntity.operationNum = 0x02.toByte()
        sendLockOrUnlockEntity.isUnLock = false
        send(sendLockOrUnlockEntity)
        Logger.d("zkxl", "【发送解锁全部白名单指令】")
    }
    //**********固件升级(DFU)**********//

    @Throws(InterruptedException::class)
    fun startDfu(f: File) {
        // The file is both put in the package and kept in the file field.
        val ddp: DfuDataPackage = DfuDataPackage()
          ddp.file = f
        // Written before send, so the field already points at the new file even if sending throws.
        file = f
        send(ddp)
    }

    @Throws(InterruptedException::class)
    fun Dfu(offset:Int,length:Byte,bytes: ByteArray) {
        // offset and bytes are copied into a DfuIng and sent as one package. The caller chooses
        // offsets and chunk sizes.
        val dfuIng= DfuIng()
        dfuIng.offset = offset
        dfuIng.bytes = bytes
        send(dfuIng)
    }
    //**********串口透传**********//
    //发送开始无线升级指令

    @Throws(InterruptedException::class)
    fun startWirelessUpgrade(sendPower: Byte, revicePower: Byte, list: ArrayList<Long>) {
        // The code field selects the action on UnOnlineUpdateEntity: 0xA0 here, and 0xA1, 0xA2 and
        // 0xA3 in stopWirelessUpgrade, sendTransmittingData and receiveTransmittingData.
        val unOnlineUpdateEntity = UnOnlineUpdateEntity()
        unOnlineUpdateEntity.code = 0xA0.toByte()
        unOnlineUpdateEntity.sendPower = 0x62.toByte()
        unOnlineUpdateEntity.revicePower = 0x53.toByte()
        // The id list is attached only for this start command; the other three codes send no list.
        unOnlineUpdateEntity.list.addAll(list)
        send(unOnlineUpdateEntity)
        Logger.d("zkxl", "【发送开始无线升级指令】")
    }
    //发送停止无线升级指令

    @Throws(InterruptedException::class)
    fun stopWirelessUpgrade() {
        val unOnlineUpdateEntity = UnOnlineUpdateEntity()
        // Only the code is set. No list, power or payload is attached.
        unOnlineUpdateEntity.code = 0xA1.toByte()
        send(unOnlineUpdateEntity)
        Logger.d("zkxl", "【发送停止无线升级指令】")
    }
    //发送透传数据指令

    @Throws(InterruptedException::class)
    fun sendTransmittingData(power:Byte,bytes:ByteArray) {
        // Power and payload are supplied per call, so each data packet can carry its own power
        // value.
        val unOnlineUpdateEntity = UnOnlineUpdateEntity()
        unOnlineUpdateEntity.code = 0xA2.toByte()
        unOnlineUpdateEntity.power = power
        unOnlineUpdateEntity.bytes = bytes
        send(unOnlineUpdateEntity)
        Logger.d("zkxl", "【发送透传数据指令】")
    }
    //接收透传数据指令

    @Throws(InterruptedException::class)
    fun receiveTransmittingData(bytes:ByteArray) {
        // Sets the code and payload, with no power field. Unlike its neighbours, this method
        // writes no log line.
        val unOnlineUpdateEntity = UnOnlineUpdateEntity()
        unOnlineUpdateEntity.code = 0xA3.toByte()
        unOnlineUpdateEntity.bytes = bytes
        send(unOnlineUpdateEntity)

    }
    //**********发送回显指令**********//
    @Throws(InterruptedException::class)
    fun SendBackToDisplayFunction(uid: Int, byte: ByteArray) {
        // The caller builds the byte array; it is stored in SHOW_INFO unchanged, together with the
        // uid.
        val sendBackToDisplayEntity = SendBackToDisplayEntity()
        sendBackToDisplayEntity.SHOW_INFO = byte
        sendBackToDisplayEntity.uid = uid
        send(sendBackToDisplayEntity)
        Logger.d("zkxl", "【发送发送回显指令】")
    }
    //**********串口测试指令**********//
    @Throws(InterruptedException::class)
    fun sendTestData(startTime: Int,endTime:Int) {
       // startTime and endTime are copied into the test entity as given, with no check that start
       // precedes end.
       var rts=SerialPortTestEntity()
        rts.startTime=startTime
        rts.endTime=endTime
        send(rts)
    }

    /**
     * 绑定信道指令
     */

    @Throws(InterruptedException::class)
    fun setBindChannel(groupNum: Int, list: ArrayList<Channel>) {

        // groupNum is stored as channelNum and the Channel list as bandChannelArr. No check ties
        // groupNum to the list size.
        var  entity=SetBindChannelEntity()
        entity.channelNum=groupNum
        entity.bandChannelArr=list
        send(entity)
        Logger.d("zkxl", "【发送绑定信道指令】")
    }

    /**
     * **********在线答题 **********
     * tag 0..3 映射为题目控制位 bit0..bit2
     * rangeRadio 单选发送范围 (sendSRange)
     * rangeCheckbox 多选发送范围 (sendDRange)
     */
    @Throws(InterruptedException::class)
    fun onlineAnswer(
        tag: Int,
        list: LinkedHashMap<Int, Question>,
        rangeRadio: Int,
        rangeCheckbox: Int
    ) {
        // Same bit mapping as the other tag overloads, plus the single-choice and multiple-choice
        // send ranges. The running answer task is closed first, as in the other overloads.
        HT44AnswerDecodeDispatcher.closeAnswerTask()
        // Built after the answer task is closed, so nothing from the previous session is added to
        // this entity.
        val entity = OnlineAnswerEntity()


        val bit0: Int
        val bit1: Int
        val bit2: Int

        when (tag) {
            0 -> {
                bit0 = 0
                bit1 = 0
                bit2 = 0
            }
            1 -> {
                bit0 = 0
                bit1 = 1
                bit2 = 1
            }
            2 -> {
                bit0 = 1
                bit1 = 0
                bit2 = 0
            }
            3 -> {
                bit0 = 1
                bit1 = 1
                bit2 = 1
            }
            else -> {
                bit0 = 0
                bit1 = 0
                bit2 = 0
            }
        }

        entity.topic_control_bit0 = bit0
        entity.topic_control_bit1 = bit1
        entity.topic_control_bit2 = bit2
        entity.topic_control_bit3 = 0
        entity.isAuto = false

        // rangeRadio and rangeCheckbox fill sendSRange and sendDRange. The overloads without range
        // parameters never set these fields and leave the entity's defaults.
        entity.sendSRange = rangeRadio
        entity.sendDRange = rangeCheckbox

        for (key in list.keys) {
            entity.list.add(list[key]!!)
        }

        send(entity)
    }

    /**
     * **********在线答题 **********
     * tag 0..3 映射为题目控制位 bit0..bit2
     * rangeRadio 单选发送范围 (sendSRange)
     * rangeCheckbox 多选发送范围 (sendDRange)
     */
    @Throws(InterruptedException::class)
    fun onlineAnswer(tag: Int, list: ArrayList<Question>, rangeRadio: Int, rangeCheckbox: Int) {
        // List version of the ranged tag overload: same bit mapping and range fields, with
        // questions in list order.
        HT44AnswerDecodeDispatcher.closeAnswerTask()
        val entity = OnlineAnswerEntity()


        val bit0: Int
        val bit1: Int
        val bit2: Int


        when (tag) {
            0 -> {
                bit0 = 0
                bit1 = 0
                bit2 = 0
            }
            1 -> {
                bit0 = 0
                bit1 = 1
                bit2 = 1
            }
            2 -> {
                bit0 = 1
                bit1 = 0
                bit2 = 0
            }
            3 -> {
                bit0 = 1
                bit1 = 1
                bit2 = 1
            }
            else -> {
                bit0 = 0
                bit1 = 0
                bit2 = 0
            }
        }

        entity.topic_control_bit0 = bit0
        entity.topic_control_bit1 = bit1
        entity.topic_control_bit2 = bit2
        entity.topic_control_bit3 = 0
        entity.isAuto = false

        entity.sendSRange = rangeRadio
        entity.sendDRange = rangeCheckbox

        entity.list.addAll(list)
        send(entity)
    }

    /**
     * **********在线答题自动提交 **********
     * tag 0..3 映射为题目控制位 bit0..bit2
     * rangeRadio 单选发送范围 (sendSRange)
     * rangeCheckbox 多选发送范围 (sendDRange)
     */
    @Throws(InterruptedException::class)
    fun onlineAutoAnswer(
        tag: Int,
        list: LinkedHashMap<Int, Question>,
        rangeRadio: Int,
        rangeCheckbox: Int
    ) {
        HT44AnswerDecodeDispatcher.closeAnswerTask()
        // This ranged auto overload computes the bits inline instead of using a when block. The
        // inline form gives the same results for tags 0 to 3 and for other values.
        val entity = OnlineAnswerEntity()

        // Same bit mapping as the other tag overloads: 1 sets bit1 and bit2, 2 sets bit0, 3 sets
        // all three, anything else none.
        entity.topic_control_bit0 = if (tag == 2 || tag == 3) 1 else 0
        entity.topic_control_bit1 = if (tag == 1 || tag == 3) 1 else 0
        entity.topic_control_bit2 = if (tag == 1 || tag == 3) 1 else 0

        entity.isAuto = true
        entity.sendSRange = rangeRadio
        entity.sendDRange = rangeCheckbox

        for (key in list.keys) {
            entity.list.add(list[key]!!)
        }

        // Same dispose and index reset as the other LinkedHashMap auto overloads, done after the
        // list is filled and before the send.
        if (disposables != null) {
            disposables!!.dispose()
        }

        textIndex = 0
        textIndex1 = 0

        send(entity)
    }

    /**
     * **********在线答题自动提交 **********
     * tag 0..3 映射为题目控制位 bit0..bit2
     * rangeRadio 单选发送范围 (sendSRange)
     * rangeCheckbox 多选发送范围 (sendDRange)
     */
    @Throws(InterruptedException::class)
    fun onlineAutoAnswer(tag: Int, list: ArrayList<Question>, rangeRadio: Int, rangeCheckbox: Int) {
        // Ranged auto overload for a list. It keeps the when-based mapping and sets bit3 to 0.
        HT44AnswerDecodeDispatcher.closeAnswerTask()
        val entity = OnlineAnswerEntity()


        val bit0: Int
        val bit1: Int
        val bit2: Int


        when (tag) {
            0 -> {
                bit0 = 0
                bit1 = 0
                bit2 = 0
            }
            1 -> {
                bit0 = 0
                bit1 = 1
                bit2 = 1
            }
            2 -> {
                bit0 = 1
                bit1 = 0
                bit2 = 0
            }
            3 -> {
                bit0 = 1
                bit1 = 1
                bit2 = 1
            }
            else -> {
                bit0 = 0
                bit1 = 0
                bit2 = 0
            }
        }

        entity.topic_control_bit0 = bit0
        entity.topic_control_bit1 = bit1
        entity.topic_control_bit2 = bit2
        entity.topic_control_bit3 = 0
        entity.isAuto = true

        entity.sendSRange = rangeRadio
        entity.sendDRange = rangeCheckbox

        entity.list.addAll(list)
        send(entity)
    }

    /**
     * **********作业布置 **********
     * tag 写入 question_tag
     * rangeRadio 单选发送范围 (sendSRange)
     * rangeCheckbox 多选发送范围 (sendDRange)
     */
    @Throws(InterruptedException::class)
    fun sendHomeWork(
        tag: Int,
        list: LinkedHashMap<Int, Question>,
        rangeRadio: Int,
        rangeCheckbox: Int
    ) {
        // The ranged homework overloads close the answer task before building the entity.
        HT44AnswerDecodeDispatcher.closeAnswerTask()
        val entity = SendHomeWorkEntity()
        entity.question_tag = tag

        // The two range fields are set only by these overloads. The two-argument sendHomeWork
        // calls leave them at the entity's defaults.
        entity.sendSRange = rangeRadio
        entity.sendDRange = rangeCheckbox

        for (key in list.keys) {
            entity.list.add(list[key]!!)
        }
        send(entity)
    }

    /**
     * **********作业布置 **********
     * tag 写入 question_tag
     * rangeRadio 单选发送范围 (sendSRange)
     * rangeCheckbox 多选发送范围 (sendDRange)
     */
    @Throws(InterruptedException::class)
    fun sendHomeWork(
        tag: Int,
        list: ArrayList<Question>,
        rangeRadio: Int,
        rangeCheckbox: Int
    ) {
        // List version of the ranged homework command, with questions added in list order.
        HT44AnswerDecodeDispatcher.closeAnswerTask()
        val entity = SendHomeWorkEntity()
        entity.question_tag = tag

        entity.sendSRange = rangeRadio
        entity.sendDRange = rangeCheckbox

        entity.list.addAll(list)
        send(entity)
    }

    /**
     * **********在线答题C**********
     * tag0..tag3 直接作为题目控制位
     * rangeRadio 单选发送范围 (sendSRange)
     * rangeCheckbox 多选发送范围 (sendDRange)
     */
    @Throws(InterruptedException::class)
    fun onlineAnswer(
        tag0: Int,
        tag1: Int,
        tag2: Int,
        tag3: Int,
        list: LinkedHashMap<Int, Question>,
        rangeRadio: Int,
        rangeCheckbox: Int
    ) {
        // Pass-through control bits together with both send ranges; isAuto is false.
        HT44AnswerDecodeDispatcher.closeAnswerTask()
        val entity = OnlineAnswerEntity()

        entity.topic_control_bit0 = tag0
        entity.topic_control_bit1 = tag1
        entity.topic_control_bit2 = tag2
        entity.topic_control_bit3 = tag3
        entity.isAuto = false

        entity.sendSRange = rangeRadio
        entity.sendDRange = rangeCheckbox

        // Insertion order of the map decides question order. A null value makes !! throw, so
        // nothing is sent.
        for (key in list.keys) {
            entity.list.add(list[key]!!)
        }

        send(entity)
    }

    /**
     * **********在线答题C**********
     * tag0..tag3 直接作为题目控制位
     * rangeRadio 单选发送范围 (sendSRange)
     * rangeCheckbox 多选发送范围 (sendDRange)
     * @param list 题目集合
     */
    @Throws(InterruptedException::class)
    fun onlineAnswer(
        tag0: Int,
        tag1: Int,
        tag2: Int,
        tag3: Int,
        list: ArrayList<Question>,
        rangeRadio: Int,
        rangeCheckbox: Int
    ) {
        // Pass-through bits, ranges and list order, with isAuto false.
        HT44AnswerDecodeDispatcher.closeAnswerTask()
        val entity = OnlineAnswerEntity()


        entity.topic_control_bit0 = tag0
        entity.topic_control_bit1 = tag1
        entity.topic_control_bit2 = tag2
        entity.topic_control_bit3 = tag3
        entity.isAuto = false

        entity.sendSRange = rangeRadio
        entity.sendDRange = rangeCheckbox

        entity.list.addAll(list)
        send(entity)
    }

    /**
     * **********在线答题自动提交C**********
     * tag0..tag3 直接作为题目控制位
     * rangeRadio 单选发送范围 (sendSRange)
     * rangeCheckbox 多选发送范围 (sendDRange)
     */
    @Throws(InterruptedException::class)
    fun onlineAutoAnswer(
        tag0: Int,
        tag1: Int,
        tag2: Int,
        tag3: Int,
        list: LinkedHashMap<Int, Question>,
        rangeRadio: Int,
        rangeCheckbox: Int
    ) {
        // Pass-through bits with isAuto true and both ranges. This overload also performs the
        // dispose and index reset.
        HT44AnswerDecodeDispatcher.closeAnswerTask()
        val entity = OnlineAnswerEntity()


        entity.topic_control_bit0 = tag0
        entity.topic_control_bit1 = tag1
        entity.topic_control_bit2 = tag2
        entity.topic_control_bit3 = tag3
        entity.isAuto = true

        entity.sendSRange = rangeRadio
        entity.sendDRange = rangeCheckbox

        for (key in list.keys) {
            entity.list.add(list[key]!!)
        }

        if (disposables != null) {
            disposables!!.dispose()
        }

        // Both counters are zeroed just before the send, matching the other LinkedHashMap auto
        // overloads.
        textIndex = 0
        textIndex1 = 0

        send(entity)
    }

    /**
     * **********在线答题自动提交C **********
     * @param list 题目集合
     * rangeRadio 单选发送范围 (sendSRange)
     * rangeCheckbox 多选发送范围 (sendDRange)
     */
    @Throws(InterruptedException::class)
    fun onlineAutoAnswer(
        tag0: Int,
        tag1: Int,
        tag2: Int,
        tag3: Int,
        list: ArrayList<Question>,
        rangeRadio: Int,
        rangeCheckbox: Int
    ) {
        // Pass-through bits, ranges and list order with isAuto true. This overload sends without
        // disposing or resetting indexes.
        HT44AnswerDecodeDispatcher.closeAnswerTask()
        val entity = OnlineAnswerEntity()


        entity.topic_control_bit0 = tag0
        entity.topic_control_bit1 = tag1
        entity.topic_control_bit2 = tag2
        entity.topic_control_bit3 = tag3
        entity.isAuto = true

        entity.sendSRange = rangeRadio
        entity.sendDRange = rangeCheckbox

        entity.list.addAll(list)
        send(entity)
    }

    /**
     * **********配置工作考勤指令**********
     * onoff 写入 states
     */
    @Throws(InterruptedException::class)
    fun setCheckWorkAttendance(onoff : Int) {
        // onoff is written to states as given. No mapping to specific on or off values happens
        // here.
        var entity = SendCheckWorkAttendanceEntity()
        entity.states = onoff
        send(entity)
    }

}
