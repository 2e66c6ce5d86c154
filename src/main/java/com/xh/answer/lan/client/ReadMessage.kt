/*
 * Reads lines of text from the socket on its own thread and maps each line, by its leading
 * keyword, to one callback method. The socket is held through a weak reference; if it has already
 * been collected when run() starts, nothing is read and the listener is not called. When the
 * stream ends, or when reading or dispatching throws, catchListener is called once. A call to
 * close() from another thread makes a blocked readLine throw, and that error goes out through the
 * same listener.
 */
package com.xh.answer.lan.client

import com.xh.answer.lan.common.logD
import com.xh.answer.lan.common.logE
import com.xh.answer.lan.common.toQuestionList
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.net.Socket

class ReadMessage(
    socket: Socket,
    private val callback: ILanClientCallback?,
    private val catchListener: (Exception) -> Unit
) : Thread() {

    private val mSocket by lazy { WeakReference<Socket>(socket) }
    private var inputStream: InputStream? = null

    override fun run() {
        try {
            mSocket.get()?.let { socket ->
                this.inputStream = socket.getInputStream()
                inputStream?.let {
                    // No charset is passed, so the platform default is used to decode the bytes.
                    val reader = BufferedReader(InputStreamReader(it))
                    var responseMessage = ""
                    // readLine returning null means the server closed the stream; catchListener is
                    // then called, so the disconnect is reported as for a read error.
                    while (reader.readLine()?.also { s -> responseMessage = s } != null) {
                        dispatchEvent(responseMessage)
                    }
                    catchListener.invoke(IOException("服务端关闭连接"))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            catchListener.invoke(e)
        }
    }

    @Throws(IOException::class)
    fun close() {
        inputStream?.close()
        inputStream = null
    }

    private fun dispatchEvent(msg: String) {
        logD("收到了服务端的消息 ==> $msg")
        // Prefixes are tried in this order and the first match wins. A line that matches none is
        // dropped without a log, and CollectAnswer must match exactly, so "CollectAnswer " with a
        // trailing space is ignored.
        if (parseToHome(msg)) return
        if (parseCollectAnswer(msg)) return
        if (parseQuestion(msg)) return
        parseWriteUserInfo(msg)
    }

    private fun parseRegister(msg: String): Boolean {
        if ("Register" == msg) {
            callback?.connect()
            return true
        }
        return false
    }

    private fun parseToHome(msg: String): Boolean {
        if (msg.startsWith("ToHome")) {
            // For example, "ToHome abc" gives the name "abc".
            val name = msg.replaceFirst("ToHome", "").trim()
            callback?.toHome(name)
            return true
        }
        return false
    }

    private fun parseCollectAnswer(msg: String): Boolean {
        if (msg == "CollectAnswer") {
            callback?.collectAnswer()
            return true
        }
        return false
    }

    private fun parseQuestion(msg: String): Boolean {
        if (msg.startsWith("Question")) {
            val resStr = msg.replaceFirst("Question", "").trim()
            // The line needs exactly four parts, such as "Question t1&2&title&..."; a question
            // part that holds another "&" makes five, and the line is rejected. A non-numeric type
            // becomes 0, and either way the line counts as handled.
            val res = resStr.split("&")
            if (res.size != 4) {
                logE("解析数据异常，请检查传入的数据格式 $resStr")
            } else {
                callback?.question(res[0], res[1].toIntOrNull() ?: 0, res[2], res[3].toQuestionList())
            }
            return true
        }
        return false
    }

    private fun parseWriteUserInfo(msg: String): Boolean {
        if (msg.startsWith("WriteUserInfo")) {
            val userInfoStr = msg.replaceFirst("WriteUserInfo", "").trim()
            // "WriteUserInfo a,b" gives ["a","b"]; an empty payload gives an array with one empty
            // string.
            val userInfo = userInfoStr.split(",").toTypedArray()
            callback?.writeUserInfo(userInfo)
            return true
        }
        return false
    }

}
