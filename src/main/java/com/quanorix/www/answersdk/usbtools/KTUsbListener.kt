/*
 * Callback contract for a USB-attached device. One method reports the connection with its
 * endpoints and serial number, and one reports disconnection. Each of the rest delivers the
 * device's reply to a command or an unsolicited event, such as a received answer, a card bind or a
 * charging state. Most reply objects and status codes are nullable, so implementers must handle
 * null arguments. Only onAnswerReceived, onLockRep, dfuRep, onGetAnswerOnlineStatusRep,
 * concurrentRep and onCardBind always receive non-null entity objects.
 */
package com.quanorix.www.answersdk.usbtools

import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint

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

interface KTUsbListener {

    /**
     * 设备连接监听
     */
    @Throws(InterruptedException::class)
    fun onConnected(usbDeviceConnection: UsbDeviceConnection?, inp: UsbEndpoint?, out: UsbEndpoint?, serialNum: String?)

    /**
     * 设备断开连接
     */
    fun onDisConnected()

    /**
     * 繁忙回复
     */
    fun atDownRep(msg: String?)

    /**
     * 空闲回复
     */
    fun atUpRep(msg: String?)

    /**
     * 协议错误监听（发送指令不存在情况等）
     */
    fun fail()

    /**
     * 新题通知
     */
    fun sendNewTitleRep(code: Int?)

    /**
     * 接收答案回复
     */
    fun onAnswerReceived(receiveAnswer: KTReceiveAnswer)

    /**
     * 获取设备信息回复
     */
    fun onDeviceConfigure(deviceInfo: KTDeviceConfigureRep?)

    /**
     * echo回复
     */
    fun onEchoRep(er: KTEchoRep?)

    /**
     * 锁定
     */
    fun onLockRep(lockRep: LockRep)

    /**
     * 设置答案/渠道号回复
     */
    fun onChannelModifyRep(cr: KTChannelRep?)

    /**
     * 读取设备型号和序列号
     */
    fun vendorInfoReadRep(offset: Int, bytes: ByteArray?)

    /**
     * 设置设备型号和序列号
     */
    fun vendorInfoWriteRep(err: Int)

    /**
     * 升级数据包回复
     */
    fun dfuRep(dfu: DfuDataPackageRep)

    /**
     * 升级回复
     */
    fun dfuingRep(index: Int, finish: Boolean)

    /**
     * 发送题库
     */
    fun onSendQuestionRep(sqr: KTSendQuestionRep?)

    /**
     * 获取白名单
     */
    fun onGetWhiteListRep(gwr: KTGetWhiteListRep?)

    /**
     * 清除白名单
     */
    fun onClearWhiteListRep(cwl: KTClearWhiteList?)

    /**
     * 清除题库
     */
    fun onClearDeviceConfigureRep(cdcr: KTClearDeviceConfigureRep?)

    /**
     * 获取答案在线状态
     */
    fun onGetAnswerOnlineStatusRep(answerOnlineStatus: KTAnswerOnlineStatus)

    /**
     * 调试信息
     */
    fun debugInfoRep(msg: String?)

    /**
     * 并发回复
     */
    fun concurrentRep(con: ConcurrentRep)

    /**
     * 开启绑卡模式
     */
    fun onOpenBindCardRep(obcp: KTOpenBindCardRep?)

    /**
     * 关闭绑卡模式
     */
    fun onCloseBindCardRep(cbcr:KTCloseBindCardRep?)

    /**
     * 绑卡
     */
    fun onCardBind(reportBindCard: KTReportBindCard)

    /**
     * 设置降噪等级
     */
    fun reductionNoiseRep(code: Int?)

    /**
     * 设置自动关机时间
     */
    fun setShutdownTimeRep(code: Int?)

    /**
     * 设别启动充电了
     */
    fun onCharging(deviceid: Int, state: Byte)
}
