/*
 * Combines up to two HardwareApi backends behind one HardwareApi: a USB one (Zk44SdkApi) and a LAN
 * one (LanSdkApi). The model passed at creation decides which backends exist. Almost every later
 * call is forwarded to each non-null backend, USB first, so both transports receive the same
 * listeners, bindings and questions. Backends must be released with onDestroy before the model
 * overload of onCreate can build new ones.
 */
package com.xh.answer.sdk

import android.content.Context

import com.xh.answer.sdk.lan.LanSdkApi
import com.xh.answer.sdk.question.IQuestion
import com.xh.answer.sdk.zk44.Zk44SdkApi

import kotlin.jvm.JvmStatic

class SdkApi : HardwareApi {

    companion object {
        @JvmStatic
        fun getDefault(model: Int, context: Context, globalListener: UsbConnectListener? = null): HardwareApi {
            // Each call builds a new SdkApi, so separate instances never share backends.
            return SdkApi().onCreate(model, context, globalListener)
        }

    }

    private var zk44SdkApi: HardwareApi? = null
    private var lanSdkApi: HardwareApi? = null

    /**
     * This overload creates no backend, so on a fresh instance every forwarded call below does
     * nothing; callers need the model overload.
     */
    override fun onCreate(context: Context, globalListener: UsbConnectListener?): HardwareApi {
        return this
    }

    fun onCreate(model: Int, context: Context, globalListener: UsbConnectListener?): HardwareApi {
        // Existing backends would otherwise be replaced without being destroyed, so the call only
        // logs a warning and keeps the current ones.
        if (zk44SdkApi != null || lanSdkApi != null) {
            LogUtils.w("请先调用onDestroy方法，在创建相关连接")
            return this
        }
        // 1：仅局域网；2：局域网和USB同时使用；其他：仅USB
        when (model) {
            1 -> {
                lanSdkApi = LanSdkApi().onCreate(context, globalListener)
            }
            2 -> {
                // Both backends get the same context and global listener. For example, model 2
                // yields two backends, while model 0 or 7 falls to the USB-only branch.
                zk44SdkApi = Zk44SdkApi().onCreate(context, globalListener)
                lanSdkApi = LanSdkApi().onCreate(context, globalListener)
            }
            else -> {
                zk44SdkApi = Zk44SdkApi().onCreate(context, globalListener)
            }
        }
        return this
    }

    override fun onReset() {
        zk44SdkApi?.onReset()
        lanSdkApi?.onReset()
    }

    override fun onDestroy() {
        zk44SdkApi?.onDestroy()
        lanSdkApi?.onDestroy()
        // Nulling after destroy lets the guard in onCreate pass again.
        zk44SdkApi = null
        lanSdkApi = null
    }

    override fun setUsbConnectListener(listener: UsbConnectListener) {
        // Each listener is passed to both backends, so the same listener hears events from
        // whichever transport produced them.
        zk44SdkApi?.setUsbConnectListener(listener)
        lanSdkApi?.setUsbConnectListener(listener)
    }

    override fun setBindDeviceListener(listener: BindDeviceListener) {
        zk44SdkApi?.setBindDeviceListener(listener)
        lanSdkApi?.setBindDeviceListener(listener)
    }

    override fun setWriteDeviceInfoListener(listener: WriteDeviceInfoListener) {
        zk44SdkApi?.setWriteDeviceInfoListener(listener)
        lanSdkApi?.setWriteDeviceInfoListener(listener)
    }

    override fun setReportAnswerListener(listener: ReportAnswerListener) {
        zk44SdkApi?.setReportAnswerListener(listener)
        lanSdkApi?.setReportAnswerListener(listener)
    }

    override fun setReadCardListener(listener: ReadCardListener) {
        zk44SdkApi?.setReadCardListener(listener)
        lanSdkApi?.setReadCardListener(listener)
    }

    override fun setClientRequestWriteInfoListener(listener: ClientRequestWriteInfoListener) {
        zk44SdkApi?.setClientRequestWriteInfoListener(listener)
        lanSdkApi?.setClientRequestWriteInfoListener(listener)
    }

    override fun bindDevice(deviceIds: Set<String>) {
        zk44SdkApi?.bindDevice(deviceIds)
        lanSdkApi?.bindDevice(deviceIds)
    }

    override fun stopBindDevice() {
        zk44SdkApi?.stopBindDevice()
        lanSdkApi?.stopBindDevice()
    }

    override fun unbindDevice(deviceIds: Set<String>) {
        zk44SdkApi?.unbindDevice(deviceIds)
        lanSdkApi?.unbindDevice(deviceIds)
    }

    override fun unbindAllDevice() {
        zk44SdkApi?.unbindAllDevice()
        lanSdkApi?.unbindAllDevice()
    }

    override fun issueQuestion(taskId: String, taskType: TaskType, questions: List<IQuestion>) {
        zk44SdkApi?.issueQuestion(taskId, taskType, questions)
        lanSdkApi?.issueQuestion(taskId, taskType, questions)
    }

    override fun stopOnlineAnswer(taskType: TaskType) {
        zk44SdkApi?.stopOnlineAnswer(taskType)
        lanSdkApi?.stopOnlineAnswer(taskType)
    }

    override fun isDeviceConnected(): Boolean {
        // With both backends present only the USB result counts: if USB reports false and LAN
        // reports true, this returns false. It returns false when neither backend exists.
        zk44SdkApi?.let {
            return it.isDeviceConnected()
        }
        lanSdkApi?.let {
            return it.isDeviceConnected()
        }
        return false
    }

    override fun startWriteInfo(deviceId: String, infoArray: Array<out String>?) {
        zk44SdkApi?.startWriteInfo(deviceId, infoArray)
        lanSdkApi?.startWriteInfo(deviceId, infoArray)
    }

    override fun stopWriteInfo() {
        zk44SdkApi?.stopWriteInfo()
        lanSdkApi?.stopWriteInfo()
    }

    override fun enterClassroom(name: String?) {
        // Classroom naming is handled only by the LAN backend, so in USB-only mode these calls do
        // nothing.
        lanSdkApi?.enterClassroom(name)
    }

    override fun exitClassroom() {
        lanSdkApi?.exitClassroom()
    }
}
