package com.xh.business_module.db;

/**
 * A voice phrase the teacher sent.
 */
public class PhraseInfo {
    /**
     * There are no setters, so both fields stay null until filled from outside.
     */
    private String voiceId;
    private String voiceUrl;

    public String getVoiceId() {
        return voiceId;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }
}
