/*
 * Sends tagged log records over KTCommunicateHelper's pen-log channel and appends timestamped
 * lines to hourly files under KTConnectHelper.path. The level methods build a LoggerEntity and
 * send it on the calling thread when canPrint is true. logMsg hands each message to a new LogTask
 * on poolLogExecutor, so startLogExecutor must run first. getLogInfo writes the same line format
 * for messages it takes from mLogMesTaskQueue.
 */
package com.quanorix.www.answersdk.answertools

import com.quanorix.www.answersdk.usbtools.KTCommunicateHelper
import com.quanorix.www.answersdk.usbtools.KTConnectHelper
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object Logger {

    /**
     * getLogInfo blocks on take() until an entry exists; LogTask1 discards entries in its run loop
     * and clears them on shutdown.
     */
    val mLogMesTaskQueue = LinkedBlockingQueue<String>()

    // 为false时不再把日志发送出去
    var canPrint = true

    /**
     * Set only by startLogExecutor; before that, logMsg fails on access and just prints the
     * exception.
     */
    lateinit var poolLogExecutor: ThreadPoolExecutor
    lateinit var mlogTask: LogTask

    fun startLogExecutor(){
        // Tasks beyond the 10 core threads wait in the unbounded queue, and the pool adds threads
        // above core size only when the queue refuses a task, so the 20000 maximum and the 60 ms
        // keep-alive never apply.
        poolLogExecutor = ThreadPoolExecutor(
                10,
                20000,
                60,
                TimeUnit.MILLISECONDS,
                LinkedBlockingQueue<Runnable>()
        )
        mlogTask = LogTask("")
    }

    fun stopLogExecutor(){
        // Queued writes still run; later logMsg calls are rejected and the exception is printed.
        poolLogExecutor.shutdown()
    }

    fun e(tag: String, msg: String) {
        val entity = LoggerEntity()
        // log_index 1 marks an ordinary entry; d, i, v and w differ only in the type letter.
        entity.log_index = 1
        entity.mes = msg
        entity.tag = tag
        entity.type = "e"
        try {
            if (canPrint)
                // Send failures are printed and swallowed, never passed to the caller.
                KTCommunicateHelper.sendPenLog(tag, entity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun d(tag: String, msg: String) {
        val entity = LoggerEntity()
        entity.log_index = 1
        entity.mes = msg
        entity.tag = tag
        entity.type = "d"

        try {
            if (canPrint)
                KTCommunicateHelper.sendPenLog(tag, entity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun i(tag: String, msg: String) {
        val entity = LoggerEntity()
        entity.log_index = 1
        entity.mes = msg
        entity.tag = tag
        entity.type = "i"

        try {
            if (canPrint)
                KTCommunicateHelper.sendPenLog(tag, entity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun v(tag: String, msg: String) {
        val entity = LoggerEntity()
        entity.log_index = 1
        entity.mes = msg
        entity.tag = tag
        entity.type = "v"

        try {
            if (canPrint)
                KTCommunicateHelper.sendPenLog(tag, entity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun w(tag: String, msg: String) {
        val entity = LoggerEntity()
        entity.log_index = 1
        entity.mes = msg
        entity.tag = tag
        entity.type = "w"

        try {
            if (canPrint)
                KTCommunicateHelper.sendPenLog(tag, entity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun s(tag: String, msg: String) {
        val entity = LoggerEntity()
        // Like e, but log_index 0.
        entity.log_index = 0
        entity.mes = msg
        entity.tag = tag
        entity.type = "e"

        try {
            if (canPrint)
                KTCommunicateHelper.sendPenLog(tag, entity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun error(tag: String, msg: String) {
        val entity = LoggerEntity()
        // Type stays "e"; only log_index 100 sets this apart from e.
        entity.log_index = 100
        entity.mes = msg
        entity.tag = tag
        entity.type = "e"

        try {
            if (canPrint)
                KTCommunicateHelper.sendPenLog(tag, entity)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * @description:输出日志到文件
     */
    fun logMsg(msg: String): String {
        try {
            // A new task per message, so up to 10 writes can run at once and lines may land out of
            // call order.
            mlogTask = LogTask(msg)
            mlogTask.msgLogText = msg
            poolLogExecutor.execute(mlogTask)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returning the input lets callers log an expression inline.
        return msg
    }

    @Throws(IOException::class, InterruptedException::class)
    fun getLogInfo() {
        // Blocks until a message is queued; interruption throws InterruptedException.
        val msg = mLogMesTaskQueue.take()


        val date = Date()

        val day = SimpleDateFormat("yyyyMMdd").format(date)
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date)

        // Example: a message logged at 14:05 goes to <path>/<yyyy>/<MM>/<dd>/14.log, one folder
        // per day and one file per hour.
        val dirStr = KTConnectHelper.path + "/" + SimpleDateFormat("yyyy").format(date) + "/" + SimpleDateFormat("MM").format(date) + "/" + SimpleDateFormat("dd").format(date)
        val dir = File(dirStr)
        dir.mkdirs()

        val logFile = File(dirStr, SimpleDateFormat("HH").format(date) + ".log")
        if (!logFile.exists()) {
            logFile.createNewFile()
        }

        val fileName = dirStr + "/" + SimpleDateFormat("HH").format(date) + ".log"
        val log = "$time \t\t$msg\n"
        // Line format is the millisecond timestamp, a space, two tabs, the message and a newline,
        // GBK-encoded and appended, with write failures ignored.
        val buf = log.toByteArray(Charset.forName("GBK"))
        try {
            val out = FileOutputStream(fileName, true)
            out.write(buf)
            out.flush()
            out.close()
        } catch (e: Exception) {
        }
    }

    /**
     * run keeps taking and discarding queue entries while isRunning is true; isRunning starts
     * false, so run returns at once unless startThread was called first.
     */
    class LogTask1(var msg: String) : Runnable {
        var isRunning = false

        fun startThread() {
            if (isRunning) return
            isRunning = true
        }

        fun shutdown() {
            if (isRunning) isRunning = false
            mLogMesTaskQueue.clear()
        }

        override fun run() {
            while (isRunning) {
                if (mLogMesTaskQueue != null) {
                    mLogMesTaskQueue.take()
                }
            }
        }
    }

    /**
     * Writes msgLogText to the current hourly file with the same path and line format as
     * getLogInfo. The lock is the message String itself, so only tasks holding that same instance
     * exclude each other; any failure, including directory creation, is swallowed.
     */
    class LogTask (var msg: String) : Runnable{
        var msgLogText: String = msg
        override fun run() {
            synchronized(msg){
                try {
                    val date = Date()

                    val day = SimpleDateFormat("yyyyMMdd").format(date)
                    val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date)

                    val dirStr = KTConnectHelper.path + "/" + SimpleDateFormat("yyyy").format(date) + "/" + SimpleDateFormat("MM").format(date) + "/" + SimpleDateFormat("dd").format(date)
                    val dir = File(dirStr)
                    dir.mkdirs()

                    val logFile = File(dirStr, SimpleDateFormat("HH").format(date) + ".log")
                    if (!logFile.exists()) {
                        logFile.createNewFile()
                    }

                    val fileName = dirStr + "/" + SimpleDateFormat("HH").format(date) + ".log"
                    val log = "$time \t\t$msgLogText\n"
                    val buf = log.toByteArray(Charset.forName("GBK"))
                    try {
                        val out = FileOutputStream(fileName, true)
                        out.write(buf)
                        out.flush()
                        out.close()
                    } catch (e: Exception) {
                    }
                }catch (e: Exception) {

                }
            }
        }

    }

}
