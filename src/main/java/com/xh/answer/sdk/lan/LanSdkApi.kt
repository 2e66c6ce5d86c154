/*
 * Implements HardwareApi on the LanServer singleton. onCreate starts the server with
 * lanServerCallback, command methods become LanServer calls, and server events return through that
 * callback to whichever listeners are set. issueQuestion records a short-number to question-id map
 * that onReportAnswer uses to turn reports back into question ids. onReset clears that map and
 * most listeners; onDestroy resets and then stops the server.
 */
package com.xh.answer.sdk.lan

import android.content.Context

import com.xh.answer.lan.server.ILanServerCallback
import com.xh.answer.lan.server.LanServer
import com.xh.answer.sdk.BindDeviceListener
import com.xh.answer.sdk.ClientRequestWriteInfoListener
import com.xh.answer.sdk.HardwareApi
import com.xh.answer.sdk.ReadCardListener
import com.xh.answer.sdk.ReportAnswerListener
import com.xh.answer.sdk.TaskType
import com.xh.answer.sdk.UsbConnectListener
import com.xh.answer.sdk.WriteDeviceInfoListener
import com.xh.answer.sdk.question.IQuestion
import com.xh.answer.sdk.question.QuestionType

class LanSdkApi : HardwareApi {

    private var mContext: Context? = null
    /**
     * Set by the connect and disconnect callbacks and read only by isDeviceConnected; it stays
     * false until the first connect.
     */
    private var mDeviceConnected = false

    /**
     * Comes from onCreate and survives onReset, as does mClientRequestWriteInfoListener; onReset
     * clears the other listeners.
     */
    private var mGlobalListener: UsbConnectListener? = null
    private var mUsbConnectListener: UsbConnectListener? = null
    private var mBindDeviceListener: BindDeviceListener? = null
    private var mWriteDeviceInfoListener: WriteDeviceInfoListener? = null
    private var mReportAnswerListener: ReportAnswerListener? = null
    private var mReadCardListener: ReadCardListener? = null
    private var mClientRequestWriteInfoListener: ClientRequestWriteInfoListener? = null

    private val lanServerCallback = object : ILanServerCallback {
        override fun connect() {
            mDeviceConnected = true
            // The LAN link gives no device id, so both the global and per-session listeners
            // receive a fixed label string in its place.
            mGlobalListener?.usbConnected("当前为盒子")
            mUsbConnectListener?.usbConnected("当前为盒子")
        }

        override fun clientConnectByAllow(id: String) {
            mBindDeviceListener?.onDeviceBindSuccess(id)
        }

        override fun clientConnectByBan(id: String) {
        }

        override fun clientDisconnectByAllow(id: String) {
            mBindDeviceListener?.onDeviceUnbindSuccess(arrayOf(id))
        }

        override fun clientRequestWriteInfo(id: String) {
            mClientRequestWriteInfoListener?.onClientRequestWriteInfo(id)
        }

        // Rewrites answer keys from short numbers to question ids. With questionNumMap {"1" to
        // "q7"} and answers {"1" to "A", "5" to "B"}, the listener gets {clientId to {"q7" to
        // "A"}}. Unmapped keys are dropped, and a null answerMap still reports an empty map for
        // the client.
        override fun onReportAnswer(clientId: String, answerMap: Map<String, String>?) {
            val clientAnswerResult = mutableMapOf<String, Map<String, String>>()
            val longAnswerMap = mutableMapOf<String, String>()

            answerMap?.forEach {
                questionNumMap[it.key]?.let { longNum ->
                    longAnswerMap[longNum] = it.value
                }
            }

            clientAnswerResult[clientId] = longAnswerMap

            mReportAnswerListener?.onReportAnswer(clientAnswerResult)
        }

        override fun disconnect() {
            mDeviceConnected = false
            mGlobalListener?.usbDisconnected()
            mUsbConnectListener?.usbDisconnected()
        }
    }

    //当前题目的shortNum到longNum(题目id)的映射
    private val questionNumMap = mutableMapOf<String, String>()

    override fun onCreate(context: Context, globalListener: UsbConnectListener?): HardwareApi {
        mContext = context
        mGlobalListener = globalListener
        LanServer.start(lanServerCallback)
        return this
    }

    /**
     * Resets the server and forgets the current task's numbering and listeners; the server itself
     * is not stopped here.
     */
    override fun onReset() {
        LanServer.reset()
        questionNumMap.clear()
        mUsbConnectListener = null
        mBindDeviceListener = null
        mWriteDeviceInfoListener = null
        mReportAnswerListener = null
        mReadCardListener = null
    }

    override fun onDestroy() {
        onReset()
        LanServer.stop()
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

    override fun setClientRequestWriteInfoListener(listener: ClientRequestWriteInfoListener) {
        mClientRequestWriteInfoListener = listener
    }

    override fun bindDevice(deviceIds: Set<String>) {
        // Binding tells the server which client ids may connect; stopBindDevice then calls
        // disableNewClientConnect.
        LanServer.setAllowConnect(deviceIds)
    }

    override fun stopBindDevice() {
        LanServer.disableNewClientConnect()
    }

    override fun unbindDevice(deviceIds: Set<String>) {
        LanServer.closeClientById(deviceIds)
    }

    override fun unbindAllDevice() {
        LanServer.closeAllClient()
    }

    override fun issueQuestion(taskId: String, taskType: TaskType, questions: List<IQuestion>) {

        val testType: String = when(taskType) {
            TaskType.NORMAL -> ""
            TaskType.TRAFFIC_LIGHT -> "红绿灯"
            TaskType.CHOICE_QUESTION -> "选择"
            TaskType.QUICK_PICK -> "快选"
        }

        // Only CHOICE_QUESTION uses answer mode 1; every other type sends 0.
        val answerMode = when(taskType) {
            TaskType.CHOICE_QUESTION -> 1
            else -> 0
        }

        // Cleared first so reports are mapped only against this task's questions.
        this.questionNumMap.clear()

        var autoGenerateShortNum = false

        // 设置短号
        if (questions.any { it.num?.toIntOrNull() == null }) {
            // 存在一个不为int的就给个默认的
            autoGenerateShortNum = true
        }
        // If any num is missing or not an integer, all questions are renumbered 1..n by position,
        // so nums "3", "x", "7" become "1", "2", "3". A repeated num keeps only the later
        // question's id in the map.
        val questionArray: MutableList<Array<String>> = mutableListOf()
        questions.forEachIndexed { index, iQuestion ->
            val questionNum = if (autoGenerateShortNum) (index + 1).toString() else iQuestion.num
            // The server always gets at least two options: 0 or 1 becomes 2, while 4 stays 4.
            val optionNum = iQuestion.optionNum.let {
                when {
                    it >= 2 -> it
                    else -> 2
                }
            }
            if (questionNum != null) {
                questionNumMap[questionNum] = iQuestion.id
                // Each row holds short number, type code and option count as strings, so a
                // multi-choice question numbered 1 with 4 options gives ["1", "2", "4"].
                val temp = arrayOf(questionNum, convertType(iQuestion.type).toString(), optionNum.toString())
                questionArray.add(temp)
            }
        }

        LanServer.question(taskId, answerMode, testType, questionArray)
    }

    /**
     * Maps each QuestionType to the server's codes 1 to 4. The when has no else branch, so a new
     * QuestionType fails to compile until it is mapped here.
     */
    private fun convertType(type: QuestionType): Int {
        return when(type) {
            QuestionType.SINGLE_CHOICE -> 1
            QuestionType.MULTI_CHOICE -> 2
            QuestionType.JUDGE -> 3
            QuestionType.TRAFFIC_LIGHT -> 4
        }
    }

    override fun stopOnlineAnswer(taskType: TaskType) {
        // NORMAL and TRAFFIC_LIGHT end by calling toHome, while CHOICE_QUESTION and QUICK_PICK end
        // by collecting answers.
        when(taskType) {
            TaskType.NORMAL -> LanServer.toHome()
            TaskType.TRAFFIC_LIGHT -> LanServer.toHome()
            TaskType.CHOICE_QUESTION -> LanServer.collectAnswer()
            TaskType.QUICK_PICK -> LanServer.collectAnswer()
        }
    }

    override fun isDeviceConnected(): Boolean {
        return mDeviceConnected
    }

    override fun startWriteInfo(deviceId: String, infoArray: Array<out String>?) {
        LanServer.writeUserInfo(deviceId, infoArray)
    }

    override fun stopWriteInfo() {
    }

    override fun enterClassroom(name: String?) {
        // A null name is sent as the same value exitClassroom uses to clear it.
        LanServer.setHomeName(name?:"")
    }

    override fun exitClassroom() {
        LanServer.setHomeName("")
    }
}
