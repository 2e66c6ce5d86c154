/*
 * Keeps one TCP connection to a LAN server on port 8091 and a background thread that checks it
 * every 5 seconds and reconnects while running. connect() decides, from the stored IP and the
 * current state, whether to reconnect, resend the task restore or do nothing. Each attempt opens a
 * socket and starts a ReadMessage and a SendMessage thread on it. When either thread reports an
 * error for the current socket, onCatch() closes everything and reports the disconnect, and the
 * polling thread then reconnects. disconnect() stops the loop. The socket and thread fields are
 * changed both from the caller's thread and from the polling thread.
 */
package com.xh.answer.lan.client

import com.xh.answer.lan.common.logD
import com.xh.answer.lan.common.logE
import java.net.Socket
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread
import kotlin.jvm.JvmStatic

/**
 *   desc: Socket客户端，连接局域网内的TCP服务端
 */
object LanClient {

    /**
     * 服务端IP地址
     */
    private var mCurrServerIp: String? = null

    /**
     * Set by connect() when a polling loop starts and cleared only by disconnect(), so while it is
     * set no second loop is started.
     */
    private val isRunning = AtomicBoolean(false)

    /**
     * 轮询线程代数，只有最新启动的轮询线程继续运行
     */
    private val mGeneration = AtomicInteger(0)

    private var mSocket: Socket? = null
    private var mReadMessage: ReadMessage? = null
    private var mSendMessage: SendMessage? = null
    private var mCallback: ILanClientCallback? = null

    /**
     * 传入服务端IP，建立Socket
     *
     * @param serverIp: 服务端IP
     * @param clientId: 客户端ID
     * @param callback: 回调
     */
    @JvmStatic
    fun connect(serverIp: String, clientId: String, callback: ILanClientCallback? = null) {
        // A new IP is stored before the running check, so an already running loop finds
        // isConnect() false on its next tick and connects to the new address.
        if (serverIp != mCurrServerIp) {
            logD("IP地址不同，重新连接")
            close()
            mCallback = callback
            mCurrServerIp = serverIp
            if (isRunning.get()) {
                logE("正在执行中")
                return
            }
            isRunning.set(true)
        } else {
            // The same IP with a live socket only sends RestoreTask, and the callback is not
            // replaced in this case.
            if (isConnect()) {
                logE("已连接，恢复当前任务")
                // 已连接，恢复任务
                mSendMessage?.restoreTask()
                return
            }
            if (isRunning.get()) {
                logE("正在执行中")
                return
            }
            isRunning.set(true)
            mCallback = callback
            mCurrServerIp = serverIp
        }

        // Each loop keeps its number; if disconnect() and then connect() run while an old loop
        // sleeps, the count goes from 1 to 2 and the old loop exits on waking.
        val generation = mGeneration.incrementAndGet()
        thread {
            // If this first attempt fails, the loop retries at once, still with retry false, so
            // only later failures log.
            connect(false, clientId)
            // 第一次重连不打印异常日志，之后的重连才打印
            var retry = false
            while (isRunning.get() && generation == mGeneration.get()) {
                if (!isConnect()) {
                    connect(retry, clientId)
                    retry = true
                }
                Thread.sleep(5000)
            }
        }
    }

    private fun connect(retry: Boolean, clientId: String) {
        if (retry) {
            logE("异常终止，重新连接")
        }
        try {
            val socket = Socket(mCurrServerIp, 8091)
            mSocket = socket
            socket.tcpNoDelay = true
            // The lambda compares against the captured socket, so errors from threads of a
            // replaced socket cannot close the newer connection.
            mReadMessage = ReadMessage(socket, mCallback) {
                if (mSocket === socket) onCatch(it)
            }.apply {
                start()
            }
            mSendMessage = SendMessage(clientId, socket, mCallback) {
                if (mSocket === socket) onCatch(it)
            }.apply {
                start()
            }
            mCallback?.connect()
        } catch (e: Exception) {
            e.printStackTrace()
            // Each failed attempt also reports disconnect to the callback, which repeats every 5
            // seconds while the server is unreachable.
            onCatch(e)
        }
    }

    private fun isConnect(): Boolean {
        // isConnected stays true after a socket has connected even when the peer has gone, so
        // reconnection depends on close() setting mSocket to null.
        return mSocket?.isConnected == true
    }

    /**
     * 出现异常时，断链之后，自旋检测每五秒中，会重新链接
     */
    internal fun onCatch(e: Exception) {
        close()
        mCallback?.disconnect(e.message ?: "未知异常导致断开")
    }

    /**
     * 关闭Socket
     */
    private fun close() {
        // The finally block clears all three fields even if one close throws, so isConnect() turns
        // false and the loop reconnects.
        try {
            mReadMessage?.close()
            mSendMessage?.close()
            mSocket?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mReadMessage = null
            mSendMessage = null
            mSocket = null
        }
    }

    /**
     * 主动断开连接
     *
     */
    @JvmStatic
    fun disconnect() {
        logD("用户主动关闭")
        // The loop sees this after its current sleep of up to 5 seconds; no disconnect callback is
        // sent here.
        isRunning.set(false)
        close()
    }

    /**
     * 上报答案
     *
     * @param answerMap: 答案
     */
    @JvmStatic
    fun reportAnswer(answerMap: Map<String, String>) {
        mSendMessage?.reportAnswer(answerMap)
    }

}
