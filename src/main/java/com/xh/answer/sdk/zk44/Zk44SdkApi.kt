/*
 * Adapts the generic HardwareApi to a USB answer-receiver base station. App calls are turned into
 * Long device ids and Question objects and handed to Zk44SdkProxy, while replies come back through
 * two callback objects registered in onCreate. The USB listener starts and stops the communication
 * helper and asks for device info; the response listener turns device-info, bind, read-card,
 * write-info and answer replies into calls on the app's listeners. Shared maps translate the
 * device's numeric ids and question numbers back to the caller's own string ids. onCreate must run
 * first: until then mProxy is null and every proxy call is skipped.
 */
package com.xh.answer.sdk.zk44

import android.content.Context
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import com.xh.answer.sdk.BindDeviceListener
import com.xh.answer.sdk.ClientRequestWriteInfoListener
import com.xh.answer.sdk.HardwareApi
import com.xh.answer.sdk.LogUtils
import com.xh.answer.sdk.ReadCardListener
import com.xh.answer.sdk.ReportAnswerListener
import com.xh.answer.sdk.TaskType
import com.xh.answer.sdk.UsbConnectListener
import com.xh.answer.sdk.WriteDeviceInfoListener
import com.xh.answer.sdk.question.IQuestion
import com.xh.answer.sdk.question.QuestionType
import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.ConcurrentRep
import com.quanorix.www.answersdk.answertools.entity.DfuDataPackageRep
import com.quanorix.www.answersdk.answertools.entity.KTAnswerOnlineStatus
import com.quanorix.www.answersdk.answertools.entity.KTChannelRep
import com.quanorix.www.answersdk.answertools.entity.KTClearDeviceConfigureRep
import com.quanorix.www.answersdk.answertools.entity.KTClearWhiteList
import com.quanorix.www.answersdk.answertools.entity.KTCloseBindCardRep
import com.quanorix.www.answersdk.answertools.entity.KTDeviceConfigureRep
import com.quanorix.www.answersdk.answertools.entity.KTEchoRep
import com.quanorix.www.answersdk.answertools.entity.KTGetWhiteListRep
import com.quanorix.www.answersdk.answertools.entity.KTOpenBindCardRep
import com.quanorix.www.answersdk.answertools.entity.KTReceiveAnswer
import com.quanorix.www.answersdk.answertools.entity.KTReportBindCard
import com.quanorix.www.answersdk.answertools.entity.KTSendQuestionRep
import com.quanorix.www.answersdk.answertools.entity.LockRep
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
import com.quanorix.www.answersdk.answertoolsh44.entity.send.Question
import com.quanorix.www.answersdk.answertoolsh44.entity.send.Student
import com.quanorix.www.answersdk.usbtools.KTCommunicateHelper
import com.quanorix.www.answersdk.usbtools.KTConnectHelper
import com.quanorix.www.answersdk.usbtools.KTUsbListener

internal class Zk44SdkApi : HardwareApi {
    private var mContext: Context? = null
    private var mProxy:Zk44SdkProxy? = null
    private var mUsbConnectListener: UsbConnectListener? = null
    /**
     * Set only in onCreate and, unlike the other listeners, kept across onReset, so connection
     * events still reach it after a reset.
     */
    private var mGlobalListener: UsbConnectListener? = null
    private var mBindDeviceListener: BindDeviceListener? = null
    private var mWriteDeviceInfoListener: WriteDeviceInfoListener? = null
    private var mReportAnswerListener: ReportAnswerListener? = null
    private var mReadCardListener: ReadCardListener? = null

    /**
     * Maps the question number sent to the device to the caller's question id. It is rebuilt on
     * each issueQuestion, so answers are only matched against the latest task.
     */
    private val questionNumMap = mutableMapOf<Int,String>()
    /**
     * Becomes true only when the device-info reply arrives, not on the raw USB connect, and false
     * on disconnect.
     */
    private var mDeviceConnected = false
    /**
     * Maps a parsed device id to the exact string the caller passed. For example, "0000012345" is
     * stored under key 12345, so later callbacks report "0000012345" back.
     */
    private val mNeedBindDeviceIds = mutableMapOf<Long, String>()
    /**
     * Numeric ids the device has confirmed as bound. This can include ids that were never
     * requested, because handBandRep adds every reported uid.
     */
    private val mBindSuccess = mutableSetOf<Long>()
    /**
     * mZk44UsbListener and mZk44Listener are property initializers, so they already exist when
     * this runs even though they are declared further down.
     */
    override fun onCreate(context: Context, globalListener: UsbConnectListener?): HardwareApi {
        mContext = context
        mGlobalListener = globalListener
        mProxy = Zk44SdkProxy(context)
        KTConnectHelper.onServiceCreate(context, mZk44UsbListener)
        ZKKTAnswerToolManager.setHTFortyFourListener(mZk44Listener)
        return this
    }

    /**
     * Clears task and binding state and the per-session listeners, but keeps mContext, mProxy and
     * mGlobalListener, so the instance can be reused without calling onCreate again.
     */
    override fun onReset() {
        questionNumMap.clear()
        mNeedBindDeviceIds.clear()
        mBindSuccess.clear()
        mProxy?.onReset()
        mUsbConnectListener = null
        mBindDeviceListener = null
        mWriteDeviceInfoListener = null
        mReportAnswerListener = null
        mReadCardListener = null
    }

    override fun onDestroy() {
        onReset()
        mProxy?.onDestroy()
    }

    override fun setUsbConnectListener(listener: UsbConnectListener) {
        mUsbConnectListener = listener
    }

    override fun setBindDeviceListener(listener: BindDeviceListener) {
        mBindDeviceListener = listener
    }

    override fun setWriteDeviceInfoListener(listener: WriteDeviceInfoListener) {
        mWriteDeviceInfoListener = listener
    }

    override fun setReportAnswerListener(listener: ReportAnswerListener) {
        mReportAnswerListener = listener
    }

    override fun setReadCardListener(listener: ReadCardListener) {
        mReadCardListener = listener
    }

    /**
     * Strings that do not parse as Long are silently skipped. Ids already in mBindSuccess get an
     * immediate success callback and are not sent again. If every id was already bound, the proxy
     * is not called at all.
     */
    override fun bindDevice(deviceIds: Set<String>) {
        val needBind = arrayListOf<Long>()
        deviceIds.forEach {
            it.toLongOrNull()?.run {
                if (mBindSuccess.contains(this)){
                    mBindDeviceListener?.onDeviceBindSuccess(it)
                } else{
                    mNeedBindDeviceIds[this] = it
                    needBind.add(this)
                }
            }
        }
        if (needBind.isEmpty()) return
        mProxy?.startAutoBind(needBind)
    }

    override fun stopBindDevice() {
        mProxy?.stopAutoBind()
    }

    /**
     * Only local bookkeeping changes and no command is sent to the device. The listener is always
     * told that every given id was unbound, including strings that failed to parse.
     */
    override fun unbindDevice(deviceIds: Set<String>) {
        deviceIds.forEach {
            it.toLongOrNull()?.run {
                mNeedBindDeviceIds.remove(this)
                mBindSuccess.remove(this)
            }
        }
        mBindDeviceListener?.onDeviceUnbindSuccess(deviceIds.toTypedArray())
    }

    /**
     * Clears local binding state only. No listener is notified and the proxy is not called.
     */
    override fun unbindAllDevice() {
        mNeedBindDeviceIds.clear()
        mBindSuccess.clear()
        LogUtils.d("清空白名单")
    }

    override fun issueQuestion(taskId: String, taskType: TaskType, questions: List<IQuestion>) {
        // The when is exhaustive over TaskType, so adding a task type forces a choice here.
        // QUICK_PICK is sent as type 0 here but is stopped like CHOICE_QUESTION in
        // stopOnlineAnswer.
        val type = when(taskType){
            TaskType.NORMAL, TaskType.TRAFFIC_LIGHT,TaskType.QUICK_PICK -> {
                0
            }
            TaskType.CHOICE_QUESTION -> {
                1
            }
        }

        questionNumMap.clear()
        // Use the questions' own numbers only when every question has a valid one
        val hasNum = questions.find { it.num?.toIntOrNull() == null } == null
        // Both maxima start at 2 and only grow. If no single-choice question has more than 2
        // options, the device is still told 2.
        var maxSingleOption = 2
        var maxMultipleOption = 2
        val questionList = arrayListOf<Question>()
        // With numbers "3" and "7" on two questions, the map holds 3 and 7. If one question has
        // "a" instead, hasNum is false and the questions are numbered 1 and 2 by position.
        questions.forEachIndexed { index, question ->
            var num: Int? = index + 1
            var optionCount = question.optionNum
            var questionType = question.type
            if (questionType == QuestionType.SINGLE_CHOICE && optionCount > maxSingleOption) {
                maxSingleOption = optionCount
            }
            if (questionType == QuestionType.MULTI_CHOICE && optionCount > maxMultipleOption) {
                maxMultipleOption = optionCount
            }
            if (hasNum) {
                num = question.num?.toIntOrNull()
            }
            // A question is added to the map and the list only when it ends up with a number.
            if (num != null){
                questionNumMap[num] = question.id
                questionList.add(Question(questionType.convertType(), num))
            }
        }
        mProxy?.startOnlineAnswer(OnlineQuestionBean(type,questionList,maxSingleOption,maxMultipleOption))
    }

    override fun stopOnlineAnswer(taskType: TaskType) {
        // NORMAL and TRAFFIC_LIGHT simply stop answering, while CHOICE_QUESTION and QUICK_PICK go
        // through takeAfterStopAnswer instead.
        when(taskType) {
            TaskType.NORMAL, TaskType.TRAFFIC_LIGHT -> {
                mProxy?.stopOnlineAnswer()
            }
            TaskType.CHOICE_QUESTION,
            TaskType.QUICK_PICK -> {
                mProxy?.takeAfterStopAnswer()
            }
        }
    }

    override fun isDeviceConnected(): Boolean {
        return mDeviceConnected
    }

    /**
     * Does nothing if deviceId does not parse as Long. Element 0 is the number and element 1 is
     * the name; missing or null elements leave a single-space default, and elements past index 1
     * are ignored.
     */
    override fun startWriteInfo(deviceId: String, infoArray: Array<out String>?) {
        deviceId.toLongOrNull()?.run {
            var itemNum = " "
            var itemName = " "
            infoArray?.forEachIndexed { index, str ->
                str?.run {
                    when (index) {
                        0 -> { itemNum = str }
                        1 -> { itemName = str }
                    }
                }
            }
            mProxy?.startWriteInfo(Student(deviceId.toLong(), itemNum, itemName))
        }
    }

    override fun stopWriteInfo() {
        mProxy?.stopWriteInfo()
    }

    override fun enterClassroom(name: String?) {
    }

    override fun exitClassroom() {
    }

    override fun setClientRequestWriteInfoListener(listener: ClientRequestWriteInfoListener) {
    }

    /**
     * Produces the fixed Chinese type labels put into each Question. The exhaustive when means a
     * new QuestionType needs a branch here.
     */
    private fun QuestionType.convertType(): String{
        return when(this) {
            QuestionType.SINGLE_CHOICE -> "单选题"
            QuestionType.MULTI_CHOICE -> "多选题"
            QuestionType.JUDGE -> "判断题"
            QuestionType.TRAFFIC_LIGHT -> "红绿灯题"
        }
    }

    private val mZk44UsbListener: KTUsbListener = object : KTUsbListener{
        override fun onConnected(
            usbDeviceConnection: UsbDeviceConnection?,
            inp: UsbEndpoint?,
            out: UsbEndpoint?,
            serialNum: String?
        ) {
            // The listener passes itself into the helper, which then starts. The device-info
            // request sent afterwards is what leads to deviceInfoRep and the connected callbacks.
            KTCommunicateHelper.setData(usbDeviceConnection,inp,out, this)
            KTCommunicateHelper.start()
            Logger.canPrint = false
            ZKKTAnswerToolManager.getDeviceInfo()
        }

        // Clears the USB handles and stops both dispatchers before notifying listeners, so no
        // queued command is sent on a closed connection.
        override fun onDisConnected() {
            KTCommunicateHelper.setData(null,null, null, this)
            KTCommunicateHelper.stopSendDispatcher()
            KTCommunicateHelper.stopDecodeDispatcher()
            mGlobalListener?.usbDisconnected()
            mUsbConnectListener?.usbDisconnected()
            mDeviceConnected = false
        }

        override fun onCharging(deviceid: Int, state: Byte) {
        }

        override fun onGetAnswerOnlineStatusRep(answerOnlineStatus: KTAnswerOnlineStatus) {
            TODO("Not yet implemented")
        }


        // This and the later callbacks in this listener have empty bodies, so answers, bind
        // reports and configuration replies arriving here are dropped. Answers and binds reach
        // callers only through mZk44Listener.
        override fun onAnswerReceived(receiveAnswer: KTReceiveAnswer) {
        }

        override fun onCardBind(reportBindCard: KTReportBindCard) {
        }


        override fun onDeviceConfigure(deviceInfo: KTDeviceConfigureRep?) {
        }

        override fun dfuRep(dfu: DfuDataPackageRep) {
        }

        override fun dfuingRep(index: Int, finish: Boolean) {
        }

        override fun debugInfoRep(msg: String?) {
        }

        override fun concurrentRep(con: ConcurrentRep) {
        }

        override fun onLockRep(lockRep: LockRep) {
        }

        override fun onSendQuestionRep(sqr: KTSendQuestionRep?) {
        }

        override fun onOpenBindCardRep(obcp: KTOpenBindCardRep?) {
        }

        override fun onCloseBindCardRep(cbcr: KTCloseBindCardRep?) {
        }

        override fun onClearDeviceConfigureRep(cdcr: KTClearDeviceConfigureRep?) {
        }

        override fun onClearWhiteListRep(cwl: KTClearWhiteList?) {
        }

        override fun onEchoRep(er: KTEchoRep?) {
        }

        override fun onChannelModifyRep(cr: KTChannelRep?) {
        }

        override fun onGetWhiteListRep(gwr: KTGetWhiteListRep?) {
        }

        override fun setShutdownTimeRep(code: Int?) {
        }

        override fun sendNewTitleRep(code: Int?) {
        }

        override fun reductionNoiseRep(code: Int?) {
        }

        override fun atDownRep(msg: String?) {
        }

        override fun atUpRep(msg: String?) {
        }

        override fun vendorInfoWriteRep(err: Int) {
        }

        override fun vendorInfoReadRep(offset: Int, bytes: ByteArray?) {
        }

        override fun fail() {
        }

    }

    private val mZk44Listener = object : KTHResponseListener{
        // Connection is reported only at this point, with the unsigned id as a string, to the
        // global listener first and then the session one.
        override fun deviceInfoRep(deviceInfoRepEntity: DeviceInfoRepEntity) {
            val deviceId = fixDeviceId(deviceInfoRepEntity.deviceId).toString()
            mDeviceConnected = true
            mGlobalListener?.usbConnected(deviceId)
            mUsbConnectListener?.usbConnected(deviceId)
        }

        // Success is reported only for ids the caller requested, using the caller's original
        // string. Auto-bind stops once every requested id is in mBindSuccess; with no pending
        // requests, containsAll is true and it stops on the first report.
        override fun handBandRep(deviceBandRepEntity: DeviceBandRepEntity) {
            val deviceId = fixDeviceId(deviceBandRepEntity.uid)
            mBindSuccess.add(deviceId)
            val localDeviceId = mNeedBindDeviceIds[deviceId]
            localDeviceId?.run {
                mBindDeviceListener?.onDeviceBindSuccess(this)
            }
            if (mBindSuccess.containsAll(mNeedBindDeviceIds.keys)){
                LogUtils.d("所有设备均均完成了绑定操作，停止自动绑定功能：${mBindSuccess.joinToString(",")}")
                mProxy?.stopAutoBind()
            }
        }

        // Ids are zero-padded to ten digits, so 12345 becomes "0000012345". The largest unsigned
        // 32-bit value, 4294967295, already has ten digits.
        override fun readCardRep(readCardRepEntity: ReadCardRepEntity) {
            val deviceId = fixDeviceId(readCardRepEntity.uid)
            mReadCardListener?.let {
                val fixedDeviceId = deviceId.toString().padStart(10,'0')
                LogUtils.d("读取的设备ID为 = $deviceId ；补全后的设备ID为 = $fixedDeviceId")
                it.onReadCard(fixedDeviceId)
            }
        }

        // Success is reported only when the uid is in mNeedBindDeviceIds, so writing info to a
        // device never passed to bindDevice produces no callback.
        override fun setCharRep(setCharRepEntity: SetCharRepEntity) {
            val deviceId = fixDeviceId(setCharRepEntity.uid)
            val localDeviceId = mNeedBindDeviceIds[deviceId]
            localDeviceId?.run {
                mWriteDeviceInfoListener?.onWriteDeviceInfoSuccess(this)
            }
        }

        override fun sendOrderRep(string: String, responseBeanEntity: ResponseBeanEntity) {
        }

        // Each item's number is turned back into a question id through questionNumMap, and unknown
        // numbers are dropped. Nothing is reported if no item matched or if the device id is not
        // in mNeedBindDeviceIds. The result is a one-entry map from the caller's device string to
        // the answers by question id.
        override fun answerRep(answerRepEntity: AnswerRepEntity) {
            synchronized(answerRepEntity) {
                val resultMap = mutableMapOf<String, String>()
                answerRepEntity.list.forEach {
                    questionNumMap[it.id]?.run {
                        resultMap[this] = it.value
                    }
                }
                if (resultMap.isEmpty()) return@synchronized
                mNeedBindDeviceIds[fixDeviceId(answerRepEntity.uid)]?.run {
                    mReportAnswerListener?.onReportAnswer(mutableMapOf<String,Map<String,String>>().apply {
                        put(this@run, resultMap)
                    })
                }
            }
        }

        override fun bandRep(bandRepEntity: BandRepEntity) {
        }

        override fun handRep(handRepEntity: HandRepEntity) {
        }

        override fun charRep(charRepEntity: CharRepEntity) {
        }

        override fun signRep(signRepEntity: SignRepEntity) {
        }

        override fun homeWorkRep(homeWorkRepEntity: HomeWorkRepEntity) {
        }

    }

    // Maps a negative (signed 32-bit) id to its unsigned value
    private fun fixDeviceId(deviceId: Long): Long {
        // For example, -1 becomes -1 + 4294967296 = 4294967295, while 0 and positive ids pass
        // through unchanged.
        return if (deviceId < 0){
            deviceId + Math.abs(-4294967296L)
        } else{
            deviceId
        }
    }
    private fun fixDeviceId(deviceId: Int): Any {
        return if (deviceId < 0){
            deviceId + Math.abs(-4294967296L)
        } else{
            deviceId
        }
    }
}
