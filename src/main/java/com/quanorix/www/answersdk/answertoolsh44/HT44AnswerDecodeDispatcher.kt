/*
 * Reassembles answer data that answer devices send as numbered packets. decodeLater splits a raw
 * frame into an 18-byte header and its payload and hands the result to KTCommunicateHelper.
 * dealHT44AnswerWriteData takes one packet per call and, by command, queues it on the shared
 * poolExecutor for a per-device task kept in mLinkedHashMap ("0X31") or mHomeWorkLinkedHashMap
 * ("0X32"). Each task buffers packets until the count set by the end packet is reached, joins them
 * in packet order and passes the parsed entity to mHTListener. setHT44AnswerListener must run
 * first to create the executor; initHt44PoolExecutor and closeAnswerTask stop it and clear the
 * per-device state.
 */
package com.quanorix.www.answersdk.answertoolsh44

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.AnswerRepEntity
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.HT44AnswerDot
import com.quanorix.www.answersdk.answertoolsh44.entity.receive.HomeWorkRepEntity
import com.quanorix.www.answersdk.answertoolsh44.utils.HexDump
import com.quanorix.www.answersdk.usbtools.KTCommunicateHelper

import io.reactivex.disposables.Disposable

import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Shared state: the maps, id lists, executor and listener are used both on the caller's thread and
 * on pool threads.
 */
object HT44AnswerDecodeDispatcher {

    /**
     * Ids of devices that have sent a packet of either command since the last closeAnswerTask,
     * each stored once.
     */
    val mDeviceIds = LinkedList<Int>()
    /**
     * Ids of devices whose task has completed at least one answer; either task type adds here, and
     * only closeAnswerTask clears it.
     */
    val mXCDeviceIds = LinkedList<Int>()
    /**
     * One reusable answerRepTask per device id for "0X31" packets; the entry persists so its
     * packet buffer survives between calls.
     */
    var mLinkedHashMap: LinkedHashMap<Int, answerRepTask> = LinkedHashMap()
    /**
     * One reusable answerHomeWorkRepTask per device id for "0X32" packets.
     */
    var mHomeWorkLinkedHashMap: LinkedHashMap<Int, answerHomeWorkRepTask> = LinkedHashMap()
    private val mDealHT44AnswerDateObject = Object()

    fun setHT44AnswerListener(mListener: KTHResponseListener?) {
        this.mHTListener = mListener
        // Replaces the executor on every call. Threads beyond the ten core ones start only when
        // the queue is full, which an unbounded LinkedBlockingQueue never is, so at most ten runs
        // execute at once and the rest wait in FIFO order.
        poolExecutor = ThreadPoolExecutor(
            10,
            2000, 60, TimeUnit.MILLISECONDS,
            LinkedBlockingQueue()
        )
    }

    /**
     * Receives completed answers on a pool thread while the task's lock is held, so a slow
     * listener delays further packets of that device.
     */
    var mHTListener: KTHResponseListener? = null
    /**
     * Null until setHT44AnswerListener and again after initHt44PoolExecutor; while it is null,
     * decodeLater drops its frame and dealHT44AnswerWriteData queues nothing.
     */
    var poolExecutor: ThreadPoolExecutor? = null
    var poolPackageExecutor: ThreadPoolExecutor? = null

    /**
     * data_len counts the valid bytes of the buffer, header included; anything past it is ignored.
     */
    fun decodeLater(deviceIds: Int, data_len: Int, bytes: ByteArray, CMD: String) {

        // the fixed header takes bytes 0..17
        if (bytes.size < 18) return
        if (data_len < 18 || data_len > bytes.size) return
        val rssi = bytes[0]
        // Each time field is one byte turned into a number through HexDump's hex text; the first
        // and last fields take two bytes as high*100+low, e.g. bytes[8]=3 and bytes[9]=45 give
        // 345毫秒.
        val timesStr = "${
            HexDump.toHexString(bytes[1]).toInt(16) * 100 + HexDump.toHexString(bytes[2])
                .toInt(16)
        }年" +
                "${HexDump.toHexString(bytes[3]).toInt(16)}月" +
                "${HexDump.toHexString(bytes[4]).toInt(16)}日" +
                "${HexDump.toHexString(bytes[5]).toInt(16)}时" +
                "${HexDump.toHexString(bytes[6]).toInt(16)}分" +
                "${HexDump.toHexString(bytes[7]).toInt(16)}秒" +
                "${
                    HexDump.toHexString(bytes[8]).toShort(16) * 100 + HexDump.toHexString(bytes[9])
                        .toShort(16)
                }毫秒"
        // Little-endian 16-bit value from bytes 14 and 15, each masked with 0xFF so negative bytes
        // don't sign-extend: bytes[14]=0x34 and bytes[15]=0x12 give 0x1234 = 4660. Infix calls
        // evaluate left to right, so the mask applies before the shift. Bytes 10 to 13 are not
        // read.
        val key = (bytes[15].toInt() and 0xFF shl 8) or (bytes[14].toInt() and 0xFF)
        val pack_order = bytes[16] //当前包顺序
        val flag = bytes[17]

        // Payload length; the checks above keep it between 0 and bytes.size - 18, and a data_len
        // of exactly 18 gives an empty payload.
        val dealBytes0 = data_len - 18
        val target0 = ByteArray(dealBytes0)
        System.arraycopy(bytes, 18, target0, 0, dealBytes0)

        try {
            // The frame is forwarded only while both the executor and the listener are set;
            // otherwise it is dropped without notice.
            if (poolExecutor != null && mHTListener != null) {
                val ht44AnswerDot = HT44AnswerDot()
                ht44AnswerDot.rssi = rssi.toInt()
                ht44AnswerDot.times = timesStr
                // pack_order and flag are signed bytes, so a value of 0x80 or more becomes a
                // negative Int here.
                ht44AnswerDot.pac_num = pack_order.toInt()
                ht44AnswerDot.key = key
                ht44AnswerDot.flag = flag.toInt()
                ht44AnswerDot.deviceId = deviceIds
                ht44AnswerDot.data_len = dealBytes0
                ht44AnswerDot.data = target0
                ht44AnswerDot.CMD = CMD
                KTCommunicateHelper.sendHT44AnswerDecode(ht44AnswerDot)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /*处理答题卡的答案数据*/
    fun dealHT44AnswerWriteData(
        deviceIds: Int, bytes: ByteArray, power: Int,
        time: String, keyTimes: Int, currentPackageNumber: Int, flg: Int, CMD: String
    ) {
        try {
            // Only "0X31" and "0X32" are handled; any other CMD returns with no effect.
            if (CMD == "0X31")//普通答题器
            {
                // The task for this device is reused. Each queued run writes its own packet into
                // the task's fields under the task's lock and then calls run(), so a run reads
                // only its own packet.
                var answerRepTask: answerRepTask? = mLinkedHashMap[deviceIds]
                if (answerRepTask == null) {
                    answerRepTask = answerRepTask(
                        deviceIds, bytes, power,
                        time, keyTimes, currentPackageNumber, flg, CMD
                    )
                    // The constructor values are placeholders in effect: the queued run overwrites
                    // every field before calling run().
                    mLinkedHashMap[deviceIds] = answerRepTask
                    if (!mDeviceIds.contains(deviceIds)) {
                        mDeviceIds.add(deviceIds)
                    }
                }
                // Non-null copy captured by the lambda; if closeAnswerTask clears the map before
                // the lambda runs, it still works on this task object.
                val task: answerRepTask = answerRepTask
                try {
                    if (poolExecutor != null)
                        // If the executor is null, the packet is not processed at all. The task's
                        // fields are then left as they were.
                        poolExecutor?.execute {
                            // Locking the task keeps two packets of one device from overlapping,
                            // while different devices run in parallel. Two runs of one device can
                            // still take the lock in either order, which is why run() sorts by
                            // packet number.
                            synchronized(task) {
                                task.bytes = bytes
                                task.deviceIds = deviceIds
                                task.power = power
                                task.time = time
                                task.currentPackageNumber = currentPackageNumber
                                task.keyTimes = keyTimes
                                task.flg = flg
                                task.CMD = CMD
                                task.run()
                            }
                        }
                    // Logs every packet with its full hex payload and the sorted id list, on the
                    // caller's thread.
                    Logger.e(
                        "zkxltech",
                        "[0x31已经加入线程池]->= 【uid  ${deviceIds}】   当前收到的答题器个数 ${mDeviceIds.size}    \n " +
                                "当前收到的答题器ID->${
                                    mDeviceIds.toList().sorted()
                                }   \n   当前包号  $currentPackageNumber=    ====答案数据==${
                                    HexDump.toHexString(
                                        bytes
                                    )
                                }"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception while queuing shuts the executor down but leaves it non-null,
                    // so later execute calls are rejected, and caught here, until
                    // setHT44AnswerListener builds a new one.
                    if (poolExecutor != null)
                        poolExecutor?.shutdown()
                } catch (e: ExceptionInInitializerError) {
                    e.printStackTrace()
                }

            }

            // A separate if rather than else; a CMD can match at most one of the two branches.
            if (CMD == "0X32")//作业机
            {
                var answerHomeWorkRepTask: answerHomeWorkRepTask? =
                    mHomeWorkLinkedHashMap[deviceIds]
                if (answerHomeWorkRepTask == null) {
                    answerHomeWorkRepTask = answerHomeWorkRepTask(
                        deviceIds, bytes, power,
                        time, keyTimes, currentPackageNumber, flg, CMD
                    )
                    mHomeWorkLinkedHashMap[deviceIds] = answerHomeWorkRepTask
                    // Homework devices are recorded in mDeviceIds as well.
                    if (!mDeviceIds.contains(deviceIds)) {
                        mDeviceIds.add(deviceIds)
                    }
                }
                val homeWorkTask: answerHomeWorkRepTask = answerHomeWorkRepTask
                try {
                    if (poolExecutor != null)
                        poolExecutor?.execute {
                            // Same lock-then-overwrite pattern as the "0X31" branch.
                            synchronized(homeWorkTask) {
                                homeWorkTask.bytes = bytes
                                homeWorkTask.deviceIds = deviceIds
                                homeWorkTask.power = power
                                homeWorkTask.time = time
                                homeWorkTask.currentPackageNumber = currentPackageNumber
                                homeWorkTask.keyTimes = keyTimes
                                homeWorkTask.flg = flg
                                homeWorkTask.CMD = CMD
                                homeWorkTask.run()
                            }
                        }
                    Logger.e(
                        "zkxltech",
                        "[0x32已经加入线程池]->= 【uid  ${deviceIds}】   当前收到的答题器个数 ${mXCDeviceIds.size}    \n " +
                                "当前收到的答题器ID->${
                                    mXCDeviceIds.toList().sorted()
                                }   \n   当前包号  $currentPackageNumber=    ====答案数据==${
                                    HexDump.toHexString(
                                        bytes
                                    )
                                }"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (poolExecutor != null)
                        poolExecutor?.shutdown()
                } catch (e: ExceptionInInitializerError) {
                    e.printStackTrace()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: ExceptionInInitializerError) {
            e.printStackTrace()
        }
    }


    /**
     * shutdown lets already queued runs finish; the null reference then makes new packets be
     * dropped until setHT44AnswerListener runs again. Tasks and id lists are kept.
     */
    fun initHt44PoolExecutor() {
        try {
            if (poolExecutor != null) {
                poolExecutor?.shutdown()
                poolExecutor = null
            }
        } catch (e: Exception) {
            e.message.toString()
        }
    }


    /**
     * Forgets every per-device task and id, so the next packet from any device starts with an
     * empty buffer; runs already queued still finish on the task objects they captured.
     */
    fun closeAnswerTask() {
        try {
            synchronized(mLinkedHashMap) {
                mLinkedHashMap.clear()
            }
            synchronized(mDeviceIds) {
                mDeviceIds.clear()
            }
            synchronized(mXCDeviceIds) {
                mXCDeviceIds.clear()
            }
        } catch (e: Exception) {
            e.message.toString()
        }
        try {
            synchronized(mHomeWorkLinkedHashMap) {
                if (mHomeWorkLinkedHashMap != null) mHomeWorkLinkedHashMap.clear()
            }
        } catch (e: Exception) {
            e.message.toString()
        }
    }


    /*k是 	【答题器】 	v是 	线程*/
    class answerRepTask(
        var deviceIds: Int,
        var bytes: ByteArray,
        var power: Int,
        var time: String,
        var keyTimes: Int,
        var currentPackageNumber: Int,
        var flg: Int,
        var CMD: String
    ) :
        Runnable {
        /**
         * Time of the last stored data packet; reset to -1 when an answer completes.
         */
        var m_Times: Long = -1
        var disposable: Disposable? = null
        /**
         * Guards the buffer fields; the queuing lambda already holds the task's own monitor when
         * run() takes this one.
         */
        private val mSynchronizedAnswerObj = java.lang.Object()
        /**
         * Data packets of the current answer, in arrival order until sorted on completion.
         */
        var answerList = LinkedList<answerRes?>()
        /**
         * Sum of the payload sizes in answerList, used to size the joined array.
         */
        var pack_len = 0//总包长度
        /**
         * Expected number of data packets; -1 until an end packet has been seen.
         */
        var pack_all_len = -1 //总包数

        class answerRes {
            var rssi: Int? = null
            var flag: Int? = null
            var pac_num: Int? = null
            var data: ByteArray? = null
            var times: String? = ""
            var key: Int? = null
            var data_len = 0
        }

        override fun run() {

            try {
                synchronized(mSynchronizedAnswerObj) {

                    // flg 0 marks the end packet. With data, its number is the total; without data
                    // the total is one less, e.g. an empty end packet numbered 4 means packets 1
                    // to 3 hold the data. An empty end packet never overrides a total already set.
                    if (flg == 0) {
                        if (bytes == null || bytes?.size == 0) {
                            if (pack_all_len == -1) {
                                pack_all_len = currentPackageNumber - 1
                            }
                        } else {
                            pack_all_len = currentPackageNumber
                        }
                    }

                    // Only packets with data are buffered; an empty end packet contributes just
                    // the total.
                    if (!(bytes == null || bytes?.size == 0)) {
                        m_Times = System.currentTimeMillis()
                        val answer = answerRes()
                        answer.flag = flg
                        answer.rssi = power
                        answer.pac_num = currentPackageNumber
                        answer.data = bytes
                        answer.times = time
                        answer.key = keyTimes
                        answer.data_len = bytes!!.size
                        answerList.add(answer)
                        pack_len += bytes!!.size
                    }

                    Logger.e(
                        "zkxltech",
                        "[II->>>生成的答案数据]->= 【uid  $deviceIds】     结束标志 ${flg}    当前包号  ====" +
                                "    ======" +
                                "${currentPackageNumber}    pack_all_len $pack_all_len  " +
                                "answerList.size  ${answerList.size}"
                    )

                    // Completes once an end packet was seen and at least that many data packets
                    // are buffered. Order doesn't matter: end packet 3 arriving first sets the
                    // total to 3 with size 1, and packets 1 and 2 then bring the size to 3. A
                    // repeated packet counts toward the size like a new one.
                    if (pack_all_len > -1 && answerList.size >= pack_all_len && answerList.size > 0) {
                        m_Times = -1L
                        pack_all_len = -1
                        if (!mXCDeviceIds.contains(deviceIds)) {
                            mXCDeviceIds.add(deviceIds)
                        }
                        if (answerList.size > 1)
                            // Restores packet order before joining.
                            answerList.sortBy { it?.pac_num }


                        // pack_len equals the sum of the buffered data_len values, so the copies
                        // fill the array exactly.
                        var data_pack = ByteArray(pack_len)
                        var dealBytes = 0
                        for (next in answerList) {
                            val size = next!!.data_len
                            if (size > 0)
                                System.arraycopy(next.data, 0, data_pack, dealBytes, size)
                            dealBytes += size
                        }
                        // The buffer is emptied before parsing, so the next answer starts clean
                        // even if readPack throws.
                        answerList = LinkedList()
                        pack_len = 0

                        Logger.e(
                            "zkxltech",
                            "[生成的答案数据]->= 【uid  $deviceIds】      当前包号  =data_pack=    ======" +
                                    HexDump.toHexString(
                                        data_pack
                                    )
                        )
                        val answerRepEntity = AnswerRepEntity()
                        answerRepEntity.power = power
                        answerRepEntity.isItOver = true
                        answerRepEntity.keyTimes = keyTimes
                        // The entity carries the metadata of the packet that completed the answer,
                        // not of the first packet.
                        answerRepEntity.currentPackageNumber = currentPackageNumber
                        answerRepEntity.time = time
                        answerRepEntity.uid = deviceIds.toLong()
                        answerRepEntity.readPack(data_pack)
                        if (mHTListener != null)
                            // Runs on the pool thread with both locks held.
                            mHTListener?.answerRep(answerRepEntity)
                        pack_all_len = -1
                        pack_len = 0
                        answerList = LinkedList()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Logs on every run, whether or not an answer was completed.
                Logger.e(
                    "zkxltech",
                    "[0x31线程RUN]->= 【uid  ${deviceIds}】   当前收到的答题器个数 ${mXCDeviceIds.size}    \n " +
                            "当前收到的答题器ID->${
                                mDeviceIds.toList().sorted()
                            }   \n   当前包号  $currentPackageNumber=  "
                )
            }

        }


    }

    /*k是 	【答题器】 	v是 	线程*/
    class answerHomeWorkRepTask(
        var deviceIds: Int,
        var bytes: ByteArray,
        var power: Int,
        var time: String,
        var keyTimes: Int,
        var currentPackageNumber: Int,
        var flg: Int,
        var CMD: String
    ) :
        Runnable {
        /**
         * Time of the last stored data packet; reset to -1 on completion.
         */
        var m_Times: Long = -1
        var disposable: Disposable? = null
        private val mSynchronizedAnswerHomeWorkObj = java.lang.Object()
        /**
         * Data packets of the current answer; entries with a lower key than the incoming keyTimes
         * are dropped on each new data packet.
         */
        var answerList = LinkedList<answerRes?>()
        var pack_len = 0 //总包长度
        /**
         * Expected number of data packets; -1 until an end packet has been seen.
         */
        var pack_all_len = -1//总包数

        class answerRes {
            var rssi: Int? = null
            var flag: Int? = null
            var pac_num: Int? = null
            var data: ByteArray? = null
            var times: String? = ""
            var key: Int? = null
            var data_len = 0
        }

        override fun run() {
            try {
                synchronized(mSynchronizedAnswerHomeWorkObj) {

                    // Same end-packet rule as answerRepTask.run.
                    if (flg == 0) {
                        if (bytes == null || bytes?.size == 0) {
                            if (pack_all_len == -1) {
                                pack_all_len = currentPackageNumber - 1
                            }
                        } else
                            pack_all_len = currentPackageNumber
                    }


                    // Before storing, buffered packets with a lower key are discarded and their
                    // lengths taken off pack_len, so a newer keyTimes replaces a partly received
                    // older answer; e.g. buffered packets with key 2 go when a packet with
                    // keyTimes 3 arrives, while packets with an equal or higher key stay.
                    if (!(bytes == null || bytes?.size == 0)) {
                        /*先把小的key删除了*/
                        val iterator = answerList.iterator()
                        while (iterator.hasNext()) {
                            val key = iterator.next()
                            // Every buffered entry has a key, since it is set from keyTimes when
                            // the entry is added.
                            if (key?.key!! < this.keyTimes) {
                                pack_len -= key!!.data_len
                                iterator.remove()
                            }
                        }
                        m_Times = System.currentTimeMillis()
                        val answer = answerRes()
                        answer.flag = flg
                        answer.rssi = power
                        answer.pac_num = currentPackageNumber
                        answer.data = bytes
                        answer.times = time
                        answer.key = keyTimes
                        answer.data_len = bytes!!.size
                        answerList.add(answer)
                        pack_len += bytes!!.size
                    }

                    Logger.e(
                        "zkxltech",
                        "[II->>>生成的答案数据]->= 【uid  $deviceIds】     结束标志 ${flg}    当前包号  ====" +
                                "    ======" +
                                "${currentPackageNumber}    pack_all_len $pack_all_len  " +
                                "answerList.size${answerList.size}"
                    )

                    // Unlike answerRepTask, this requires a total above zero instead of a
                    // non-empty list: an empty end packet numbered 1 gives a total of 0, and no
                    // answer is ever produced from it.
                    if (pack_all_len > -1 && answerList.size >= pack_all_len && pack_all_len > 0) {
                        m_Times = -1L
                        pack_all_len = -1

                        if (!mXCDeviceIds.contains(deviceIds)) {
                            mXCDeviceIds.add(deviceIds)
                        }

                        if (answerList.size > 1)
                            answerList.sortBy { it?.pac_num }


                        var data_pack = ByteArray(pack_len)
                        var dealBytes = 0

                        for (next in answerList) {
                            val size = next!!.data_len

                            if (size > 0)
                                System.arraycopy(next.data, 0, data_pack, dealBytes, size)
                            dealBytes += size
                        }


                        Logger.e(
                            "zkxltech", "[生成的答案数据]->=【uid  $deviceIds】      当前包号  =data_pack=    ======" +
                                    HexDump.toHexString(data_pack)
                        )

                        // The buffer is reset before parsing, so a failing readPack doesn't leave
                        // stale packets behind.
                        pack_all_len = -1
                        pack_len = 0
                        answerList = LinkedList()

                            val homeWorkRepEntity = HomeWorkRepEntity()
                            homeWorkRepEntity.power = power
                            homeWorkRepEntity.isItOver = true
                            homeWorkRepEntity.keyTimes = keyTimes
                            homeWorkRepEntity.currentPackageNumber = currentPackageNumber
                            homeWorkRepEntity.time = time
                            homeWorkRepEntity.uid = deviceIds.toLong()
                            homeWorkRepEntity.readPack(data_pack)
                            // Delivered on the pool thread with both locks held.
                            if (mHTListener != null) mHTListener?.homeWorkRep(homeWorkRepEntity)

                        pack_all_len = -1
                        pack_len = 0
                        answerList = LinkedList()
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {

                // Logs on every run, whether or not an answer was completed.
                Logger.e(
                    "zkxltech",
                    "[0x32线程RUN]->= 【uid  ${deviceIds}】   当前收到的答题器个数 ${mXCDeviceIds.size}    \n " +
                            "当前收到的答题器ID->${
                                mXCDeviceIds.toList().sorted()
                            }   \n   当前包号  $currentPackageNumber=  "
                )
            }

        }
    }

}
