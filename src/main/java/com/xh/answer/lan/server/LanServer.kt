/*
 * Runs one process-wide TCP listener on port 8091 and forwards operator commands to
 * ClientManager.proxy. start launches a supervisor thread that blocks in connect's accept loop,
 * which hands each accepted socket to the proxy; when that loop ends, the supervisor checks every
 * 5 seconds and reopens the listener until stop clears isRunning. Command methods do not call the
 * proxy directly: execute queues a [type, value] pair, and one worker thread drains the queue
 * while dispatchTask casts each value back to the shape its caller packed.
 */
package com.xh.answer.lan.server

import com.xh.answer.lan.common.logD
import com.xh.answer.lan.common.logE
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/**
 * LanServer 对外调用入口
 */
object LanServer {

  /**
   * callback
   */
  private var mCallback: ILanServerCallback? = null

  /**
   * socket
   */
  private var mSocket: ServerSocket? = null

  /**
   * 是否执行
   */
  private val isRunning = AtomicBoolean(false)

  /**
   * 任务队列
   */
  private val mTaskQueue = LinkedBlockingQueue<Array<Any?>>()

  /**
   * 当前执行任务的线程个数
   */
  private val mCount = AtomicInteger(0)

  /**
   * 启动
   */
  @JvmStatic
  fun start(callback: ILanServerCallback? = null) {
    // An open socket or a still-running supervisor means an earlier start is in effect.
    if (isConnect()) {
      logE("请不要重复调用，如果需要请先调用 disconnect()")
      return
    }
    if (isRunning.get()) {
      logE("正在执行中")
      return
    }
    isRunning.set(true)
    mCallback = callback
    // connect blocks in accept until the socket fails or is closed; only then does this loop sleep
    // 5 s and reopen, and it exits once stop has cleared isRunning.
    thread {
      connect()
      while (isRunning.get()) {
        Thread.sleep(5000)
        if (!isConnect()) {
          connect(true)
        }
      }
    }
  }

  /**
   * withError changes only the log output.
   */
  private fun connect(withError: Boolean = false) {
    if (withError) {
      logE("异常终止，重新连接")
    }
    try {
      mSocket = ServerSocket(8091)
      mCallback?.connect()
      logD("LanServer 已启动 = ${mSocket?.inetAddress?.hostAddress}:${mSocket?.localPort}")
      printAddress()
      // The listener is set again each time the socket is reopened.
      ClientManager.proxy.setListener(mCallback)
      while (true) {
        // Once close has nulled mSocket the loop returns; closing the ServerSocket while accept is
        // blocked makes accept throw, which is handled by the catch block.
        mSocket?.also { socket ->
          val client = socket.accept()
          ClientManager.proxy.add(client)
        } ?: return
      }
    } catch (e: Exception) {
      e.printStackTrace()
      // On failure all proxy clients are closed and the disconnect callback fires, which leaves
      // isConnect false so the supervisor reopens the listener.
      close()
    }
  }

  private fun isConnect(): Boolean {
    // A null socket or a closed one both count as not connected.
    return mSocket != null && mSocket?.isClosed != true
  }

  private fun printAddress() {
    logD("")
    val addr = InetAddress.getLocalHost()
    logD("计算机名：" + addr.hostName)
    logD("IP地址：" + addr.hostAddress)
    val ip = addr.address // 获取字节组形式的IP地址
    logD("字节数组形式的IP：" + String(ip))
  }

  /**
   * 重置
   */
  @JvmStatic
  fun reset() {
    execute(ProxyTaskType.RESET)
  }

  /**
   * 停止
   */
  @JvmStatic
  fun stop() {
    // isRunning is cleared before close so the supervisor does not reopen the socket afterward.
    isRunning.set(false)
    close()
    logD("LanServer 已停止")
  }

  private fun close() {
    try {
      ClientManager.proxy.close()
      mSocket?.close()
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      // Runs even if closing threw, and nulling mSocket makes isConnect return false.
      mCallback?.disconnect()
      mSocket = null
    }
  }

  /**
   * 设置允许连接名单
   *
   * @param clientIds 名单
   */
  @JvmStatic
  fun setAllowConnect(clientIds: Set<String>) {
    execute(ProxyTaskType.SET_ALLOW_CONNECT, clientIds)
  }

  /**
   * 增加允许连接名单
   *
   * @param clientIds 名单
   */
  @JvmStatic
  fun addAllowConnect(clientIds: Set<String>) {
    execute(ProxyTaskType.ADD_ALLOW_CONNECT, clientIds)
  }

  @JvmStatic
  fun disableNewClientConnect() {

  }

  /**
   * 收集回答
   */
  @JvmStatic
  fun collectAnswer() {
    execute(ProxyTaskType.COLLECT_ANSWER)
  }

  /**
   * 设置绑定 app 首页名称
   */
  @JvmStatic
  fun setHomeName(homeName: String) {
    execute(ProxyTaskType.SET_HOME_NAME, homeName)
  }

  /**
   * 回到首页
   */
  @JvmStatic
  fun toHome() {
    execute(ProxyTaskType.TO_HOME)
  }

  /**
   * 发布竞答
   */
  @JvmStatic
  fun question(
    taskId: String,
    interactType: Int,
    pageTitle: String,
    questions: List<Array<String>>
  ) {
    // Packed as indices 0 to 3 (String, Int, String, list), the order the QUESTION branch reads
    // back.
    execute(
        ProxyTaskType.QUESTION,
        arrayListOf(taskId, interactType, pageTitle, questions)
    )
  }

  /**
   * 写入客户端用户信息
   */
  @JvmStatic
  fun writeUserInfo(deviceId: String, infoArray: Array<out String>?) {
    // Index 0 is the device id and index 1 the nullable array, as the WRITE_USER_INFO branch
    // expects.
    execute(
        ProxyTaskType.WRITE_USER_INFO,
        arrayListOf(deviceId, infoArray)
    )
  }

  /**
   * 关闭客户端 client
   */
  @JvmStatic
  fun closeClientById(clientIds: Set<String>) {
    execute(ProxyTaskType.CLOSE_CLIENT_BY_ID, clientIds)
  }

  /**
   * 关闭所有的客户端 client
   */
  @JvmStatic
  fun closeAllClient() {
    execute(ProxyTaskType.CLOSE_ALL_CLIENT)
  }

  /**
   * A worker starts only when mCount shows none running; it sleeps 100 ms before each poll and
   * exits when the queue is empty, so a later call starts a new one.
   */
  private fun execute(type: ProxyTaskType, value: Any? = null) {
    mTaskQueue.put(arrayOf(type, value))
    if (mCount.get() < 1) {
      mCount.incrementAndGet()
      thread {
        var state = true
        while (state) {
          Thread.sleep(100)
          state = nextTask()
        }
        mCount.decrementAndGet()
      }
    }
  }

  /**
   * 执行任务
   *
   * @return true=取到了任务，false=队列中已经没有任务
   */
  private fun nextTask(): Boolean {
    // Returns true for any polled non-empty array, even one that is dropped because its size is
    // not 2 or its first element is not a ProxyTaskType; false only when the queue is empty.
    return mTaskQueue.poll()?.takeIf { it.isNotEmpty() }?.also { array ->
      if (array.size == 2) {
        (array[0] as? ProxyTaskType)?.also { type ->
          dispatchTask(type, array[1])
        }
      }
    }?.let {
      true
    } ?: false
  }

  private fun dispatchTask(taskType: ProxyTaskType, value: Any?) {
    logD("执行任务：${taskType.description} data = $value")
    when (taskType) {
      ProxyTaskType.RESET -> {
        ClientManager.proxy.reset()
      }
      ProxyTaskType.SET_ALLOW_CONNECT -> {
        ClientManager.proxy.setAllowClientIds(value as Set<String>)
      }
      ProxyTaskType.ADD_ALLOW_CONNECT -> {
        ClientManager.proxy.addAllowClientIds(value as Set<String>)
      }
      ProxyTaskType.COLLECT_ANSWER -> {
        ClientManager.proxy.collectAnswer()
      }
      ProxyTaskType.SET_HOME_NAME -> {
        ClientManager.proxy.setHomeName("$value")
      }
      ProxyTaskType.TO_HOME -> {
        ClientManager.proxy.toHome()
      }
      ProxyTaskType.QUESTION -> {
        (value as? ArrayList<*>)?.also {
          // Lists shorter than expected are skipped instead of failing on an index.
          if (it.size >= 4) {
            ClientManager.proxy.question(
                it[0] as String,
                it[1] as Int,
                it[2] as String,
                it[3] as List<Array<String>>
            )
          }
        }
      }
      ProxyTaskType.WRITE_USER_INFO -> {
        (value as? ArrayList<*>)?.also {
          if (it.size >= 2) {
            ClientManager.proxy.writeUserInfo(
                it[0] as String,
                it[1] as Array<String>?
            )
          }
        }
      }
      ProxyTaskType.CLOSE_CLIENT_BY_ID -> {
        // Safe cast, so a value that is not a Set reaches close as null.
        ClientManager.proxy.close(value as? Set<String>)
      }
      ProxyTaskType.CLOSE_ALL_CLIENT -> {
        // The same no-argument close that LanServer.close uses on shutdown.
        ClientManager.proxy.close()
      }
    }
  }

}
