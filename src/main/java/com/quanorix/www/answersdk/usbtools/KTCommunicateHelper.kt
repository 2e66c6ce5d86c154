/*
 * Drives a USB bulk link from one shared object. setData stores the connection and endpoints,
 * start launches the worker threads and a single polling reader, and stop tears them down. The
 * reader pulls chunks from the IN endpoint and branches on KTConnectHelper.interfaceType: types 45
 * and 46 go straight to the decode worker, type 44 frames are reassembled in the loop, and types
 * 440 and 460 have a two-byte prefix stripped before going to one of two grouping threads.
 * GroupPackageDispatcher splits or joins chunks into 0xBD-headed frames, while
 * GroupPackageDispatcherHT460 batches bytes into multiples of 12; both end in
 * KTDecodeDispatcher.decodeLater as ByteBuffers. Outgoing packages queue on KTSendDispatcher, and
 * write makes up to three bulk transfers before reporting failure.
 */
package com.quanorix.www.answersdk.usbtools

import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.util.Log
import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.LoggerEntity
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import com.quanorix.www.answersdk.answertools.utils.BufferUtils
import com.quanorix.www.answersdk.answertoolsh44.ZKHT44AnswerDispatcher
import com.quanorix.www.answersdk.answertoolsh44.ZKKTAnswerToolManager
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.HT44AnswerDot
import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump
import com.quanorix.www.answersdk.usbtools.KTConnectHelper.disCon
import com.quanorix.www.answersdk.usbtools.KTConnectHelper.disConnect
import com.quanorix.www.answersdk.usbtools.KTConnectHelper.interfaceType
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor

/**
 * Being a single object, all connection state and dispatcher references are process-wide. setData
 * must run before start does useful work, because the reader loop spins idle while the connection
 * or an endpoint is null.
 */
object KTCommunicateHelper {
    /**
     * 该句柄所有传入传出方法都要进行同步处理
     */
    private var mUsbDeviceConnection: UsbDeviceConnection? = null
    /**
     * IN endpoint, read by read and read1. It is null until setData runs and again after stop.
     */
    private var mInUsbEndpoint: UsbEndpoint? = null
    /**
     * OUT endpoint, used by write. The send methods queue nothing while it is null.
     */
    private var mOutUsbEndpoint: UsbEndpoint? = null
    private var mGroupPackageDispatcher: GroupPackageDispatcher? = null
    private var mGroupPackageDispatcherHT460: GroupPackageDispatcherHT460? = null
    /**
     * Its fail() is called when write's three attempts all fail. stop clears it.
     */
    var mUsbListener: KTUsbListener? = null
    /**
     * Guards the reader thread: start spawns the thread only while this is false, and stop sets it
     * false so the loop ends after its current pass.
     */
    private var mIsReceiveData = false
    private var mPenLogger: PenLogger? = null
    private var mZKHT44AnswerDispatcher: ZKHT44AnswerDispatcher? = null
    private var mSendDispatcher: KTSendDispatcher? = null
    private var mDecodeDispatcher: KTDecodeDispatcher? = null
    lateinit var poolExecutors: ThreadPoolExecutor

    /**
     * Only stores references and opens or starts nothing. A reader thread already running picks
     * these values up on its next pass.
     */
    fun setData(usbDeviceConnection: UsbDeviceConnection?, inUsbEndpoint: UsbEndpoint?, outUsbEndpoint: UsbEndpoint?, listener: KTUsbListener?) {
        mUsbDeviceConnection = usbDeviceConnection
        mInUsbEndpoint = inUsbEndpoint
        mOutUsbEndpoint = outUsbEndpoint
        mUsbListener = listener
    }

    /**
     * Nulls the connection before shutting the workers down, so the send methods drop packages
     * from here on. The HT44 worker is shut down only for interface 44 or 440, the same types for
     * which start creates it.
     */
    fun stop() {
        mIsReceiveData = false
        mUsbDeviceConnection = null
        mInUsbEndpoint = null
        mOutUsbEndpoint = null
        mUsbListener = null
        stopSendDispatcher()
        stopDecodeDispatcher()
        if(interfaceType==44||interfaceType==440){
            stopHT44AnswerDot()
        }
        stopPenLogger()

        mGroupPackageDispatcher?.let {
            it.shutdown()
            mGroupPackageDispatcher = null
        }
    }

    /**
     * Each stop helper shuts its worker down and nulls the reference, so a repeated call does
     * nothing and start can build a fresh instance.
     */
    fun stopPenLogger() {
        mPenLogger?.let {
            it.shutdown()
            mPenLogger = null
        }
    }

    /**
     * Afterwards, sendHT44AnswerDecode returns without forwarding.
     */
    fun stopHT44AnswerDot() {
        mZKHT44AnswerDispatcher?.let {
            it.shutdown()
            mZKHT44AnswerDispatcher = null
        }
    }

    /**
     * Afterwards, sendAsync and its siblings return without queuing, because they require
     * mSendDispatcher.
     */
    fun stopSendDispatcher() {
        mSendDispatcher?.let {
            it.shutdown()
            mSendDispatcher = null
        }
    }

    /**
     * Afterwards, the reader loop skips every pass, since it requires a non-null
     * mDecodeDispatcher.
     */
    fun stopDecodeDispatcher() {
        mDecodeDispatcher?.let {
            it.shutdown()
            mDecodeDispatcher = null
        }
    }

    /**
     * Replaces the send, decode and pen-log workers with new threads on every call, and creates
     * the HT44 answer worker only for interface 44 or 440. The two grouping dispatchers are also
     * recreated on every call. The USB reader thread, however, starts only once until stop clears
     * mIsReceiveData.
     */
    fun start() {
        stopSendDispatcher()
        stopDecodeDispatcher()
        stopPenLogger()

        mSendDispatcher = KTSendDispatcher(this)
        mSendDispatcher?.startThread()
        mDecodeDispatcher = KTDecodeDispatcher(this)
        mDecodeDispatcher?.startThread()
        if(interfaceType==44||interfaceType==440){
            mZKHT44AnswerDispatcher = ZKHT44AnswerDispatcher(this)
            mZKHT44AnswerDispatcher?.startThread()
        }
        mPenLogger = PenLogger(this)
        mPenLogger?.startThread()
        mGroupPackageDispatcher= GroupPackageDispatcher()
        mGroupPackageDispatcher?.startThread()
        mGroupPackageDispatcherHT460= GroupPackageDispatcherHT460()
        mGroupPackageDispatcherHT460?.startThread()

        // A repeated start while the reader is alive only refreshes the workers. The running loop
        // uses the new mDecodeDispatcher on its next pass.
        if (mIsReceiveData)
            return
        // Resets the HT460 accumulation buffer and its fill level before the new reader can feed
        // it.
        g_bytes = ByteArray(g_length)
        g_index_length = 0
        mIsReceiveData = true
        Thread(object : Runnable {
            override fun run() {
                while (mIsReceiveData) {
                    // Loops without sleeping until setData and start have supplied everything the
                    // branches below use.
                    if (mUsbDeviceConnection == null || mInUsbEndpoint == null || mOutUsbEndpoint == null || mDecodeDispatcher == null)
                        continue
                    try {
                        // Skips reading while both KTConnectHelper flags disConnect and disCon are
                        // true.
                        if(disConnect&&disCon){
                            continue
                        }
                        // Chunks for types 45 and 46 go to the decoder unchanged. The two types
                        // differ only in read size, 64 versus 256 bytes.
                        if(interfaceType==45){
                            val byteBuffer = read(64)
                            if (byteBuffer != null && mDecodeDispatcher != null) {
                                mDecodeDispatcher?.decodeLater(byteBuffer)
                            }
                        }else if(interfaceType==46){
                            val byteBuffer = read(256)
                            if (byteBuffer != null && mDecodeDispatcher != null) {
                                mDecodeDispatcher?.decodeLater(byteBuffer)
                            }
                        }else if(interfaceType==44){
                            // Type 44 reassembles frames here. A chunk that starts a frame opens
                            // currentData, and later chunks fill it until g_lengthOfData reaches
                            // zero.
                            val byteBuffer = read1(64)
                            if (byteBuffer != null ) {
                                // A frame start is 0xBD 0x85 0x01 followed by a type byte of 1, 2
                                // or 3.
                                if((byteBuffer[0]==0xbd.toByte()&&byteBuffer[1]==0x85.toByte()&&byteBuffer[2]  ==1.toByte())&&(byteBuffer[3]==1.toByte()||byteBuffer[3]==2.toByte()||byteBuffer[3]==3.toByte())){
                                    //包头：按长度字段创建currentData
                                    val intArray = ByteArray(2)
                                    System.arraycopy(byteBuffer, 4, intArray, 0, 2)
                                    val valueOf = HexDump.toHexString(intArray)
                                    // Bytes 4 and 5 are turned into hex text and parsed as a
                                    // base-16 Short. A value outside Short's range throws, and the
                                    // catch below drops the chunk.
                                    val sum = valueOf.toShort(16)
                                    // The frame size is the length field plus eight: the six bytes
                                    // up to and including the length field, plus two more. For
                                    // example, a length of 16 gives a 24-byte frame, which fits in
                                    // one 64-byte chunk.
                                    g_lengthOfData=sum + 6 + 2
                                    currentData=ByteArray(g_lengthOfData)
                                    // If the frame is longer than this chunk, the whole chunk is
                                    // kept and g_lengthOfData becomes the count still missing. For
                                    // example, a 100-byte frame after a 64-byte chunk leaves 36
                                    // outstanding, with currentIndexes at 64.
                                    if (g_lengthOfData > byteBuffer!!.size) {
                                        System.arraycopy(byteBuffer, 0, currentData,
                                            0, byteBuffer.size
                                        )
                                        g_lengthOfData -= byteBuffer.size
                                        currentIndexes = byteBuffer.size
                                    }else{
                                        // If the whole frame is in this chunk, only the frame's
                                        // bytes are copied; anything after it in the chunk is
                                        // lost.
                                        System.arraycopy(byteBuffer, 0, currentData, 0,g_lengthOfData)
                                        onNewData(currentData!!)
                                        g_lengthOfData = 0
                                        currentIndexes = 0
                                    }
                                }else{
                                    // A chunk without a header is used only while a frame is
                                    // pending; otherwise it is discarded.
                                    if (g_lengthOfData > 0) {
                                        if (g_lengthOfData > byteBuffer!!.size) {
                                            System.arraycopy(byteBuffer, 0, currentData, currentIndexes, byteBuffer.size)
                                            currentIndexes += byteBuffer.size
                                            g_lengthOfData -= byteBuffer.size
                                        }else{
                                            // The final piece copies just the outstanding count.
                                            // With 36 missing and a 64-byte chunk, the frame
                                            // completes at 100 bytes and the other 28 bytes are
                                            // dropped.
                                            System.arraycopy(byteBuffer, 0, currentData, currentIndexes,g_lengthOfData)
                                            onNewData(currentData!!)
                                            g_lengthOfData = 0
                                            currentIndexes = 0
                                        }
                                    }
                                }
                            }

                        } else if(interfaceType==440) {
                            // Type 440 removes the first two bytes of each chunk and passes the
                            // rest to GroupPackageDispatcher, which joins the pieces into frames.
                            // read1 has already returned null for chunks of two bytes or fewer, so
                            // the copy is never empty.
                            val byteBuffer = read1(64)
                            if (byteBuffer != null) {
                                synchronized(byteBuffer){
                                    val bytes = ByteArray(byteBuffer.size-2)
                                    System.arraycopy(byteBuffer, 2, bytes, 0, byteBuffer.size-2)
                                    onNewData(bytes!!)
                                    Logger.e("zpx","==============="+HexDump.toHexString(bytes))
                                }
                            }

                        }else if(interfaceType==460){
                            //460
                            val byteBuffer = read1(64)
                            // Same two-byte strip as type 440, but the remainder goes to the HT460
                            // grouping thread instead.
                            if (byteBuffer != null){
                                synchronized(byteBuffer){
                                    val bytes = ByteArray(byteBuffer.size-2)
                                    System.arraycopy(byteBuffer, 2, bytes, 0, byteBuffer.size-2)
                                    onNewDataHT460(bytes)
                                    Logger.e("zkxltech","=======原始数据========"+HexDump.toHexString(bytes))
                                }
                            }
                        }



                    } catch (e: Throwable) {
                        // Any error, such as a length parse failure or a null connection hit
                        // inside read, is printed, and the loop carries on with the next pass.
                        e.printStackTrace()
                    }

                }
            }
        }).start()
    }

    /**
     * Both read timeouts are 200 ms. read and read1 use TIME_OUT_READ1 only for the interface
     * types they list, so changing this value affects every other type.
     */
    private var TIME_OUT_READ = 200
    private var TIME_OUT_READ1 = 200
    /**
     * Capacity of the HT460 accumulation buffer: 12 * 1024 = 12288 bytes, itself a multiple of 12.
     */
    var g_length = 12 * 1024
    var g_bytes = ByteArray(g_length)
    /**
     * Bytes still missing from the type-44 frame in currentData. Zero means no frame is open.
     */
    var g_lengthOfData = 0
    /**
     * Fill level of g_bytes. It is written by start and by the HT460 thread.
     */
    var g_index_length = 0
    var currentData: ByteArray? = null
    /**
     * Next write offset into currentData for the type-44 frame being assembled.
     */
    var currentIndexes = 0
    /**
     * Serializes read and read1, so only one bulk IN transfer runs at a time.
     */
    private val mSynchronizedReadObj = Any()

    var TIME_OUT_WRITE_RESPONSE = 2000
        private set
    var TIME_OUT_WRITE_SEND = 4000
        private set
    /**
     * Serializes write, so the attempts for one packet never interleave with another packet's.
     */
    private val mSynchronizedWriteObj = Any()
    /**
     * Last sequence number handed out by sendAsync.
     */
    private var mSeq = 0

    /**
     * Assigns the same values as the declarations above. Object initializers run in textual order,
     * so these assignments come last.
     */
    init {
        TIME_OUT_READ = 200
        TIME_OUT_READ1 = 200
        TIME_OUT_WRITE_RESPONSE = 2000
        TIME_OUT_WRITE_SEND = 4000
    }

    /**
     * Returns a ByteBuffer over a fresh array, with position 0 and limit equal to the bytes
     * received. It returns null when bulkTransfer returns zero or less, and for type 440 also when
     * two bytes or fewer arrive. Calling it before setData throws through the !! on the
     * connection.
     */
    internal fun read(size: Int): ByteBuffer? {
        synchronized(mSynchronizedReadObj) {
            val buffer = ByteArray(size)
            var timeOut = TIME_OUT_READ
            if (interfaceType == 44||interfaceType==440) {
                timeOut = TIME_OUT_READ1
            }
            val length = mUsbDeviceConnection!!.bulkTransfer(mInUsbEndpoint, buffer, size, timeOut)
            if (length <= 0) {
                return null
            }
            Log.e("zkxltech","【JSQ返回】read length "+length+"=="+HexDump.toHexString(buffer))
            if (interfaceType != 440) {
                return ByteBuffer.wrap(buffer, 0, length)
            } else {
                if (length <= 2) {
                    return null
                } else {
                    val byteBuffer = ByteBuffer.wrap(buffer, 0, length)
                    return byteBuffer
                }
            }

        }
    }

    /**
     * 读取数据，返回按实际读取长度截取的字节数组
     */
    internal fun read1(size: Int): ByteArray? {
        // Same transfer as read, but the result is trimmed to the received length and any
        // exception becomes null, so a connection cleared by stop just ends the pass. For types
        // 440 and 460, results of two bytes or fewer become null because the caller strips two
        // bytes.
        try {
            synchronized(mSynchronizedReadObj) {
                val buffer = ByteArray(size)
                var timeOut = TIME_OUT_READ
                if (interfaceType == 44||interfaceType==440||interfaceType==460) {
                    timeOut = TIME_OUT_READ1
                }
                val length = mUsbDeviceConnection!!.bulkTransfer(mInUsbEndpoint, buffer, size, timeOut)
                if (length <= 0) {
                    return null
                }
                val temp = ByteArray(length)
                System.arraycopy(buffer, 0, temp, 0, length)
                if (interfaceType == 44) {
                    Logger.e("zkxltech","==【接收器返回数据.C】====读取======read length "+length+"=>>>>>>>="+HexDump.toHexString(temp))
                }
                if (interfaceType == 440||interfaceType==460) {
                    if (length <= 2) {
                        return null
                    } else {
                        Log.e("zpxzkxls","===【接收器返回数据。C】===读取======read length "+length+"=>>>>>>>="+HexDump.toHexString(buffer))
                        return temp
                    }
                } else {
                    return temp
                }
            }
        } catch (e: Exception) {
            return null
        }

    }
    /**
     * 发送数据，失败时最多再重试两次
     */
    fun write(data: ByteArray, timeOut: Int) {
        // A negative bulkTransfer result counts as failure; zero or more counts as sent. After
        // three negative results in a row, fail() is called and the data is not tried again.
        synchronized(mSynchronizedWriteObj) {
            val writeBuffer = BufferUtils.allocateByteBuffer(data.size)
            writeBuffer.put(data)
            var length = mUsbDeviceConnection!!.bulkTransfer(mOutUsbEndpoint, data, data.size, timeOut)
            if (length < 0) {
                length = mUsbDeviceConnection!!.bulkTransfer(mOutUsbEndpoint, data, data.size, timeOut)
                if (length < 0) {
                    length = mUsbDeviceConnection!!.bulkTransfer(mOutUsbEndpoint, data, data.size, timeOut)
                    if (length < 0) {
                        mUsbListener?.fail()
                    }
                }
            }
        }
    }

    /**
     * Drops the package silently unless the connection, both endpoints and the send worker exist.
     * Otherwise it stamps the next sequence number and queues the package. mSeq skips zero, so
     * when Int overflow carries the count through the negatives back to 0, the number used is 1.
     */
    fun sendAsync(dataPackage: KTDataPackage) {
        if (mUsbDeviceConnection != null && mInUsbEndpoint != null && mOutUsbEndpoint != null && mSendDispatcher != null) {
            mSeq += 1
            if (mSeq == 0) {
                mSeq += 1
            }
            dataPackage.seq = mSeq
            mSendDispatcher?.sendLater(dataPackage)
        }
    }

    /**
     * Queues the package without touching seq, so it keeps whatever the caller set. Like
     * sendAsync, it drops the package silently when not connected.
     */
    fun sendTagAsync(dataPackage: KTDataPackage) {
        if (mUsbDeviceConnection != null && mInUsbEndpoint != null && mOutUsbEndpoint != null && mSendDispatcher != null) {
            mSendDispatcher?.let {
                it.sendLater(dataPackage)
            }

        }
    }
    /**
     * Same as sendTagAsync: no sequence number is assigned, and the package is dropped when not
     * connected.
     */
    fun sendAsyncAnswer(dataPackage: KTDataPackage) {
        if (mUsbDeviceConnection != null && mInUsbEndpoint != null && mOutUsbEndpoint != null && mSendDispatcher != null) {
            mSendDispatcher?.let {
                it.sendLater(dataPackage)
            }

        }
    }


    /**
     * 460：交给GroupPackageDispatcherHT460处理
     */
    fun onNewDataHT460(data: ByteArray){
        // Does nothing until start has created the HT460 dispatcher.
        mGroupPackageDispatcherHT460?.decodeLater(data)
    }

    /**
     * Consumer thread that appends type-460 chunks to the shared g_bytes. It forwards the
     * accumulated bytes only when their total is a non-zero multiple of 12.
     */
    class GroupPackageDispatcherHT460 : Thread() {

        private var mIsRunning = false
        private val mTaskQueues = LinkedBlockingQueue<ByteArray>()
        val list = ArrayList<ByteArray>()
        val indexList = ArrayList<Int>()
        override fun run() {
            while (mIsRunning) {
                try {
                    val byteBuffer = mTaskQueues.take()
                    // If the chunk would overflow the 12288-byte buffer, everything accumulated so
                    // far is dropped and filling restarts at offset 0.
                    if (byteBuffer.size > g_bytes.size - g_index_length) {
                        g_index_length = 0
                    }
                    System.arraycopy(byteBuffer, 0, g_bytes,
                        g_index_length, byteBuffer.size)
                    g_index_length += byteBuffer.size

                    // Example: 62-byte chunks (64 read, minus 2 stripped) first reach a multiple
                    // of 12 at 6 × 62 = 372, so six chunks go out as one 372-byte block.
                    if(g_index_length%12==0&&g_index_length>0){
                        val bytes = ByteArray(g_index_length)
                        System.arraycopy(g_bytes, 0, bytes,
                            0, g_index_length
                        )
                        onNewDatas(bytes)
                        //每次取完都实例化下
                        g_bytes=ByteArray(g_length)
                        g_index_length=0
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }


        /**
         * Ignores input before startThread or after shutdown. The queue is created without a
         * capacity bound.
         */
        fun decodeLater(byteBuffer: ByteArray) {
            if (!mIsRunning)
                return
            mTaskQueues.put(byteBuffer)
        }

        /**
         * mIsRunning must be set before start(), or run's loop would exit at once.
         */
        fun startThread() {
            if (mIsRunning)
                return
            mIsRunning = true
            start()
        }

        /**
         * Discards pending chunks. The loop stops once take returns and mIsRunning is checked
         * again.
         */
        fun shutdown() {
            if (mIsRunning) {
                mIsRunning = false
            }
            mTaskQueues.clear()
        }

        /**
         * Hands the block to the outer object's decode worker as a ByteBuffer, and drops it if
         * that worker is gone.
         */
        fun onNewDatas(data: ByteArray) {
            mDecodeDispatcher?.let {
                it.decodeLater(byteArrayValueToByteBuffer(data))
            }

        }


    }


    /**
     * Entry point for type-44 complete frames and type-440 stripped chunks.
     */
    fun onNewData(data: ByteArray) {
        mGroupPackageDispatcher?.decodeLater(data)
    }

    /**
     * Copies the data into a buffer from BufferUtils and rewinds to position 0, so the consumer
     * starts reading at the first byte.
     */
    fun byteArrayValueToByteBuffer(data: ByteArray): ByteBuffer {
        val byteBuffer = BufferUtils.allocateByteBuffer(data.size)
        byteBuffer.put(data)
        byteBuffer.position(0)

        return byteBuffer
    }

    /**
     * Consumer thread that turns queued byte arrays into frames. list holds the pieces of a frame
     * that has started but not ended; indexList holds the 0xBD offsets found by the current scan.
     */
    class GroupPackageDispatcher : Thread() {

        private var mIsRunning = false
        private val mTaskQueues = LinkedBlockingQueue<ByteArray>()
        val list = ArrayList<ByteArray>()
        val indexList = ArrayList<Int>()
        override fun run() {
            while (mIsRunning) {
                try {
                    val byteBuffer = mTaskQueues.take()
                    synchronized(byteBuffer){
                        onNewDatas(byteBuffer)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }


        fun decodeLater(byteBuffer: ByteArray) {
            if (!mIsRunning)
                return
            mTaskQueues.put(byteBuffer)
        }

        fun startThread() {
            if (mIsRunning)
                return
            mIsRunning = true
            start()
        }

        fun shutdown() {
            if (mIsRunning) {
                mIsRunning = false
            }
            mTaskQueues.clear()
        }

        /**
         * Sorts each array by whether it starts with 0xBD and ends with 0xBE. Both means complete
         * content; start only opens buffered pieces; end only closes and joins them; neither adds
         * a middle piece. An empty array throws on data[0], which run catches.
         */
        fun onNewDatas(data: ByteArray) {
            // Counts every byte received. textIndex1 counts only the bytes emitted as frames.
            ZKKTAnswerToolManager.textIndex += data.size

            //                说明{。。。。。}   正常内容整包返回
            if (data[0] == 0xBD.toByte() && data[data.lastIndex] == 0xBE.toByte()) {
                // A complete array discards any partial pieces buffered earlier.
                list.clear()
                indexList.clear()
                synchronized(data) {
                    val collection = ArrayList<Byte>()
                    // Every 0xBD offset is tried as a frame start, so one array holding several
                    // frames produces several decode calls.
                    data.forEachIndexed { index, byte ->
                        if (byte == 0xBD.toByte()) {
                            if (indexList.add(index))
                                collection.add(byte)
                        }
                    }
                    for (i in indexList.indices) {
                        // The check indexList[i] + 5 < size ensures both length bytes, at +4 and
                        // +5, exist before they are read.
                        if (indexList[i] + 5 < data.size && data[indexList[i] + 1] == 0x85.toByte() && data[indexList[i] + 2] == 0x01.toByte() &&
                            (data[indexList[i] + 3] == 0x01.toByte() || data[indexList[i] + 3] == 0x02.toByte() || data[indexList[i] + 3] == 0x03.toByte())
                        ) {
                            //符合协议内容
                            val intArray = ByteArray(2)
                            System.arraycopy(data, indexList[i] + 4, intArray, 0, 2)
                            val lengthValue = HexDump.toHexString(intArray)
                            val sum = lengthValue.toShort(16)
                            // A frame is emitted only when it lies wholly inside the array. For
                            // example, a 0xBD at offset 30 with length 20 needs 28 bytes, so the
                            // array must be at least 58 long.
                            if (sum >= 0 && sum + 6 + 2 <= data.size - indexList[i]) {
                                val bytes = ByteArray(sum + 6 + 2)
                                System.arraycopy(data, indexList[i], bytes, 0, sum + 6 + 2)
                                ZKKTAnswerToolManager.textIndex1 += sum + 6 + 2
                                synchronized(bytes){
                                    mDecodeDispatcher?.decodeLater(byteArrayValueToByteBuffer(bytes))
                                }
                            }
                        }
                    }
                }
            }

            //如果是{}的开头但是缺少}结尾 就缓存起来
            if (data[0] == 0xBD.toByte() && data[data.lastIndex] != 0xBE.toByte()) {
                // A new start piece abandons any earlier partial frame.
                list.clear()
                indexList.clear()
                list.add(data)
            }

            //前面的一截是Item而后面一截为}
            if (data[0] != 0xBD.toByte() && data[data.lastIndex] == 0xBE.toByte()) {
                // Closing piece: all buffered pieces are joined in order into an 8192-byte scratch
                // array.
                list.add(data)
                val bytes = ByteArray(8 * 1024)
                // If the combined size exceeds 8192, every piece, this one included, is discarded.
                // b then ends up empty and nothing is emitted.
                if (list.sumOf { it.size } > bytes.size) {
                    list.clear()
                }
                var currentIndex = 0
                while (list.size > 0) {
                    val byteArray = list.removeAt(0)
                    System.arraycopy(byteArray, 0, bytes, currentIndex, byteArray.size)
                    currentIndex += byteArray.size
                }
                val b = ByteArray(currentIndex)
                System.arraycopy(bytes, 0, b, 0, currentIndex)

                indexList.clear()
                synchronized(b) {
                    val collection = ArrayList<Byte>()
                    b.forEachIndexed { index, byte ->
                        if (byte == 0xBD.toByte()) {
                            if (indexList.add(index))
                                collection.add(byte)
                        }
                    }
                    // Runs the same frame scan as for a complete array, this time over the joined
                    // bytes.
                    for (i in indexList.indices) {
                        if (indexList[i] + 5 < b.size && b[indexList[i] + 1] == 0x85.toByte() && b[indexList[i] + 2] == 0x01.toByte() &&
                            (b[indexList[i] + 3] == 0x01.toByte() || b[indexList[i] + 3] == 0x02.toByte() || b[indexList[i] + 3] == 0x03.toByte())
                        ) {
                            //符合协议内容
                            val intArray = ByteArray(2)
                            System.arraycopy(b, indexList[i] + 4, intArray, 0, 2)
                            val lengthValue = HexDump.toHexString(intArray)
                            val sum = lengthValue.toShort(16)
                            if (sum >= 0 && sum + 6 + 2 <= b.size - indexList[i]) {
                                val bytes = ByteArray(sum + 6 + 2)
                                System.arraycopy(b, indexList[i], bytes, 0, sum + 6 + 2)
                                ZKKTAnswerToolManager.textIndex1 += sum + 6 + 2
                                synchronized(bytes){
                                    mDecodeDispatcher?.decodeLater(byteArrayValueToByteBuffer(bytes))
                                }
                            }

                        }
                    }
                }
            }

            //既不是开头也不是结尾
            if (data[0] != 0xBD.toByte() && data[data.lastIndex] != 0xBE.toByte()) {
                // A middle piece is appended to the open pieces. Once they total more than 8 KB,
                // all of them are discarded.
                list.add(data)
                if (list.sumOf { it.size } > 8 * 1024) {
                    list.clear()
                }
            }
        }

    }



    /**
     * tag is not used. The entry is forwarded only while start's pen-log worker exists.
     */
    fun sendPenLog(tag: String, dataLog: LoggerEntity?) {
        if (mPenLogger == null)
            return

        mPenLogger?.sendLater(dataLog)
    }

    /**
     * Forwards only while the HT44 worker exists, that is, after start with interface 44 or 440
     * and before stop.
     */
    fun sendHT44AnswerDecode(answerDot: HT44AnswerDot) {
        if (mZKHT44AnswerDispatcher == null)
            return
        mZKHT44AnswerDispatcher?.sendLater(answerDot)
    }

}
