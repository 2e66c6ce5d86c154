/*
 * Echo package with KTEchoTag's content that, when built while the interface type is 46, replaces
 * the command code with 4.
 */
package com.quanorix.www.answersdk.answertools.entity

import com.quanorix.www.answersdk.usbtools.KTConnectHelper

/**
 * 回显指令（不带标签）：内容同 KTEchoTag，46 型接收器的命令码为 0x04（应答 0x84）
 */
class KTEcho : KTEchoTag() {
    init {
        if (KTConnectHelper.interfaceType == 46) {
            cmd = 4
        }
    }
}
