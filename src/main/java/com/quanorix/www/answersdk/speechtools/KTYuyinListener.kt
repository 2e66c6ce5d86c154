/*
 * Callback contract for speech audio: implementers receive the raw recording, converted files, raw
 * buffers, failure codes and analysis or evaluation results, all but the analysis callback tagged
 * with a device id.
 */
package com.quanorix.www.answersdk.speechtools

import java.io.File
import java.nio.ByteBuffer

import org.json.JSONObject

/**
 * 语音转换回调
 * 语音接口回调
 */
interface KTYuyinListener {

    /**
     * 录音原始文件
     */
    fun originalFile(deviceId: Int, oriFile: File)

    /**
     * 录音文件转换结果
     */
    fun convertedResult(deviceId: Int, file: File)

    /**
     * 转换FAIL
     */
    fun onFail(deviceId: Int, code: Int, msg: String)

    /**
     * 语音文件解析结果
     */
    fun onYuyinAnalysisSuccess(result : String)

    fun onYuyinEvaluationRes(result: JSONObject, deviceId: Int)

    fun originalIO(deviceId: Int, bf: ByteBuffer)
}
