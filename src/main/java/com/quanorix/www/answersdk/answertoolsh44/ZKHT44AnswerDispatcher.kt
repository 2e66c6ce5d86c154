/*
 * Runs a worker thread that drains a blocking queue of HT44AnswerDot packets and passes each
 * packet's fields to HT44AnswerDecodeDispatcher.dealHT44AnswerWriteData. Callers can use send to
 * dispatch at once on their own thread, or sendLater to enqueue for the worker. Both drop the
 * packet unless startThread has run and shutdown has not. Because shutdown clears the helper,
 * startThread returns early from then on, so a dispatcher cannot be started again.
 */
package com.quanorix.www.answersdk.answertoolsh44

import com.quanorix.www.answersdk.answertoolsh44.entity.receive.HT44AnswerDot
import com.quanorix.www.answersdk.usbtools.KTCommunicateHelper

import java.util.concurrent.LinkedBlockingQueue

class ZKHT44AnswerDispatcher(communicateHelper: KTCommunicateHelper) : Thread() {

    private var mIsRunning = false
    private var mCommunicateHelper: KTCommunicateHelper? = communicateHelper

    private val ticket = Any()
    private val mTaskQueue = LinkedBlockingQueue<HT44AnswerDot>()

    /**
     * The helper is only tested for null here and is never passed on. The 10 ms sleep afterwards
     * spaces out consecutive dispatches on whichever thread calls this.
     */
    fun send(dataPackage: HT44AnswerDot) {
        if (!mIsRunning || mCommunicateHelper == null) {
            return
        }
        HT44AnswerDecodeDispatcher.dealHT44AnswerWriteData(
            dataPackage.deviceId,
            dataPackage.data,
            dataPackage.rssi,
            dataPackage.times,
            dataPackage.key,
            dataPackage.pac_num,
            dataPackage.flag,
            dataPackage.CMD
        )
        sleep(10)
    }

    fun sendLater(dataPackage: HT44AnswerDot) {
        if (!mIsRunning || mCommunicateHelper == null) {
            return
        }
        mTaskQueue.put(dataPackage)
    }

    fun startThread() {
        if (mCommunicateHelper == null) {
            return
        }
        if (mIsRunning) {
            return
        }

        mIsRunning = true
        start()
    }

    fun shutdown() {
        mCommunicateHelper = null
        if (mIsRunning) {
            mIsRunning = false
        }
        mTaskQueue.clear()
    }

    override fun run() {
        while (mIsRunning) {
            try {
                sleep(1)
                // take blocks until a packet arrives. Any exception, interruption included, is
                // printed and the loop goes on while mIsRunning holds.
                val dot = mTaskQueue.take()
                send(dot)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
