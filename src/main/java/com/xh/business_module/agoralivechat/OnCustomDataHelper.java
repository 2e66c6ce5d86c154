package com.xh.business_module.agoralivechat;

/**
 * 自采集的麦克风 PCM 数据
 */
public class OnCustomDataHelper {

    /**
     * Called on the recording thread; the buffer is only valid during the call.
     */
    public interface OnCustomDataListener {
        /**
         * @param read   本次读到的字节数，-1 表示没有读到
         * @param buffer 数据
         */
        void onData(int read, byte[] buffer);
    }
}
