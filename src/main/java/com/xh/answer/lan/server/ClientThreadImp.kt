/*
 * Serves one accepted TCP connection on its own thread: it reads newline-terminated text commands,
 * takes a "Register <id>" line as the client's identity, and routes later lines (heartbeat, answer
 * report, restore request) to IClientCallback under that id. Lines that arrive before registration
 * are logged and dropped. Replies go back through send on the same socket. End of stream or any
 * exception reports a disconnect for a registered id, and close then clears the socket, both
 * streams and clientId.
 */
package com.xh.answer.lan.server

import com.xh.answer.lan.common.logE
import com.xh.answer.lan.common.toAnswerMap
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.Socket

/**
 * 客户端线程
 */
class ClientThreadImp(private var socket: Socket?, private val callback: IClientCallback?) : Thread(),
  IClientThread {

  /**
   * 身份标识
   */
  override var clientId: String? = null
    /**
     * Only registerEvent sets it and close clears it; callers read it through IClientThread.
     */
    private set

  /**
   * Set in run and set to null by close; send and the read loop test these, so after close, send
   * writes nothing and the loop stops.
   */
  private var inputStream: InputStream? = null
  private var outputStream: OutputStream? = null

  override fun run() {
    super.run()
    try {
      println(socket?.inetAddress.toString() + ":" + socket?.localPort)
      socket?.tcpNoDelay = true
      inputStream = socket?.getInputStream()
      outputStream = socket?.getOutputStream()

      // A missing socket or stream makes run return before anything is read.
      val bufferedReader = BufferedReader(InputStreamReader(inputStream ?: return))

      var line = ""
      // Closing the socket from another thread makes a blocked readLine throw, so the loop ends
      // through the catch rather than through this check.
      while (inputStream != null) {
        // readLine returns null when the peer has closed its side, which is treated as a clean
        // disconnect.
        line = bufferedReader.readLine() ?: run {
          clientId?.also { id ->
            callback?.disconnect(id)
          }
          close(true)
          return
        }
        receive(line)
      }
    } catch (e: Exception) {
      e.printStackTrace()
      onCatch(e)
    }
  }

  private fun receive(msg: String) {
    println("ClientThreadImp 客户端发送过来的信息: $msg")
    when {
      // Checked before clientId is needed, so registration works while the id is still null; a
      // second Register line replaces the id.
      msg.startsWith("Register") -> registerEvent(msg)
      else -> {
        clientId?.also {
          dispatchEvent(it, msg)
        } ?: logE("ClientThreadImp 未传入身份标识 clientId ，忽略事件：$msg")
      }
    }
  }

  /**
   * 用户注册
   */
  private fun registerEvent(msg: String) {
    // For example "Register  A12 " gives "A12"; a bare "Register" gives a blank id and is only
    // logged.
    val newId = msg.replaceFirst("Register", "").trim()
    if (newId.isBlank()) {
      logE("ClientThreadImp 用户注册，但未传入身份标识 clientId")
    } else {
      clientId = newId
      // The acknowledgement is written before the callback runs, so the client gets it before any
      // message the callback sends.
      send("Register")
      callback?.register(newId, this)
    }
  }

  override fun send(event: String, data: String) {
    try {
      // Event and data are joined without a separator, so send("HeartBeat") writes
      // "HeartBeat\r\n".
      outputStream?.write((event + data + "\r\n").toByteArray())
      outputStream?.flush()
    } catch (e: Exception) {
      e.printStackTrace()
      onCatch(e)
    }
  }

  private fun onCatch(e: Exception) {
    clientId?.also { id ->
      callback?.disconnect(id)
    }
    close(true)
  }

  /**
   * 关闭连接
   *
   * @param isCatch true=异常断开连接, false=主动断开
   */
  override fun close(isCatch: Boolean) {
    try {
      inputStream?.close()
      outputStream?.close()
      socket?.close()
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      // The finally block clears state even if a close throws, and a null clientId keeps a later
      // onCatch from reporting the same id twice.
      clientId = null
      inputStream = null
      outputStream = null
      socket = null
    }
  }

  /**
   * Tried in order: exact "HeartBeat", then the "ReportAnswer" prefix, then exact "RestoreTask";
   * any other line is ignored.
   */
  private fun dispatchEvent(id: String, msg: String) {
    if (parseHeartBeat(id, msg)) {
      return
    }
    if (parseReportAnswer(id, msg)) {
      return
    }
    parseRestoreTask(id, msg)
  }

  /**
   * 心跳
   */
  private fun parseHeartBeat(id: String, msg: String): Boolean {
    return if (msg == "HeartBeat") {
      callback?.updateActive(id, this)
      send("HeartBeat")
      true
    } else {
      false
    }
  }

  /**
   * 提交答案
   */
  private fun parseReportAnswer(id: String, msg: String): Boolean {
    return if (msg.startsWith("ReportAnswer")) {
      val answerString = msg
          .replaceFirst("ReportAnswer", "")
          .trim()
      val answerMap = answerString.toAnswerMap()
      // An empty parsed map is not reported, but the line still counts as handled.
      if (answerMap.isNotEmpty()) {
        callback?.reportAnswer(id, answerMap)
      }
      true
    } else {
      false
    }
  }

  /**
   * client 请求恢复任务
   */
  private fun parseRestoreTask(id: String, msg: String): Boolean {
    return if (msg == "RestoreTask") {
      callback?.clientRequestRestoreTask(id, this)
      true
    } else {
      false
    }
  }
}
