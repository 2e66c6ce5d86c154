/*
 * A single worker thread that decodes received buffers one at a time, in the order they arrive.
 * decodeLater queues a buffer, and run takes each one and passes it to KTDecodeUtil together with
 * the helper's USB listener. A buffer offered before startThread or after shutdown is dropped.
 */
package com.quanorix.www.answersdk.usbtools

import com.quanorix.www.answersdk.answertools.utils.KTDecodeUtil
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue

/**
 * Worker thread that hands each received frame to KTDecodeUtil with the helper's USB listener.
 */
class KTDecodeDispatcher(communicateHelper: KTCommunicateHelper) : Thread() {

    private var mIsRunning = false
    private var mCommunicateHelper: KTCommunicateHelper? = communicateHelper
    private val mTaskQueue = LinkedBlockingQueue<ByteBuffer>()

    fun decodeLater(buffer: ByteBuffer) {
        if (!mIsRunning || mCommunicateHelper == null) {
            return
        }
        mTaskQueue.put(buffer)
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
                val buffer = mTaskQueue.take()
                KTDecodeUtil.decode(buffer, mCommunicateHelper?.mUsbListener)
            } catch (e: InterruptedException) {
                return
            } catch (e: Exception) {
                // A buffer that fails is logged, and the loop goes on with the next one.
                e.printStackTrace()
            }
        }
    }
}
