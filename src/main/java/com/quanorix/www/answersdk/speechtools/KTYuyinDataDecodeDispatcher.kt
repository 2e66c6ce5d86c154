/*
 * Reassembles one device's voice packets by sequence number and hands the joined audio to
 * KTYuyinDataDecodeManager. Each packet has a flag in byte 1 and a big-endian sequence in bytes
 * 2-3. decode stores it in yuyinList at index seq-1 and fills any gaps with PAC_SEQ 0
 * placeholders. startThread sets mIsRunning and flushes the list every 200 ms as partial data,
 * while run does a final flush; both strip the qianzui_len-byte prefix and skip placeholders.
 * Every decode path returns early until startThread has run, and flushes write to whatever file
 * createFile last set.
 */
package com.quanorix.www.answersdk.speechtools

import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.io.File
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class KTYuyinDataDecodeDispatcher : Runnable{
    var file = File("")
    var qianzui_len:Int=4
    /**
     * This is the full packet size, and each stored packet adds VOICE_DATA_TOTAL_LEN - qianzui_len
     * bytes to a flush, for example 208 with the 4-byte prefix.
     */
    var VOICE_DATA_TOTAL_LEN = 212
    var mDeviceId: Int? = null
    var mIsRunning = false
    val mTaskQueue = LinkedList<ByteBuffer>()
    /**
     * Index seq-1 holds packet seq, and every access synchronizes on the list itself.
     */
    val yuyinList = LinkedList<YuyinRes>()

    val ticket = Object()
    var subscribe: Disposable? = null
    var timeOut: Boolean = false
    /**
     * Holds the first packet's sequence and is used only to number frames in the log.
     */
    var num = 0
    var VID = 0
    var byteArray: ByteArray?=null
    fun startThread() {
       if(mIsRunning){
            return
        }
        mIsRunning = true
        // Fires at once and then every 200 ms until decode (on the last frame or timeout), run or
        // shutdown disposes it.
        subscribe = Observable.interval(0, 200, TimeUnit.MILLISECONDS).subscribe(object :Consumer<Long>{
            override fun accept(t: Long) {
                synchronized(yuyinList) {

                    var len = 0
                    // Counts the real packets to size the buffer, then copies each one's payload
                    // after the prefix; three real packets among five slots give 3 × 208 = 624
                    // bytes.
                    for (element in yuyinList) {
                        if (element.PAC_SEQ != 0) {
                            len ++
                        }
                    }
                    byteArray = ByteArray((VOICE_DATA_TOTAL_LEN - qianzui_len) * len)
                    var i = 0;
                    for (element in yuyinList) {
                        if (element.PAC_SEQ != 0) {
                            System.arraycopy(
                                element.data,
                                qianzui_len,
                                byteArray,
                                (VOICE_DATA_TOTAL_LEN - qianzui_len) * i,
                                VOICE_DATA_TOTAL_LEN - qianzui_len
                            )
                            i += 1

                        }
                    }
                    // After the clear, the next packet's seq is larger than the empty list, so the
                    // list is rebuilt with placeholders and already-sent packets are not sent
                    // twice.
                    yuyinList.clear()
                    mDeviceId?.let {
                        KTYuyinDataDecodeManager.dealYuYinData(
                            it,
                            byteArray,
                            false,
                            file
                        )
                    }
                }
            }
        })
    }

    fun shutdown() {
        // Only clears the flag; packets still in yuyinList are thrown away, not flushed.
        if(mIsRunning)
        mIsRunning = false
        synchronized(mTaskQueue) { clearDataQueue() }
        synchronized(ticket) { ticket.notify() }
        subscribe?.dispose()
        subscribe = null
    }
    /**
     * Stops the periodic flush but leaves mIsRunning set, so packets keep piling up until run
     * flushes them.
     */
    fun subscribeShutDown() {
        subscribe?.dispose()
        subscribe = null
    }

    fun clearDataQueue() {
        synchronized(mTaskQueue) { mTaskQueue.clear() }
        synchronized(yuyinList) {
            yuyinList.clear()
        }
    }


    override fun run() {
        // Stops the timer so no partial flush follows this final one, and dealYuYinData receives
        // true here.
        subscribe?.dispose()
        synchronized(yuyinList){
            var len = 0
            for (element in yuyinList) {
                if (element.PAC_SEQ != 0) {
                    len ++
                }
            }
            byteArray = ByteArray((VOICE_DATA_TOTAL_LEN - qianzui_len) * len)
            var i = 0;
            for (element in yuyinList) {
                if (element.PAC_SEQ != 0) {
                    System.arraycopy(element.data, qianzui_len, byteArray, (VOICE_DATA_TOTAL_LEN - qianzui_len) * i, VOICE_DATA_TOTAL_LEN - qianzui_len)
                    i += 1

                }
            }
            yuyinList.clear()
            mDeviceId?.let {
                KTYuyinDataDecodeManager.dealYuYinData(it, byteArray, true, file)
            }
        }
        timeOut = false
    }
    fun decode(byteBuffer: ByteBuffer) {
        if(!mIsRunning){
            return
        }


            synchronized(yuyinList){
                val array = byteBuffer.array()
                Logger.d("zpx", "数据长度AAAAAAA ${array.size} yuyin data error id:" + mDeviceId)

                // The expression equals VOICE_DATA_TOTAL_LEN, so any packet shorter than 212 bytes
                // is dropped.
                if (array.size < VOICE_DATA_TOTAL_LEN-qianzui_len+qianzui_len) {   //判断数据是否正确
                    Logger.d("zpx", "数据长度 ${array.size} yuyin data error id:" + mDeviceId)
                    return
                }
                val flag= array[1]
                // Reads bytes 2 and 3 as an unsigned big-endian 16-bit value; 0x01 0x02 gives 258.
                val seq = (array[2].toInt() and 0xFF shl 8 or (array[3].toInt() and 0xFF)).toInt()
                val pack_num = yuyinList.size
                // Grows the list with placeholders until its size equals seq; with size 2 and seq
                // 5, slots 2-4 are added and slot 4 is then filled.
                if (seq>pack_num) {
                    Logger.d("zpx", "seq: " + seq + " pack_num " + pack_num) //判断数据是否丢包
                    if (seq>pack_num+1) {
                        Logger.d("zpx","丢包 "+"seq: " + seq + " pack_num " + pack_num) //判断数据是否丢包
                    }
                    for (i in pack_num..seq-1) {
                        val dataResponse = YuyinRes()
                        dataResponse.PAC_SEQ=0
                        yuyinList.add(dataResponse)
                    }
                }else if(seq<pack_num){
                    Logger.d("zpx","丢包 新的包数据 clear list seq: " + seq + " pack_num: " + pack_num)
                    yuyinList.clear()
                    for (i in 0..seq-1) {
                        val dataResponse = YuyinRes()
                        dataResponse.PAC_SEQ=0
                        yuyinList.add(dataResponse)
                    }
                }
                try {
                    // A seq of 0 gives index -1, and the IndexOutOfBoundsException is caught
                    // below, so that packet is not stored.
                    yuyinList.get(seq-1).flag=flag
                    yuyinList.get(seq-1).data=array
                    yuyinList.get(seq-1).PAC_SEQ=seq
                    if (flag==1.toByte()){
                        Logger.d("zkxltech", "收到【语音题目语音数据】-> "+KTDataPackage.getDisplayDeviceIDStr(mDeviceId) +" 答题器的 最后一帧 语音数据"+"}")
                    }else{
                        Logger.d("zkxltech", "收到【语音题目语音数据】-> "+KTDataPackage.getDisplayDeviceIDStr(mDeviceId) +" 答题器的第 ${seq-num+1} 帧语音数据"+"}")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Flag 1 marks the last frame; after this the timer no longer flushes, so the
                // packets stay in the list until run is called.
                if (flag == (1).toByte()||timeOut) {
                    subscribe?.dispose()
                }
            }
    }
    fun decodeLater(byteBuffer: ByteBuffer,first:Boolean) {
        if(!mIsRunning){
            return
        }
        qianzui_len=4
        if (first){
            var array=byteBuffer.array()
            // A size mismatch is only logged; the check below decides whether the packet is
            // rejected.
            if(array.size!=VOICE_DATA_TOTAL_LEN-qianzui_len+qianzui_len){   //判断数据是否正确
                Logger.d("panda", "yuyin data error id:" + mDeviceId)
            }
            if (array.size < VOICE_DATA_TOTAL_LEN) {
                return
            }
            // Remembers the first sequence so later log lines count frames from 1.
            num=array[2].toInt() and 0xFF shl 8 or (array[3].toInt() and 0xFF)
        }

        synchronized(this) {

            decode(byteBuffer)

        }

    }
    fun decodeLater(byteBuffer: ByteBuffer,first:Boolean,int_len:Int) {
        if(!mIsRunning){
            return
        }
        // A 6-byte prefix shrinks each packet's flushed payload to 206 bytes, because the copy
        // starts after the prefix.
        qianzui_len=int_len
        if (first){
            var array=byteBuffer.array()
            if(array.size!=VOICE_DATA_TOTAL_LEN-qianzui_len+int_len){   //判断数据是否正确
                Logger.d("panda", "yuyin data error id:" + mDeviceId)
            }
            if (array.size < VOICE_DATA_TOTAL_LEN || array.size < 6) {
                return
            }
            num=array[2].toInt() and 0xFF shl 8 or (array[3].toInt() and 0xFF)
            if (int_len == 6) {
                // With a 6-byte prefix, bytes 4-5 hold VID in big-endian order.
                VID=array[4].toInt() and 0xFF shl 8 or (array[5].toInt() and 0xFF)
            }

        }
        synchronized(this) {

            decode(byteBuffer)

        }

    }

    class YuyinRes {
        var data: ByteArray? = null
        var flag: Byte? = null
        /**
         * A value of 0 marks a placeholder for a missing packet, and flushes skip it.
         */
        var PAC_SEQ: Int? = null
        var rssi: Byte? = null
    }
    fun createFile(deviceId:Int){
        // The millisecond timestamp gives each call a distinct name, and a file already at that
        // path is replaced by an empty one.
        val time = System.currentTimeMillis()
        val date = Date(time)
        val format = SimpleDateFormat("yyyy-MM-dd HH-mm-ss.SSS")
        val strTime = format.format(date)
        file=KTYuyinDataDecodeManager.getMp3DiskCacheDir(KTYuyinDataDecodeManager.mAPP.applicationContext,
            "yuyin_"+ KTDataPackage.getDisplayDeviceIDStr(deviceId)+"_"+strTime)
        try {
            if (file.exists()) {
                file!!.delete()
            }
            file!!.createNewFile()


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
