/*
 * Fixed LAN port and timings in milliseconds: heartbeat every 10 000, inactivity limit 30 000,
 * reconnect every 5 000.
 */
package com.xh.answer.lan.common

object LanConstants {

    const val LAN_SERVER_PORT = 8091
    const val HEARTBEAT_INTERVAL = 10 * 1000L
    const val MAX_INACTIVE_DURATION = 3 * HEARTBEAT_INTERVAL
    const val RECONNECTION_INTERVAL = HEARTBEAT_INTERVAL / 2

}
