package com.xh.answer.lan.server

/**
 * client callback
 */
interface IClientCallback {

  /**
   * 注册
   */
  fun register(clientId: String, clientThread: IClientThread)

  /**
   * 更新心跳时间
   */
  fun updateActive(clientId: String, clientThread: IClientThread)

  /**
   * 回答
   */
  fun reportAnswer(clientId: String, answerMap: Map<String, String>)

  /**
   * client 请求恢复任务
   */
  fun clientRequestRestoreTask(clientId: String, clientThread: IClientThread)

  /**
   * 断开连接
   */
  fun disconnect(clientId: String)
}
