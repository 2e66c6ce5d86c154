/*
 * Collects voice packets from numbered devices and turns each device's stream into a cached file,
 * or, in real-time mode, passes one chosen device's packets to a single player. On the first
 * packet from a device, decodeLater creates a KTYuyinDataDecodeDispatcher and keeps it in
 * mTaskQueue. Later packets go to that dispatcher until a packet whose second byte is 1 arrives;
 * the dispatcher is then run on poolExecutor and removed. mTimes stores each device's last arrival
 * time, and a one-second timer started by addDeviceId times out and runs dispatchers that have
 * been idle. init must run before anything that reaches mAPP, and setYuyinListener creates the
 * pool that runs finished dispatchers.
 */
package com.quanorix.www.answersdk.speechtools

import android.app.Application
import android.content.Context
import android.os.Environment
import android.util.Log
import com.quanorix.www.answersdk.answertools.Logger
import com.quanorix.www.answersdk.answertools.entity.KTDataPackage
import com.quanorix.www.answersdk.audioconverter.KTYuyinEvlFormat
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap
import java.util.LinkedList
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object KTYuyinDataDecodeManager {
    var mEvlYuyinFormat = KTYuyinEvlFormat.MP3_16K_16BIT_32kbits
    /**
     * Holds the dispatcher for each device whose voice is still arriving, keyed by device id. It
     * is also the lock that guards dispatcher creation, hand-off and removal.
     */
    val mTaskQueue = LinkedHashMap<Int, KTYuyinDataDecodeDispatcher>()
    var mYuyinListener: KTYuyinListener? = null
    var disposable: Disposable? = null
    /**
     * Device ids seen since the last reset. The path getters return an empty string for any id
     * that is not listed here.
     */
    val mDeviceIds = LinkedList<Int>()
    /**
     * Filled by dealYuYinData when a device's final chunk is written; cleared by close.
     */
    val mYuyinPath = LinkedHashMap<Int, String>()
    val mWAVYuyinPath = LinkedHashMap<Int, String>()
    /**
     * Time of the last packet for each device, in milliseconds. The idle timer in addDeviceId
     * compares it with the current time.
     */
    val mTimes = LinkedHashMap<Int, Long>()
    var poolExecutor: ThreadPoolExecutor? = null
    lateinit var mAPP:Application
    var mClearCacheWhenClose:Boolean = false// 关闭时是否清除语音缓存
    var mEngineIsRunning = false//引擎是否运行的标志
    var mYuyinType = 0                 //语音类型
    var mIsOnline:Boolean = false      // 是否在线
    var mYuyinText:String? = null      // 语音文本
    var mIsRealTimePlayer = false      // 是否是语音实时模式
    var mCurrRealTimeDeviceID:Int? = null      // 当前实时播放的设备ID
    /**
     * Created on first access from mAPP, so init must already have run. It is reached by
     * setRealTimeFrameSize, setIsRealTimePlayer(true), real-time packets and close.
     */
    val mYuyinRealTime: KTYuyinRealTimePlayerDispatcher by lazy {
            KTYuyinRealTimePlayerDispatcher(mAPP.applicationContext)
    }

    fun init(app:Application){
        mAPP = app
    }

    /**
     * 必须在收到结果前设置监听
     */
    fun setYuyinListener(yuyinListener: KTYuyinListener){

        //1.自己创建线程池
        poolExecutor = ThreadPoolExecutor(
            0, //2.核心池的大小
            20000,         //3.线程池最大能容忍的线程数
            5L,          //4.线程存活时间
            TimeUnit.SECONDS,        //5.单位
            SynchronousQueue(),     //6.排队策略
            ThreadPoolExecutor.CallerRunsPolicy()  //7.拒绝访问策略
        )
        // The pool has no core threads, and its SynchronousQueue hands each task directly to a
        // thread. If no thread can be created, CallerRunsPolicy runs the dispatcher on the
        // caller's thread.
        mYuyinListener = yuyinListener
    }

    fun setEvlYuyinFormat(evlFormat: KTYuyinEvlFormat){
        mEvlYuyinFormat = evlFormat
    }

    fun setCurrRealTimeDeviceID(deviceId:Int){
        mCurrRealTimeDeviceID = deviceId
    }

    fun setRealTimeFrameSize(size:Int){
        // Also creates the real-time dispatcher if it does not exist yet.
        mYuyinRealTime.setFrameSize(size)
    }

    fun getYuyinFilePath(deviceId:Int):String{

        // An unknown device gives an empty string. A known device with no recorded path also gives
        // an empty string.
        if (!mDeviceIds.contains(deviceId)) return ""
        return mYuyinPath[deviceId] ?: ""
    }

    fun getWAVYuyinFilePath(deviceId:Int):String{
        // Follows the same rules as getYuyinFilePath but reads the WAV map.
        if (!mDeviceIds.contains(deviceId)) return ""
        return mWAVYuyinPath[deviceId] ?: ""
    }

    fun setmEngineIsRunning(engineIsRunning:Boolean){
        mEngineIsRunning = engineIsRunning
    }

    fun setYuyinType(yuyinType:Int){
        mYuyinType = yuyinType
    }

    fun setOnOrOffLine(online:Boolean){
        mIsOnline = online
    }

    fun setYuyinText(yuyinText: String){
        mYuyinText = yuyinText
    }

    fun setClearCacheWhenClose(clearCache:Boolean){
        mClearCacheWhenClose = clearCache
    }

    fun setIsRealTimePlayer(isRealTimePlayer:Boolean){
        mIsRealTimePlayer = isRealTimePlayer
        // Switching the mode off only clears the flag; the real-time thread is stopped by close.
        if(isRealTimePlayer) {
            mYuyinRealTime.startThread()
        }
    }

    //获取语音缓存目录
    private fun getDiskCacheDir(context: Context):String{
        // Uses the external cache when media is mounted or the storage is not removable, and the
        // internal cache otherwise.
        val cachePath:String = if(Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() ||
            !Environment.isExternalStorageRemovable()){
            context.externalCacheDir!!.path
        } else {
            context.cacheDir.path
        }
        // If mkdirs fails, the failure is only logged and the path is still returned.
        val dir = cachePath + File.separator + "yuyindata"
        val file = File(dir)
        if (!file.exists()) {
            if (file.mkdirs()) {
                Logger.d("panda", "create yuyin dir success")
            } else {
                Logger.d("panda", "create yuyin dir false")
            }
        }
        return dir
    }
    // 获取mp3语音文件
    fun getMp3DiskCacheDir(context: Context, uniqueName:String): File {
        val cachePath:String = getDiskCacheDir(context)
        // For example, uniqueName "abc" gives <cache>/yuyindata/abc.mp3. The directory is created
        // if needed, but the file is not.
        return File(cachePath + File.separator + "$uniqueName.mp3")
    }
    //清除所有缓存的语音
    fun clearYuyinCache(){
        if(mAPP.applicationContext != null){
            val cacheDir = getDiskCacheDir(mAPP.applicationContext)
            val dir = File(cacheDir)
            if(dir.exists() && dir.isDirectory){
                // Deletes only the direct entries of the cache directory.
                val fs = dir.listFiles()
                for(f in fs){
                    f.delete()
                }
            }
        }
    }

    fun decodeLater(deviceId: Int, byteBuffer: ByteBuffer, voiceLen:Int){
        // The listener gets every raw buffer before filtering, including buffers that real-time
        // mode then drops.
        mYuyinListener?.originalIO(deviceId, byteBuffer)

        synchronized(mTaskQueue) {

            if(mIsRealTimePlayer){
                // In real-time mode, only packets from mCurrRealTimeDeviceID are kept; others
                // return here, and mTimes is not updated.
                if(mCurrRealTimeDeviceID == null || mCurrRealTimeDeviceID!! != deviceId) return
                mYuyinRealTime.decodeLater(byteBuffer)

            } else {
                synchronized(mTimes){
                    mTimes[deviceId] = System.currentTimeMillis()
                }

                // For a device already in progress, the 4-byte prefix length and the total length
                // are set again on each packet before it is decoded.
                if (mTaskQueue.containsKey(deviceId)) {
                    val decodeDispatcher = mTaskQueue[deviceId]
                    decodeDispatcher?.qianzui_len = 4
                    decodeDispatcher?.VOICE_DATA_TOTAL_LEN = voiceLen

                    decodeDispatcher?.decodeLater(byteBuffer, false)
                    //移除最后一帧，是为了判断语音是否传输完成，长度是短包长度，上一个1在头部
                    if (decodeDispatcher != null && byteBuffer.array()[1].toInt() == 1) {
                        poolExecutor?.execute(decodeDispatcher)
                        mTaskQueue.remove(deviceId)
                    }

                } else {
                    // First packet for this device: the id is registered, the dispatcher thread is
                    // started and a file is created, then the packet is decoded with the
                    // first-packet flag set.
                    val decodeDispatcher = KTYuyinDataDecodeDispatcher()

                    decodeDispatcher.mDeviceId = deviceId
                    decodeDispatcher.VOICE_DATA_TOTAL_LEN = voiceLen
                    decodeDispatcher.qianzui_len = 4

                    if (!mDeviceIds.contains(deviceId))
                        mDeviceIds.add(deviceId)

                    decodeDispatcher.startThread()


                    decodeDispatcher.createFile(deviceId)
                    decodeDispatcher.decodeLater(byteBuffer, true)
                    mTaskQueue[deviceId] = decodeDispatcher
                }
            }
        }
    }


    fun decodeLater(deviceId: Int, byteBuffer: ByteBuffer, flag:Byte, voiceLen:Int){
        // Only flag 0x0C is accepted. Other packets are dropped before the listener sees them.
        if (flag != 0x0C.toByte()) return

        mYuyinListener?.originalIO(deviceId, byteBuffer)

        synchronized(mTaskQueue) {

            if(mIsRealTimePlayer){
                if(mCurrRealTimeDeviceID == null || mCurrRealTimeDeviceID!! != deviceId) return
                mYuyinRealTime.decodeLater(byteBuffer)

            } else {
                synchronized(mTimes){
                    mTimes[deviceId] = System.currentTimeMillis()
                }

                if (mTaskQueue.containsKey(deviceId)) {
                    val decodeDispatcher = mTaskQueue[deviceId]
                    // Matches the 4-byte variant except that the prefix is 6 bytes, and the first
                    // packet passes 6 explicitly.
                    decodeDispatcher?.VOICE_DATA_TOTAL_LEN = voiceLen
                    decodeDispatcher?.qianzui_len = 6

                    decodeDispatcher?.decodeLater(byteBuffer, false)
                    //移除最后一帧，是为了判断语音是否传输完成，长度是短包长度，上一个1在头部
                    if (decodeDispatcher != null && byteBuffer.array()[1].toInt() == 1) {
                        // Failures from execute are only printed; the device is removed from
                        // mTaskQueue either way.
                        try {
                            poolExecutor?.execute(decodeDispatcher)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        } catch (e: ExceptionInInitializerError) {
                            e.printStackTrace()
                        } catch (e: UninitializedPropertyAccessException) {
                            e.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        mTaskQueue.remove(deviceId)
                    }

                } else {
                    val decodeDispatcher = KTYuyinDataDecodeDispatcher()
                    decodeDispatcher.mDeviceId = deviceId
                    decodeDispatcher.VOICE_DATA_TOTAL_LEN = voiceLen
                    if (!mDeviceIds.contains(deviceId))
                        mDeviceIds.add(deviceId)
                    decodeDispatcher.qianzui_len = 6

                    decodeDispatcher.startThread()


                    decodeDispatcher.createFile(deviceId)
                    decodeDispatcher.decodeLater(byteBuffer, true, 6)
                    mTaskQueue[deviceId] = decodeDispatcher
                }
            }
        }
    }
    /**
     * Line buffer shared by writeFirstData and writeLastData; it is written out once it holds 40
     * entries.
     */
    val strs = ArrayList<String>()
    private  var simple = true
    private var original = true
    private fun writeFirstData(deviceId: Int){
        val sf = SimpleDateFormat("yyyyMMddHHmm-ss.SSS")
        val timePatternStr = sf.format(Date())
        Logger.d("zkxltech", "收到 ${KTDataPackage.getDisplayDeviceIDStr(deviceId)} 答题器的第一帧数据")
        strs.add("${timePatternStr}---${KTDataPackage.getDisplayDeviceIDStr(deviceId)} 答题器的第一帧数据\n")

        // At exactly 40 entries, the lines are appended to start.txt at the external storage root.
        // The buffer is cleared in finally, even if writing fails.
        if(strs.size == 40){
            var file = File(Environment.getExternalStorageDirectory().absolutePath + File.separator +"start.txt")
            if (!file.exists()) {
                file.createNewFile()
            }
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(file, true)
                for(str in strs){
                    fos.write(str.toByteArray())
                }
            } finally {
                fos?.flush()
                fos?.close()
                strs.clear()
            }
        }
    }

    private fun writeLastData(deviceId: Int){
        val sf = SimpleDateFormat("yyyyMMddHHmm-ss.SSS")
        val timePatternStr = sf.format(Date())
        Logger.d("zkxltech", "收到 ${KTDataPackage.getDisplayDeviceIDStr(deviceId)} 答题器的最后一帧数据")
        strs.add("${timePatternStr}---${KTDataPackage.getDisplayDeviceIDStr(deviceId)} 答题器的最后一帧数据\n")

        // The buffer is shared, so a batch can mix first-frame and last-frame lines. It goes to
        // whichever file the 40th entry triggers.
        if(strs.size == 40){

            var file = File(Environment.getExternalStorageDirectory().absolutePath + File.separator +"end.txt")
            if (!file.exists()) {
                file.createNewFile()
            }
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(file, true)
                for(str in strs){
                    fos.write(str.toByteArray())
                }
            } finally {
                fos?.flush()
                fos?.close()
                strs.clear()
            }
        }
    }

    /**
     * 重置设备的语音任务，deviceId为0时重置所有设备
     * @param deviceId
     */
    fun addDeviceId(deviceId: Int) {

        // Id 0 resets every device: each dispatcher is shut down and all three collections are
        // emptied.
        if(deviceId == 0){
            synchronized(mTaskQueue){
                for(key in mTaskQueue.keys){
                    mTaskQueue[key]?.shutdown()
                }
                mTaskQueue.clear()
            }
            synchronized(mDeviceIds){
                mDeviceIds.clear()
            }
            synchronized(mTimes){
                mTimes.clear()
            }
        } else {
            synchronized(mTaskQueue){
                val decoder = mTaskQueue[deviceId]
                // A single device's dispatcher is unsubscribed with subscribeShutDown rather than
                // shutdown. Its time is set to now, so the timer skips it for the next 1000 ms.
                decoder?.subscribeShutDown()

                mTaskQueue.remove(deviceId)
            }
            synchronized(mDeviceIds) {
                mDeviceIds.remove(deviceId)
            }
            synchronized(mTimes) {
                mTimes[deviceId] = System.currentTimeMillis()
            }
        }

        //主动关闭已经超过1000ms没有传输数据的语音
        if (disposable == null) {
            // Created only once, by the first addDeviceId call, and disposed in close. Locks are
            // taken in the order mTaskQueue then mTimes, the same order decodeLater uses. Example:
            // a packet arrives at t=0 and a tick comes at t=1500; 1500 > 1000, so the dispatcher
            // is marked timed out, run and removed.
            disposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .subscribe{
                    synchronized(mTaskQueue) {
                    synchronized(mTimes) {
                        for (key in mTimes.keys) {
                            // Entries are never removed here, only reset to now. A device that has
                            // timed out is checked again every second.
                            val time = System.currentTimeMillis() - mTimes[key]!!
                            if (time > 1000) {
                                // mTaskQueue is read and changed here while holding both the
                                // mTaskQueue lock and the mTimes lock.
                                val decodeDispatcher = mTaskQueue[key]
                                if (decodeDispatcher != null) {
                                    // Set before execution, so the dispatcher runs without having
                                    // seen a final packet.
                                    decodeDispatcher!!.timeOut = true
                                    poolExecutor?.execute(decodeDispatcher)
                                }
                                mTimes[key] = System.currentTimeMillis()
                                mTaskQueue.remove(key)
                            }
                        }
                    }
                    }
            }
        }
    }


    fun dealYuYinData(deviceId:Int, pcm: ByteArray?, over: Boolean, file: File) {

        // Null or empty data returns before the file or the listener is touched.
        if (pcm == null || pcm.isEmpty()) return

        // Locks on the manager object, so appends from different dispatcher threads never
        // interleave.
        synchronized(this) {
            var path = ""
            try {
                path = file.path
                try {
                    // Bytes are appended only if the file already exists; otherwise they are
                    // dropped without an error.
                    if (file.exists()) {
                        FileOutputStream(file, true).let {
                            it.write(pcm!!)
                            it.close()
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Logged whether or not the write succeeded.
            Logger.e("panda", "文件存储成功:$path")
            // A non-final chunk only appends. The listener and the path map are handled on the
            // final chunk.
            if(!over){
                return
            }

            mYuyinListener?.originalFile(deviceId, file)

            // When original is false, the listener still gets the file, but no path is recorded.
            if(original){
                // The path is recorded only if the file is larger than 1024 bytes. For a device
                // with no recorded path, getYuyinFilePath returns an empty string even though the
                // device id is listed.
                if(file.length() > 1024)
                mYuyinPath[deviceId] = path
            }
        }
    }


    fun close() {

        // Dispatchers are shut down, and the id and path maps are cleared, under the mTaskQueue
        // lock.
        synchronized(mTaskQueue) {
            for (key in mTaskQueue.keys) {
                mTaskQueue[key]?.shutdown()
            }
            mTaskQueue.clear()
            mDeviceIds.clear()
            mYuyinPath.clear()
            mWAVYuyinPath.clear()
        }

        synchronized(mTimes) {
            mTimes.clear()
        }

        //是否清除所有语音文件缓存
        if(mClearCacheWhenClose){
            // Needs mAPP, because the cache directory is resolved from its context.
            clearYuyinCache()
        }

        // If real-time mode was never used, this first creates the player and then shuts it down.
        mYuyinRealTime.shutdown()

        // After close, setYuyinListener must be called again; that call also builds a new pool.
        mYuyinListener = null


        disposable?.dispose()
        // Set to null so the next addDeviceId starts a new timer.
        disposable = null
        try {
            // Running dispatchers finish. After shutdown, CallerRunsPolicy discards any task that
            // is executed on this pool.
            poolExecutor?.shutdown()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Log.d("zkxl", "yuyin manager close")
    }

    fun setSimple(simple: Boolean) {
        this.simple = simple
    }

    /**
     * Controls whether dealYuYinData records the final file path for getYuyinFilePath.
     */
    fun setOriginal(original: Boolean) {
        this.original = original
    }


}
