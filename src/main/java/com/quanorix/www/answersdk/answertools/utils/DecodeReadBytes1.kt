/*
 * Maps a File to its full contents, read into memory in one call.
 */
package com.quanorix.www.answersdk.answertools.utils

import io.reactivex.functions.Function

import java.io.File

object DecodeReadBytes1 : Function<File, ByteArray> {
    override fun apply(it: File): ByteArray {
        return it.readBytes()
    }
}
