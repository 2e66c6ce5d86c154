/*
 * Collects handwriting pen frames for each device, pulls out their stroke payload bytes and hands
 * them to that device's FilteringAlgorithm on a thread pool, whose dot callbacks go to the
 * registered KTHandPenListener. setHandPenListener must run first because it builds the pool.
 * decodeLater strips a 7-byte header and calls dealHandWriteData, which reuses one penTask per
 * device id from mLinkedHashMap. closePenTask empties that map and shuts the pool, so
 * setHandPenListener has to be called again before more data is accepted.
 */
package com.quanorix.www.answersdk.handwritepen

import com.tqltech.tqlpencomm.Dot
import com.tqltech.tqlpencomm.FilteringAlgorithm
import com.tqltech.tqlpencomm.listener.TQLPenListener
import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump
import java.nio.ByteBuffer
import java.util.LinkedHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object KTTQLDecodeDispatcher {
    var mKTHandPenListener: KTHandPenListener? = null
    /**
     * Built by setHandPenListener; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var poolExecutor: ThreadPoolExecutor
    /**
     * Holds one penTask per device id, so each device keeps the same FilteringAlgorithm across
     * calls.
     */
    var mLinkedHashMap: LinkedHashMap<Int, penTask> = LinkedHashMap<Int, penTask>()
    private val mDealHandWriteDateObject = Object()


    fun setHandPenListener(handPenListener: KTHandPenListener?) {
        mKTHandPenListener = handPenListener
        poolExecutor = ThreadPoolExecutor(10,  20 , 60, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())
    }

    fun decodeLater(deviceId: Int, len: Int, byteBuffer: ByteBuffer) {
        val array = byteBuffer.array()

        // Only the first len bytes of the backing array count, and bytes 0-6 are a header; for
        // example len 43 leaves 36 bytes, which is two 18-byte frames.
        if (array.size < 7 || len < 7 || len > array.size) {
            return
        }
        val temp = ByteArray(len - 7)
        System.arraycopy(array, 7, temp, 0, len - 7)
        dealHandWriteData(deviceId, temp)
    }

    // Data arrives in 18-byte frames: 0xFF marker, frame type, payload length, payload
    fun dealHandWriteData(deviceId: Int, bytes: ByteArray?) {
        synchronized(mDealHandWriteDateObject) {
            if (bytes == null || bytes.size == 0) {
                return
            }
            try {
                // A remainder of fewer than 18 bytes at the end is ignored.
                val len = bytes.size / 18
                var point_count = 0
                // The first pass sizes the output by summing byte 2 of each 0xFF frame of type
                // 0xFD, 0xFB or 0xFA, and the second pass copies those frames' payloads from byte
                // 3; frame lengths 10 and 6 give a 16-byte array.
                for (i in 0 until len) {
                    val OnePenData = ByteArray(18)
                    System.arraycopy(bytes, i * 18, OnePenData, 0, 18)
                    if (OnePenData.get(0) == (0xFF).toByte()) {
                        if (OnePenData.get(1) == (0xFD).toByte() || OnePenData.get(1) == (0xFB).toByte() || OnePenData.get(1) == (0xFA).toByte()) {
                            point_count = point_count + OnePenData[2]
                        }

                    }
                }
                val datas = ByteArray(point_count)
                var index = 0
                for (i in 0 until len) {
                    val OnePenData = ByteArray(18)
                    System.arraycopy(bytes, i * 18, OnePenData, 0, 18)
                    if (OnePenData.get(0) == (0xFF).toByte()) {
                        if (OnePenData.get(1) == (0xFD).toByte() || OnePenData.get(1) == (0xFB).toByte() || OnePenData.get(1) == (0xFA).toByte()) {
                            System.arraycopy(OnePenData, 3, datas, index, OnePenData[2].toInt())
                            index = index + OnePenData[2]
                        }
                    }
                }
                // Reusing the device's task keeps its filter state between batches; only the new
                // bytes and id are written into it.
                var task = mLinkedHashMap[deviceId]
                if (task == null) {
                    task = penTask(deviceId, datas)
                    mLinkedHashMap[deviceId] = task
                }
                val t: penTask = task

                poolExecutor.execute {
                    // Locking the shared task stops two queued batches for one device from
                    // overwriting bytes while the other is running.
                    synchronized(t) {
                        t.bytes = datas
                        t.deviceIds = deviceId
                        t.run()
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }
    public fun closePenTask(){
        synchronized(mLinkedHashMap) {
            mLinkedHashMap.clear()
            // Once the pool is shut down, execute rejects new tasks, and dealHandWriteData catches
            // that exception and prints it.
            poolExecutor.shutdown()
        }
    }
    class penTask(var deviceIds: Int, var bytes: ByteArray) : Runnable {
        private val mSynchronizedPenObj = Object()

        /**
         * The filter takes the id given at construction, so later writes to deviceIds do not
         * change it.
         */
        var filteringAlgorithm2= FilteringAlgorithm(deviceIds.toString())
                .apply { setListener(listener) }

        override fun run() {
            try {
                synchronized(mSynchronizedPenObj) {
                    Logger.e("zkxltech", "[发送至TQL]笔迹的数据->" + deviceIds .toString()+ " ==" + HexDump.toHexString(bytes))
                    filteringAlgorithm2?.setData(bytes)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Passes each filtered dot on with its pen number, and does nothing when no KTHandPenListener
     * is set.
     */
    internal var listener: TQLPenListener = object : TQLPenListener {
        override fun onReceiveDot(dot: Dot) {
            Logger.e("zkxltech", "[SDK回调]笔迹的数据->" + dot.pen + " ==" + dot)

            mKTHandPenListener?.stylusDataRep(dot.pen,dot)
        }

    }
}
