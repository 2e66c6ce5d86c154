/*
 * Records microphone PCM through an IAudioProvider, encodes it to AMR-WB with MediaCodec and
 * writes the encoded frames to a file, reporting each 20 ms step to a FrameCallBack. setUp must
 * supply the provider before init, which sizes the buffers and prepares the provider and the
 * encoder. start then runs the loop on a single background thread. The loop feeds input until a
 * read returns a negative count, takes at most one output buffer per pass, and ends once the
 * end-of-stream flag comes back out of the encoder.
 */
package com.xh.microrecord.audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Log
import com.xh.microrecord.utils.file.CloseUtils
import java.io.BufferedOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 音频录制类
 */
class CwpAudioRecorder : ICwpRecorder, Runnable {
  companion object {
    const val TAG = "CwpAudioRecorder"
  }

  private lateinit var mAudioRecord: IAudioProvider
  //服务线程
  private val service: ExecutorService = Executors.newSingleThreadExecutor()
  //音频源
  private var audioSource: Int = 0
  //采样率
  private val sampleRateInHz: Int = 16000
  //当前麦克风音频波振幅
  private var mMaxAmplitude = 0
  //是否已在录制中
  private var isRecording: Boolean = false
  //每一帧采样长度
  private val samplePerFrame = sampleRateInHz * 20 / 1000
  //编码输出数据的缓存字节数组
  private lateinit var mBuf: ByteArray
  //比特率
  private var bitRate: Int = 0
  //编码器
  private lateinit var mMediaCodec: MediaCodec
  //回调接口
  private var frameCallBack: ICwpRecorder.FrameCallBack? = null
  //输出文件
  private var outputFilePath: String? = null
  //音频输入编码为short（2个字节）
  private val audioFormat = AudioFormat.ENCODING_PCM_16BIT
  //输入单声道
  private val channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO
  //最小缓冲区字节数
  private var mBufferSizeInBytes: Int = 0
  //音频数据
  private lateinit var buffer: ByteArray

  override fun init(
    audioSource: Int,
    bitRate: Int,
    outputFormat: Int,
    audioEncoder: Int,
    outputFile: String
  ) {
    this.audioSource = audioSource
    this.bitRate = bitRate
    this.outputFilePath = outputFile
    mBufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat)
    buffer = ByteArray(mBufferSizeInBytes)
    mBuf = ByteArray(samplePerFrame)
    // The order matters here: initAudioRecord uses the mBufferSizeInBytes computed above and the
    // provider given to setUp.
    initAudioRecord()
    initMediaCodec()
  }

  override fun setUp(audioRecord: IAudioProvider) {
    mAudioRecord = audioRecord
  }

  private fun initAudioRecord() {
    mAudioRecord.init(audioSource, sampleRateInHz, channelConfig, audioFormat, mBufferSizeInBytes)
  }

  private fun initMediaCodec() {
    try {
      mMediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_WB)
      val mediaFormat =
        MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_WB, sampleRateInHz, 1)
      //比特率
      mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
      //设置配置为编码
      mMediaCodec.configure(
        mediaFormat,
        null,
        null,
        MediaCodec.CONFIGURE_FLAG_ENCODE
      )
      mMediaCodec.start()
    } catch (e: IOException) {
      e.printStackTrace()
    }
  }

  override fun start() {
    service.execute(this)
  }

  private var inputEOS = false
  private var readEOF = false
  private val mInfo: MediaCodec.BufferInfo = MediaCodec.BufferInfo()
  /**
   * A reusable two-byte scratch array that calMaxAmplitude uses to turn each pair of bytes into
   * one sample.
   */
  private val shortBuffer: ByteArray = ByteArray(Short.SIZE_BYTES)

  //子线程
  override fun run() {
    isRecording = true
    val outputFile = File(outputFilePath)
    if (!outputFile.exists()) {
      try {
        outputFile.createNewFile()
      } catch (e: IOException) {
        e.printStackTrace()
        Log.e(TAG, "创建储存音频文件出错")
      }
    }
    var duration: Long = 0
    //最近一帧编码数据的副本
    var outBuf = mInfo.size.run { ByteArray(this) }
    synchronized(this) {
      var dos: DataOutputStream? = null
      try {
        dos = DataOutputStream(BufferedOutputStream(FileOutputStream(outputFile)))
        // FileOutputStream without append truncates the file, so the length is 0 here and the
        // AMR-WB header is written on every run.
        if (!outputFile.exists() || outputFile.length() == 0L) {
          dos.write("#!AMR-WB\n".toByteArray())
        }
        //未初始化时重新初始化
        if (mAudioRecord.state == AudioRecord.STATE_UNINITIALIZED) {
          initAudioRecord()
        }
        mAudioRecord.startRecording()
        while (true) {
          var writeBufSize = 0
          var writeBuf: ByteArray? = null
          var hasOutput = false
          // Repeats until one output buffer is taken or end of stream has been seen. When no
          // output is ready (a negative index), it simply polls again.
          while (!inputEOS) {
            while (!readEOF) {
              // The timeout is 0: if no input buffer is free, feeding stops for now and the loop
              // goes to look for output.
              val index = mMediaCodec.dequeueInputBuffer(0)
              if (index < 0) {
                break
              }
              var readBufSize = 0
              //填充buffer
              while (readBufSize < samplePerFrame) {
                // Each read writes after the bytes already read, so a short read is appended to,
                // not overwritten.
                val byteCount = mAudioRecord.read(buffer, readBufSize, samplePerFrame - readBufSize)
                if (byteCount < 0) {
                  // A negative read marks the end of input; the bytes already gathered are still
                  // queued, flagged as end of stream.
                  readEOF = true
                  break
                } else {
                  readBufSize += byteCount
                }
              }
              //计算音频大小
              calMaxAmplitude(buffer, readBufSize)
              mMediaCodec.getInputBuffer(index)!!.apply {
                put(buffer, 0, readBufSize)
              }
              //将最后一帧包含EOF
              mMediaCodec.queueInputBuffer(
                index, 0, readBufSize, 0,
                if (readEOF) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0
              )
            }
            val outIndex = mMediaCodec.dequeueOutputBuffer(mInfo, 0)
            if (outIndex < 0) continue
            mMediaCodec.getOutputBuffer(outIndex)!!.apply {
              get(mBuf, 0, mInfo.size)
            }
            mMediaCodec.releaseOutputBuffer(outIndex, false)
            // The encoder echoes the end-of-stream flag on its last output. This stops input
            // polling and, after this pass, ends the outer loop.
            if (mInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
              inputEOS = true
              Log.d(TAG, "inputEOS!!")
            }
            if (mInfo.size != 0) {
              if (outBuf.size != mInfo.size) {
                outBuf = mInfo.size.run { ByteArray(this) }
              }
              // Keeps a copy of the last non-empty frame, in case the end-of-stream pass carries
              // no data and a frame has to be written again.
              System.arraycopy(mBuf, 0, outBuf, 0, outBuf.size)
              writeBuf = mBuf
              writeBufSize = mInfo.size
            }
            hasOutput = true
            break
          }
          // Reached once end of stream has been seen and the inner loop no longer runs; this is
          // the normal exit.
          if (!hasOutput) break
          // 结束时按已写入的帧数判断：最后一帧为奇数帧则抛弃，
          // 否则在最后一次没有数据时补写上一帧
          val isEven = duration / 20 % 2 == 0L
          if (inputEOS) {
            if (isEven) {
              Log.e(TAG, " duration:" + duration + " 最后一帧为奇数，抛弃。")
              continue
            } else if (writeBuf == null) {
              Log.e(TAG, " duration:" + duration + " 再写入一帧")
              writeBuf = outBuf
              writeBufSize = outBuf.size
            }
          }
          if (writeBuf != null) {
            duration += 20  //20ms
            // The step is counted even when the callback asks to skip, so duration keeps advancing
            // while nothing is written.
            if (frameCallBack!!.onSkipFrame(duration)) {
              continue
            }
            frameCallBack!!.onRecordFrame(duration, mMaxAmplitude)
            dos.write(writeBuf, 0, writeBufSize)
          }
        }
      } catch (t: Throwable) {
        t.printStackTrace()
        // On any failure, this sets the end flag and stops the provider; the stream is still
        // closed in finally.
        inputEOS = true
        stop()
      } finally {
        CloseUtils.closeIO(dos)
      }
    }
  }

  /**
   * 计算实际的录音音量
   */
  private fun calMaxAmplitude(buffer: ByteArray, bufferReadResult: Int) {
    mMaxAmplitude = 0
    var i = 0
    // Steps two bytes per sample. The result is the largest signed sample value, so negative peaks
    // do not raise it.
    while (i < bufferReadResult) {
      shortBuffer[0] = buffer[i]
      shortBuffer[1] = buffer[i + 1]
      val mShort = byteToShort(shortBuffer)
      mMaxAmplitude = mMaxAmplitude.coerceAtLeast(mShort.toInt())
      i += 2
    }
  }

  private fun byteToShort(b: ByteArray): Short {
    // Little-endian: the low byte comes first and the sign comes from the high byte. Bytes 0x34,
    // 0x12 give 0x1234 (4660), and bytes 0x00, 0x80 give -32768.
    return (b[0].toInt() and 0x00FF or (b[1].toInt() shl 8 and 0xFF00))
      .toShort()
  }

  override fun stop() {
    // This only halts the provider; the run loop ends only once a read returns a negative count
    // and the encoder echoes end of stream.
    try {
      mAudioRecord.stop()
    } catch (e: IllegalStateException) {
      e.printStackTrace()
    }
  }

  override fun release() {
    mAudioRecord.release()
    // The provider is released before this lock is taken, but the encoder only after it, because
    // run holds this lock until its loop ends.
    synchronized(this) {
      isRecording = false
    }
    mMediaCodec.release()
    Log.e(TAG, "release")
  }

  override fun getMaxAmplitude(): Int {
    return mMaxAmplitude
  }

  override fun setFrameCallBack(frameCallBack: ICwpRecorder.FrameCallBack) {
    this.frameCallBack = frameCallBack
  }
}
