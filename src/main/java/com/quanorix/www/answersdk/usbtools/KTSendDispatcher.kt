/*
 * A single worker thread that sends queued packages in order. sendLater queues a package, and run
 * takes each one, encodes it with KTEncodeUtil and writes it through the helper with the send
 * timeout. A package offered before startThread or after shutdown is dropped.
 */
package com.quanorix.www.answersdk.usbtools

import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import com.quanorix.www.answersdk.answertools.utils.KTEncodeUtil
import java.util.concurrent.LinkedBlockingQueue

/**
 * Worker thread that encodes queued packages for the current interface type and writes them out.
 */
class KTSendDispatcher(communicateHelper: KTCommunicateHelper) : Thread() {

    private var mIsRunning = false
    private var mCommunicateHelper: KTCommunicateHelper? = communicateHelper
    private val mTaskQueue = LinkedBlockingQueue<KTDataPackage>()

    fun sendLater(dataPackage: KTDataPackage) {
        if (!mIsRunning || mCommunicateHelper == null) {
            return
        }
        mTaskQueue.put(dataPackage)
    }

    fun startThread() {
        if (mCommunicateHelper == null || mIsRunning) {
            return
        }
        mIsRunning = true
        start()
    }

    fun shutdown() {
        // Nulling the helper also stops startThread from starting this thread a second time, which
        // Thread would reject.
        mCommunicateHelper = null
        mIsRunning = false
        mTaskQueue.clear()
        // Wakes run from a blocked take so that it returns.
        interrupt()
    }

    override fun run() {
        while (mIsRunning) {
            try {
                val dataPackage = mTaskQueue.take()
                // The package is encoded on this thread when it is taken from the queue, not when
                // it is queued, so any changes made to it before then are sent.
                mCommunicateHelper?.write(KTEncodeUtil.encode(dataPackage), KTCommunicateHelper.TIME_OUT_WRITE_SEND)
            } catch (e: InterruptedException) {
                return
            } catch (e: Exception) {
                // A package that fails to encode or write is logged, and the loop goes on with the
                // next one.
                e.printStackTrace()
            }
        }
    }
}
