/*
 * Works like the other DecodeReadBytes objects and returns every byte of the file.
 */
package com.quanorix.www.answersdk.answertools.utils

import io.reactivex.functions.Function

import java.io.File

object DecodeReadBytes4 : Function<File, ByteArray> {
    override fun apply(it: File): ByteArray {
        return it.readBytes()
    }
}
