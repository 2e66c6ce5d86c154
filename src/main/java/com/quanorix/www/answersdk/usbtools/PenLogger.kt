/*
 * Queues log entries and writes them on its own thread. sendLater puts a LoggerEntity on a
 * blocking queue, and run takes each entry, appends its message to a per-minute file chosen by
 * log_index, then echoes it to logcat at the level named by type. Files live in year, month and
 * day folders under KTConnectHelper.path. startThread must be called before anything is accepted,
 * because every entry point returns early while isRunning is false or the helper is null. shutdown
 * drops the helper and any pending entries, so the object cannot be started again.
 */
package com.quanorix.www.answersdk.usbtools

import android.util.Log
import com.quanorix.www.answersdk.answertools.LoggerEntity
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.LinkedBlockingQueue

class PenLogger(communicateHelper: KTCommunicateHelper): Thread() {

    /**
     * Unbounded hand-off between callers of sendLater and the run loop; take blocks while it is
     * empty.
     */
    private val taskQueue = LinkedBlockingQueue<LoggerEntity>()
    private var isRunning    = false
    /**
     * Used here only as an on/off flag through its null check; shutdown clears it so later
     * startThread calls return at once.
     */
    private var communicateHelper: KTCommunicateHelper? = communicateHelper
    private val ticket: Any = Any()

    @Throws(IOException::class)
    fun send(dataPackage: LoggerEntity) {
        if (!isRunning || communicateHelper == null) return
        val now = Date()
        //1、创建文件夹
        val foldername = SimpleDateFormat("yyyyMMdd").format(now)
        val format02 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(now)
        // Each date part is formatted separately, so entries from one day share a folder path of
        // the form yyyy/MM/dd.
        val path01 = KTConnectHelper.path+"/"+SimpleDateFormat("yyyy").format(now)+"/"+ SimpleDateFormat("MM").format(now)+
                "/"+ SimpleDateFormat("dd").format(now)
        File(path01).mkdirs()
        //2、创建文件
        val filename01 = SimpleDateFormat("HH_m").format(now)+"_pen"
        val file =  File(path01,"${filename01}.log")
        if (!file.exists()) file.createNewFile()
        //3、向文件写数据
        var filepath = path01+"/"+SimpleDateFormat("HH_m").format(now)+"_pen.log"
        // Pen lines carry no timestamp, unlike answer and error lines; the text is encoded as GBK
        // before it is appended.
        val LogF = " \t\t"+ dataPackage.mes +"\n"
        val bytes = LogF.toByteArray(charset("GBK"))
        try {
            // Append mode keeps earlier lines of the same minute; the stream is opened and closed
            // again for every entry.
            val fos = FileOutputStream(filepath, true)
            fos.write(bytes)
            fos.flush();
            //4、释放资源
            fos.close();
        } catch ( e : Exception ) {

        }
    }


    @Throws(IOException::class)
    fun sendAnswer(dataPackage: LoggerEntity) {
        if (!isRunning || communicateHelper == null) return
        val now = Date()
        //1、创建文件夹
        val foldername = SimpleDateFormat("yyyyMMdd").format(now)
        val format02 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(now)
        val path01 = KTConnectHelper.path+"/"+SimpleDateFormat("yyyy").format(now)+"/"+ SimpleDateFormat("MM").format(now)+
                "/"+ SimpleDateFormat("dd").format(now)
        File(path01).mkdirs()
        //2、创建文件
        val filename01 = SimpleDateFormat("HH_m").format(now)+"_answer"
        val file =  File(path01,"${filename01}.log")
        if (!file.exists()) file.createNewFile()
        //3、向文件写数据
        var filepath = path01+"/"+SimpleDateFormat("HH_m").format(now)+"_answer.log"
        // The millisecond timestamp comes from the same Date as the file name, so a line always
        // lands in the file for its own minute.
        val LogF = "${format02}"+" \t\t"+ dataPackage.mes +"\n"
        val bytes = LogF.toByteArray(charset("GBK"))
        try {
            val fos = FileOutputStream(filepath, true)
            fos.write(bytes)
            fos.flush();
            //4、释放资源
            fos.close();
        } catch ( e : Exception ) {

        }
    }


    @Throws(IOException::class)
    fun sendAnswerSystemError(dataPackage: LoggerEntity) {
        if (!isRunning || communicateHelper == null) return
        val now = Date()
        //1、创建文件夹
        val foldername = SimpleDateFormat("yyyyMMdd").format(now)
        val format02 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(now)
        val path01 = KTConnectHelper.path+"/"+SimpleDateFormat("yyyy").format(now)+"/"+ SimpleDateFormat("MM").format(now)+
                "/"+ SimpleDateFormat("dd").format(now)
        File(path01).mkdirs()
        //2、创建文件
        val filename01 = SimpleDateFormat("HH_m").format(now)+"_error"
        val file =  File(path01,"${filename01}.log")
        if (!file.exists()) file.createNewFile()
        //3、向文件写数据
        var filepath = path01+"/"+SimpleDateFormat("HH_m").format(now)+"_error.log"
        // Same layout as answer lines, but these go to the _error file for that minute.
        val LogF = "${format02}"+" \t\t"+ dataPackage.mes +"\n"
        val bytes = LogF.toByteArray(charset("GBK"))
        try {
            val fos = FileOutputStream(filepath, true)
            fos.write(bytes)
            fos.flush();
            //4、释放资源
            fos.close();
        } catch ( e : Exception ) {

        }
    }

    @Throws(InterruptedException::class)
    fun sendLater(dataPackage: LoggerEntity?) {
        // Entries offered before startThread or after shutdown are dropped without being queued.
        if (!isRunning || communicateHelper == null) return
        taskQueue.put(dataPackage)
    }

    fun startThread() {
        if (communicateHelper == null) return
        // Thread.start may run only once per thread, so a second call is ignored.
        if (isRunning) return
        isRunning = true
        start();
    }

    fun shutdown() {
        communicateHelper = null
        if (isRunning) isRunning = false
        // Entries still waiting are discarded, not written.
        taskQueue.clear()
    }

    override fun run() {
        // The flag is checked only between entries, never during a blocked take.
        while (isRunning) {
            try {
                val p = taskQueue.take()
                // log_index 0 goes to the pen file, 100 goes to the error file, and any other
                // value goes to the answer file.
                if (p.log_index==0){
                    send(p)
                } else if (p.log_index==100) {
                    sendAnswerSystemError(p)
                } else {
                    sendAnswer(p)
                }
                // The file write happens before logcat. Both "s" and any unknown type log at error
                // level.
                when (p.type) {
                    "s" -> Log.e(p.tag, p.mes)
                    "v" -> Log.v(p.tag, p.mes)
                    "d" -> Log.d(p.tag, p.mes)
                    "i" -> Log.i(p.tag, p.mes)
                    "w" -> Log.w(p.tag, p.mes)
                    "e" -> Log.e(p.tag, p.mes)
                    else -> Log.e(p.tag, p.mes)
                }
            }
            catch (e: Exception) {
                // A failure on one entry is printed, and the loop moves on to the next entry.
                e.printStackTrace()
            }
        }
    }
}
