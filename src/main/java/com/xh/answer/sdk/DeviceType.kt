/*
 * Enumerates the two hardware kinds, ZK44 and LAN, as plain constants.
 */
package com.xh.answer.sdk

/**
 * 设备类型
 */
enum class DeviceType {
    ZK44, LAN
}
