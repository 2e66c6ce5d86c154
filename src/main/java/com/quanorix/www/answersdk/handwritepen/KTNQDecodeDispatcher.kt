/*
 * Takes raw handwriting packets, splits them into a dot path and a package path, and runs each
 * path on its own thread pool through one cached task per device id. The dot path strips a 7-byte
 * header and feeds an NQFilteringAlgorithm. That algorithm's NQDots reach mKTHandPenListener,
 * while its Dot results go to the listener held by KTTQLDecodeDispatcher. The package path feeds
 * the whole array to an NQPackageFilteringAlgorithm, whose NQPackageDots reach
 * mKTHandPenPackageListener. decodeLater runs a path only after that path's listener setter has
 * stored a listener and created a pool; closePenTask drops the cached tasks and shuts both pools
 * down.
 */
package com.quanorix.www.answersdk.handwritepen

import com.tqltech.tqlpencomm.Dot
import com.tqltech.tqlpencomm.listener.TQLPenListener
import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.handwritepen.bean.NQPackageDot
import com.quanorix.www.answersdk.handwritepen.bean.NQPackageFilteringAlgorithm
import com.quanorix.www.answersdk.usbtools.KTConnectHelper

import java.nio.ByteBuffer
import java.util.LinkedHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 功能描述：分发处理
 */
object KTNQDecodeDispatcher {


    /**
     * Per-device decoding job that owns one NQFilteringAlgorithm named by the device id; reusing
     * the cached task keeps feeding the same algorithm instance for every chunk of that device,
     * and the dispatcher sets bytes before each run.
     */
    class penTask(var deviceIds: Int, var bytes: ByteArray) : Runnable {

        private val mSynchronizedPenObj = Any()

        var filteringAlgorithm2: NQFilteringAlgorithm =
            NQFilteringAlgorithm(deviceIds.toString() + "")

        /**
         * Listeners are attached once here, so reassigning listener or listener1 later does not
         * reach tasks already cached.
         */
        init {
            KTNQDecodeDispatcher.listener.let { filteringAlgorithm2?.setListener(it) }
            KTNQDecodeDispatcher.listener1.let { filteringAlgorithm2?.setListener1(it) }
        }

        override fun run() {
            // An interfaceType other than the two checked values leaves the chunk undecoded
            // without any error; decoder exceptions are printed and swallowed, so they never
            // propagate to the pool thread.
            synchronized((mSynchronizedPenObj)) {
                try {
                    // 按接口类型选择解码方式
                    if (KTConnectHelper.interfaceType == 0x01CC) {
                        filteringAlgorithm2?.setData1(bytes)
                    } else if (KTConnectHelper.interfaceType == 0x002E) {
                        filteringAlgorithm2?.setData(bytes)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Package-path counterpart of penTask, holding one NQPackageFilteringAlgorithm per device id
     * that reports through listenerpackage.
     */
    class penPackageTask(var deviceIds: Int, var bytes: ByteArray) : Runnable {

        private val mSynchronizedPenObj = Any()

        var filteringpackageAlgorithm2: NQPackageFilteringAlgorithm =
            NQPackageFilteringAlgorithm(deviceIds.toString() + "")

        init {
            KTNQDecodeDispatcher.listenerpackage.let { filteringpackageAlgorithm2?.setListener(it) }

        }

        override fun run() {
            synchronized((mSynchronizedPenObj)) {
                try {
                    filteringpackageAlgorithm2?.setData(bytes)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    private var mKTHandPenListener: KTHandPenListener? = null

        fun getMKTHandPenListener(): KTHandPenListener? {
            return mKTHandPenListener
        }

        fun setMKTHandPenListener(mKTHandPenListener: KTHandPenListener?) {
            this.mKTHandPenListener = mKTHandPenListener
        }


    private var mKTHandPenPackageListener: KTHandPenPackageListener? = null

        fun getMKTHandPenPackageListener(): KTHandPenPackageListener? {
            return mKTHandPenPackageListener
        }

        fun setMKTHandPenPackageListener(mKTHandPenPackageListener: KTHandPenPackageListener?) {
            this.mKTHandPenPackageListener = mKTHandPenPackageListener
        }

    /**
     * Cache of dot-path tasks keyed by device id; replacing it through the setter means each
     * device gets a new task and a new algorithm instance on its next chunk.
     */
    private var mLinkedHashMap = LinkedHashMap<Int, penTask>()

        fun getMLinkedHashMap(): LinkedHashMap<Int, penTask> {
            return mLinkedHashMap
        }

        fun setMLinkedHashMap(mLinkedHashMap: LinkedHashMap<Int, KTNQDecodeDispatcher.penTask>) {
            this.mLinkedHashMap = mLinkedHashMap
        }

    private var mLinkedPackageHashMap = LinkedHashMap<Int, penPackageTask>()

    fun getMLinkedPackageHashMap(): LinkedHashMap<Int, penPackageTask> {
        return mLinkedPackageHashMap
    }

    fun setMLinkedPackageHashMap(mLinkedPackageHashMap: LinkedHashMap<Int, penPackageTask>) {
        this.mLinkedPackageHashMap = mLinkedPackageHashMap
    }

        /**
         * Receives NQDots from every penTask's algorithm and forwards them with the dot's pen as
         * the device id; with no listener the dot is dropped, and listener exceptions are printed
         * instead of being thrown back into the decoder.
         */
        internal var listener: NQPenListener = object : NQPenListener {
            override fun onReceiveDot(dot: NQDot) {
                if (mKTHandPenListener != null) {
                    try {
                        mKTHandPenListener?.stylusDataRep(dot!!.pen, dot)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } catch (e: ExceptionInInitializerError) {
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * Unlike listener, this forwards Dot results to the KTHandPenListener stored on
         * KTTQLDecodeDispatcher, not to mKTHandPenListener, so Dot output is only delivered when a
         * listener is registered there.
         */
        internal var listener1: TQLPenListener = object : TQLPenListener {
            override fun onReceiveDot(dot: Dot) {
                // 点数据交给 KTTQLDecodeDispatcher 上注册的监听
                val mktHandPenListener = KTTQLDecodeDispatcher.mKTHandPenListener
                if (mktHandPenListener != null) {
                    try {
                        mktHandPenListener.stylusDataRep(dot!!.pen, dot)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } catch (e: ExceptionInInitializerError) {
                        e.printStackTrace()
                    }
                }
            }
        }

    /**
     * Logs every package dot, including its received and total counts and loseRate, then forwards
     * it with its uid as the device id.
     */
    internal var listenerpackage: NQPackagePenListener = object : NQPackagePenListener {
        override fun onReceiveDot(dot: NQPackageDot) {

            Logger.e("sdklog555", "[SDK回调]笔迹的数据-> pen ->" + dot!!.uid + "   qid-> " + dot!!.qid+"  flag-> " + dot!!.flag+"  pack_num-> " + dot!!.pack_num+"  rev-> " + dot!!.rev_num+"  total-> " + dot!!.total_num +"   loseRate-> " + dot!!.loseRate+"  ")

            if (mKTHandPenPackageListener != null) {

                try {
                    mKTHandPenPackageListener?.stylusDataRep(dot!!.uid, dot!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                } catch (e: ExceptionInInitializerError) {
                    e.printStackTrace()
                }
            }
        }
    }

    private var poolExecutor: ThreadPoolExecutor? = null
        fun getPoolExecutor(): ThreadPoolExecutor? {
            return poolExecutor
        }

        fun setPoolExecutor(poolExecutor: ThreadPoolExecutor?) {
            this.poolExecutor = poolExecutor
        }

    private var poolPackageExecutor: ThreadPoolExecutor? = null

    fun getPoolPackageExecutor(): ThreadPoolExecutor? {
        return poolPackageExecutor
    }

    fun setPoolPackageExecutor(poolPackageExecutor: ThreadPoolExecutor?) {
        this.poolPackageExecutor = poolPackageExecutor
    }

        fun setHandPenListener(handPenListener: KTHandPenListener?) {
            this@KTNQDecodeDispatcher.mKTHandPenListener = handPenListener
            // Each call builds a new pool with 10 core and 20 max threads over an unbounded
            // LinkedBlockingQueue, so the pool never grows past 10 threads and queues chunks
            // instead of rejecting them while running.
            poolExecutor = ThreadPoolExecutor(
                10,
                20,
                60,
                TimeUnit.MILLISECONDS,
                LinkedBlockingQueue()
            )
        }

    fun setHandPenpackageListener(mKTHandPenPackageListeners: KTHandPenPackageListener?) {
        this@KTNQDecodeDispatcher.mKTHandPenPackageListener = mKTHandPenPackageListeners
        // Same pool shape as the dot path; registering a package listener here is what enables the
        // package path in decodeLater.
        poolPackageExecutor = ThreadPoolExecutor(
            10,
            20,
            60,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue()
        )
    }

    /**
     * decodeLater checks the backing array size and that len covers the 7-byte header, while the
     * copy length comes from len; len is expected to be no larger than the array.
     */
    fun decodeLater(deviceId: Int, len: Int, byteBuffer: ByteBuffer) {
        // array() needs an array-backed, writable buffer; a direct or read-only buffer throws
        // here, outside any try.
        val bS = byteBuffer.array()
        // Example: len 31 yields a 24-byte body copied from index 7, which is two 12-byte records.
        if (bS.size < 7 || len < 7) return

        // 去掉前 7 个字节的包头
        val bytes = ByteArray(len - 7)
        System.arraycopy(bS, 7, bytes, 0, len - 7)

        // The two paths are guarded separately, so a failure on the dot path is printed and the
        // package path still gets the chunk.
        try {
            if (poolExecutor != null && mKTHandPenListener != null) {
                dealHandWriteData(deviceId, bytes)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (poolPackageExecutor != null && mKTHandPenPackageListener != null) {
                // The package path receives the whole backing array, header included and
                // regardless of len, not the stripped copy.
                dealHandWritePackageData(deviceId, bS)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Skips decodeLater's header stripping and listener checks: the array goes straight to the dot
     * path, and len is ignored.
     */
    fun decodeLater1(deviceId: Int, len: Int, byteBuffer: ByteArray) {
        dealHandWriteData(deviceId, byteBuffer)
    }


    private val mDealHandWriteDateObject = Any()


    fun dealHandWriteData(deviceId: Int, bytes: ByteArray?) {
        // The lock makes task lookup and creation atomic, so two callers cannot create two tasks
        // for one device; the decoding itself runs later on the pool.
        synchronized(mDealHandWriteDateObject) {
            if (bytes == null || bytes.size == 0) return
            try {
                val len = bytes.size / 12
                for (i in 0 until len) {
                    val b = ByteArray(12)
                    System.arraycopy(bytes, i * 12, b, 0, 12)
                }
                // A new device id gets a task that stays cached until closePenTask clears the map.
                var task: penTask? = mLinkedHashMap.get(deviceId)
                if (task == null) {
                    task = penTask(deviceId, bytes!!)
                    mLinkedHashMap.put(deviceId, task!!)
                } else {
                    // The chunk is handed to the shared task only when its queued run starts.
                    task!!.deviceIds = deviceId
                }
                // The chunk is captured for each call, so each queued run decodes its own array
                // even though all runs share t.bytes; the lock on t keeps runs for one device from
                // overlapping.
                val t: penTask = task!!
                val chunk: ByteArray = bytes
                try {
                    poolExecutor?.execute {
                        synchronized(t) {
                            t.bytes = chunk
                            t.run()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // If execute throws, the pool is shut down, and every later execute on it is
                    // rejected and caught here until a listener setter builds a new pool.
                    poolExecutor?.shutdown()
                } catch (e: ExceptionInInitializerError) {
                    e.printStackTrace()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: ExceptionInInitializerError) {
                e.printStackTrace()
            }

        }
    }


    private val mDealHandWritePackageDateObject = Any()



    /**
     * Mirrors dealHandWriteData for the package path, with its own lock and its own task cache.
     */
    fun dealHandWritePackageData(deviceId: Int, bytes: ByteArray?) {
        synchronized(mDealHandWritePackageDateObject) {
            if (bytes == null || bytes.size == 0) return
            try {

                var task: penPackageTask? = mLinkedPackageHashMap.get(deviceId)
                if (task == null) {
                    task = penPackageTask(deviceId, bytes!!)
                    mLinkedPackageHashMap.put(deviceId, task!!)
                } else {
                    task!!.deviceIds = deviceId
                }
                val t: penPackageTask = task!!
                val chunk: ByteArray = bytes
                poolPackageExecutor?.execute {
                    synchronized(t) {
                        t.bytes = chunk
                        t.run()
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
                // The shutdown sits in the outer catch here, so an exception in lookup or in
                // execute turns off the package pool.
                poolPackageExecutor?.shutdown()
            } catch (e: ExceptionInInitializerError) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 清空任务并关闭线程池
     */
    fun closePenTask() {
        // Once closed, decodeLater skips both paths because the pools are null; after a setter
        // runs again, each device starts with a new task.
        try {
            synchronized(mLinkedHashMap) {
                if (mLinkedHashMap != null) mLinkedHashMap!!.clear()

                if (poolExecutor != null) {
                    // shutdown lets queued chunks finish but rejects new ones; nulling the field
                    // makes the checks in decodeLater stop further submissions.
                    poolExecutor!!.shutdown()
                    poolExecutor = null
                }
            }


            if (mLinkedPackageHashMap != null) {

                synchronized(mLinkedPackageHashMap) {
                    mLinkedPackageHashMap.clear()
                    if (poolPackageExecutor != null) {
                        poolPackageExecutor!!.shutdown()
                        poolPackageExecutor = null
                    }
                }
            }


        } catch (e: Exception) {

            // A failure during close is reported as penError text, first to the package listener
            // and then to the hand listener, each guarded on its own so one failing listener does
            // not stop the other.
            try {
                if (mLinkedPackageHashMap != null) {
                    if (mKTHandPenPackageListener != null) {
                        mKTHandPenPackageListener?.penError("报错："+e.message.toString())
                    }
                }
            } catch (e: Exception) {

            } catch (e: AbstractMethodError) {
                // AbstractMethodError, thrown when the listener object has no implementation of
                // penError, is caught here as well.
                poolPackageExecutor = null
            }

            try {
                if (mKTHandPenListener != null) {
                    mKTHandPenListener?.penError("报错："+e.message.toString())
                }
            } catch (e: Exception) {

            } catch (e: AbstractMethodError) {
                poolPackageExecutor = null
            }

        }


    }

}
