/*
 * Writes lines to the socket on its own thread. It sends Register with the client ID first, then
 * HeartBeat every 10 seconds until close() clears the stream. restoreTask and reportAnswer are
 * called from other threads and write to the same stream. Any write failure is passed to
 * catchListener.
 */
package com.xh.answer.lan.client

import com.xh.answer.lan.common.logD
import com.xh.answer.lan.common.toAnswerStr
import java.io.IOException
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.net.Socket

/**
 *   desc: 发送消息线程
 */
class SendMessage(
    private val clientId: String,
    socket: Socket,
    private val callback: ILanClientCallback?,
    private val catchListener: (Exception) -> Unit
) : Thread() {

    private val mSocket by lazy { WeakReference<Socket>(socket) }
    private var outputStream: OutputStream? = null

    override fun run() {
        // If the socket was already collected, the stream stays null, so the Register send does
        // nothing and the heartbeat loop never runs.
        outputStream = mSocket.get()?.getOutputStream()
        send("Register", clientId)
        // After close() the loop ends when the current sleep of up to 10 seconds finishes.
        while (outputStream != null) {
            sleep(10000)
            send("HeartBeat")
        }
    }

    private fun send(event: String, data: String = "") {
        try {
            // Event and data are joined with no separator, so "Register" and "c1" become
            // "Registerc1\r\n", encoded as UTF-8.
            outputStream?.write((event + data + "\r\n").toByteArray())
            outputStream?.flush()
        } catch (e: Exception) {
            e.printStackTrace()
            catchListener.invoke(e)
        }
    }

    @Throws(IOException::class)
    fun close() {
        outputStream?.close()
        outputStream = null
    }

    fun restoreTask() {
        logD("已连接，恢复任务")
        send("RestoreTask")
    }

    fun reportAnswer(answerMap: Map<String, String>) {
        logD("上报答案")
        send("ReportAnswer", answerMap.toAnswerStr())
    }

}
