package com.xh.answer.lan.server

/**
 * client thread
 */
interface IClientThread {

  /**
   * 身份标识
   */
  val clientId: String?

  /**
   * 发送消息
   */
  fun send(event: String, data: String = "")

  /**
   * 关闭连接
   */
  fun close(isCatch: Boolean = false)
}
