package com.quanorix.www.answersdk.answertools.utils

import java.nio.ByteBuffer

/**
 * Buffers come zero-filled and big-endian, at position 0.
 */
object BufferUtils {

    /** a heap buffer, so callers may use array() */
    fun allocateByteBuffer(size: Int): ByteBuffer = ByteBuffer.allocate(size)
}
