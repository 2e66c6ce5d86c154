/*
 * Batches real-time audio buffers and writes each batch to a timestamped file under a "realtime"
 * cache directory. decodeLater appends to mTaskQueue and signals ticket, and the worker started by
 * startThread blocks in poll() until a batch is ready, then passes it to decode(). Call
 * startThread() first, because decodeLater drops data while mIsRunning is false. shutdown() stops
 * the loop, empties the queue, deletes the cached files and releases the AudioTrack.
 */
package com.quanorix.www.answersdk.speechtools

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Environment
import android.util.Log

import com.quanorix.www.answersdk.answertools.Logger

import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.util.LinkedList

/**
 * Worker that batches incoming real-time audio buffers and writes each batch to a cache file.
 * Each start runs its loop on a new thread, because Thread.start() cannot be called twice.
 */
class KTYuyinRealTimePlayerDispatcher(val mContext: Context): Thread(){

    /**
     * decode() spins on this flag before its conversion step.
     */
    var isConverRunning = false

    var mIsRunning = false

    var m_index1 = 0 //临时

    var m_index2 = 0 //临时

    /**
     * Pending buffers, oldest first; every access is synchronized on the list itself.
     */
    val mTaskQueue = LinkedList<ByteBuffer>()

    /**
     * A separate monitor used only for wait/notify, so the worker waits without holding the queue
     * lock.
     */
    val ticket = Object()

    val sampleRate = 44100

    val minBufferSize = AudioTrack.getMinBufferSize(sampleRate , AudioFormat.CHANNEL_CONFIGURATION_MONO,  AudioFormat.ENCODING_PCM_16BIT)

    var mAudioTrack = AudioTrack(
        AudioManager.STREAM_MUSIC,
        sampleRate,
        AudioFormat.CHANNEL_CONFIGURATION_MONO,
        AudioFormat.ENCODING_PCM_16BIT,
        minBufferSize,
        AudioTrack.MODE_STREAM
    )

    /**
     * Buffers per batch; poll() rereads it on each pass, so setFrameSize affects the next batch
     * taken.
     */
    var mFrameSize = 10

    fun setFrameSize(size: Int){
        mFrameSize = size
    }

    /**
     * Uses the external cache when storage is mounted or not removable, otherwise the internal
     * cache. The subdirectory is created on first use; a failed mkdirs is only logged and the path
     * is still returned.
     */
    private fun getDiskCacheDir(context: Context): String {
        val cachePath: String
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
            cachePath = context.externalCacheDir!!.path
        } else {
            cachePath = context.cacheDir.path
        }

        val directory = cachePath + File.separator+"realtime"
        val file = File(directory)
        if (!file.exists()) {
            if (file.mkdirs()) {
                Logger.d("zkxl", "create real time dir success")
            } else {
                Logger.d("zkxl", "create real time dir false")
            }
        }
        return directory
    }

    fun getMp3DiskCacheDir(context: Context, uniqueName: String): File {
        val path = getDiskCacheDir(context)
        return File(path + File.separator + uniqueName + ".mp3")
    }

    /**
     * Each 212-byte buffer gives its last 208 bytes, skipping a 4-byte prefix, at offset
     * index*208, so 10 buffers fill 2080 bytes. A null or wrongly sized buffer leaves its slot
     * zero-filled. Once shutdown clears mIsRunning, a batch already polled is dropped before any
     * file is made.
     */
    fun decode(byteBuffers: Array<ByteBuffer?>) {
        m_index1++
        if (!mIsRunning) return

        val file = getMp3DiskCacheDir(mContext, System.currentTimeMillis().toString())
        val mp3FilePath = file.path

        val decodeBytes = ByteArray(byteBuffers.size*208)
        for((index, byteBuffer) in byteBuffers.withIndex()){
            val decodeByteBuffer = byteBuffer?.array()
            if(decodeByteBuffer != null){
                if(decodeByteBuffer.size != 212){
                    Log.d("zkxl", "real time data length error" + decodeByteBuffer.size)
                    continue
                }
                System.arraycopy(decodeByteBuffer, 4, decodeBytes, index*208, 208)
            }
        }

        try{
            // A file with the same millisecond name is replaced. Write errors are only printed,
            // and decode carries on.
            if(file.exists()){
                file.delete()
            }
            file.createNewFile()
            val fileOutputStream = FileOutputStream(file)
            fileOutputStream.write(decodeBytes)
            fileOutputStream.close()
        }catch (e : Exception){
            e.printStackTrace()
        }

        val convertFile = getDiskCacheDir(mContext) + File.separator + System.currentTimeMillis() +".wav"

        val mp3ToArgs : Array<String?> = arrayOf("-y", "-i", file.path, "-ar", sampleRate.toString() + "", "-acodec", "pcm_s16le", convertFile)

        // 等待上一次转换结束
        while(isConverRunning){
            try {
                sleep(10)
            }catch (e : Exception){
                e.printStackTrace()
                return
            }
        }

        isConverRunning = true

        isConverRunning = false


    }

    fun decodeLater(byteBuffer: ByteBuffer){
        Logger.d("zkxl", "recieve real time data")
        if (!mIsRunning) return

        synchronized(mTaskQueue) {
            mTaskQueue.add(byteBuffer)
        }

        synchronized(ticket) {
            ticket.notify()
        }

    }

    /**
     * Repeat calls while running are ignored. The flag is set before the thread starts so that
     * run() does not exit at once. A fresh AudioTrack is built because shutdown() releases the old
     * one.
     */
    fun startThread(){
        if(mIsRunning){
            return
        }
        this.mIsRunning = true
        Thread(this).start()
        mAudioTrack = AudioTrack(
            AudioManager.STREAM_MUSIC,
            sampleRate,
            AudioFormat.CHANNEL_CONFIGURATION_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            minBufferSize,
            AudioTrack.MODE_STREAM
        )
        mAudioTrack.play()
        Logger.d("zkxl", "mAudioTrack play")

    }

    /**
     * Deletes every entry directly inside the realtime directory, which holds the batch files
     * written by decode().
     */
    fun clearRealTimeCacheFiles(){
        Logger.d("zkxl", "real time delete file start")
        /**
         *删除mp3文件和wav文件
         */
        val path = getDiskCacheDir(mContext)
        var file = File(path)
        if(file.exists() && file.isDirectory){
            for(f in file.listFiles()!!){
                f.delete()
            }
        }
        Logger.d("zkxl", "real time delete file end")
    }

    /**
     * Clearing mIsRunning and then notifying ticket wakes a worker blocked in poll(), which
     * returns null so run() ends. An AudioTrack in state 0 (STATE_UNINITIALIZED) is not stopped;
     * the return inside the lock ends shutdown there.
     */
    fun shutdown(){
        Logger.d("zkxl", "dipatch shutdown")
        clearRealTimeCacheFiles()
        if(mIsRunning){
            mIsRunning = false
        }
        synchronized(mTaskQueue) {
            mTaskQueue.clear()
        }
        synchronized(ticket) {
            ticket.notify()
        }
        synchronized(mAudioTrack) {
            if(mAudioTrack.state == 0){
                return
            }
            mAudioTrack.stop()
            mAudioTrack.release()
        }

    }

    /**
     * A batch is taken only when the queue holds more than mFrameSize buffers: with a size of 10
     * and 11 queued, the oldest ten are removed and one stays. Otherwise poll waits on ticket for
     * a signal, and it returns null once mIsRunning is false.
     */
    private fun poll():  Array<ByteBuffer?>?{
        while(mIsRunning){
            synchronized(mTaskQueue){
                if(mTaskQueue.size > mFrameSize) {
                    val data = arrayOfNulls<ByteBuffer>(mFrameSize)
                    for(k in 0..(mFrameSize-1)) {
                        data[k] = mTaskQueue.removeAt(0)
                    }
                    return data
                }
            }

            synchronized(ticket) {
                try {
                    ticket.wait()
                }catch (e : InterruptedException){
                    Logger.d("zkxl", "ticket exception:"+e.message)
                }
            }

        }
        return null
    }


    /**
     * poll() returns null only when stopping, so that result is skipped and the loop condition
     * ends the thread.
     */
    override fun run() {
        while (mIsRunning) {
            val instructions = poll()
            if (instructions != null) {
                decode(instructions)
            }
        }
    }

}
