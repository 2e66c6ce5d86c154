/*
 * Keeps the last packet stored under each Int key in four maps and resends all of them through
 * KTCommunicateHelper.sendAsyncAnswer when rec is called.
 */
package com.quanorix.www.answersdk.answertools

import com.quanorix.www.answersdk.answertools.entity.KTEcho
import com.quanorix.www.answersdk.answertools.entity.KTEchoTag
import com.quanorix.www.answersdk.answertools.entity.KTSendQuestion
import com.quanorix.www.answersdk.answertools.entity.Lock
import com.quanorix.www.answersdk.usbtools.KTCommunicateHelper

/**
 * @description:恢复模块，保存发过的数据包，用 rec 重新发送所有保存的数据包
 */
object Recover {
    val anss = HashMap<Int, KTSendQuestion>()                       //问题的子数据量存储在这里
    val echos = HashMap<Int, KTEcho>()
    val echosTag = HashMap<Int, KTEchoTag>()
    val locks = HashMap<Int, Lock>()

    /**
     * Sends question packets first, then echoes, echo tags and locks; within each map the order is
     * HashMap order, not insertion order, and empty maps send nothing.
     */
    @Throws(InterruptedException::class)
    fun rec(){
        anss.forEach {
            KTCommunicateHelper.sendAsyncAnswer(it.value)
        }
        echos.forEach {
            KTCommunicateHelper.sendAsyncAnswer(it.value)
        }
        echosTag.forEach {
            KTCommunicateHelper.sendAsyncAnswer(it.value)
        }
        locks.forEach {
            KTCommunicateHelper.sendAsyncAnswer(it.value)
        }
    }

}
