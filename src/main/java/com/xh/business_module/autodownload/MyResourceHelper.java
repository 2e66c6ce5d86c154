/*
 * Builds a repeatable id: "audio_" plus the MD5 hex digest of the URL, with null treated as empty.
 */
package com.xh.business_module.autodownload;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * 音频任务没有资源id，以音频地址生成固定的资源id，作为查找和下载时的唯一标识
 */
public class MyResourceHelper {

    public static String mockAudioSourceId(String audioUrl) {
        return "audio_" + DigestUtils.md5Hex(audioUrl == null ? "" : audioUrl);
    }
}
