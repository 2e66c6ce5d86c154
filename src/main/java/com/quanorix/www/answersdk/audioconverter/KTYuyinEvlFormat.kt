/*
 * The audio formats a voice evaluation file can take; one is defined.
 */
package com.quanorix.www.answersdk.audioconverter

/**
 * 语音评测文件格式
 */
enum class KTYuyinEvlFormat {
    MP3_16K_16BIT_32kbits
}
