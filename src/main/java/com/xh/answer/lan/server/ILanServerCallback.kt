package com.xh.answer.lan.server

/**
 * callback
 */
interface ILanServerCallback {

  /**
   * 连接事件
   */
  fun connect()

  /**
   * 断开事件
   */
  fun disconnect()

  /**
   * 允许的客户端连接
   */
  fun clientConnectByAllow(id: String)

  /**
   * 客户端连接被拒绝
   */
  fun clientConnectByBan(id: String)

  /**
   * 客户端断开连接
   */
  fun clientDisconnectByAllow(id: String)

  /**
   * 客户端请求写入信息
   */
  fun clientRequestWriteInfo(id: String)

  /**
   * 回答
   */
  fun onReportAnswer(clientId: String, answerMap: Map<String, String>?)
}
