package com.xh.signtip;

/**
 * The teacher's classroom voice during class: whether it is on, and whether the teacher turned it
 * off by hand.
 */
public class SignTeaVoiceManager {
    private static final SignTeaVoiceManager instance = new SignTeaVoiceManager();
    private boolean voiceOpen;
    private boolean closeByUser;

    public static SignTeaVoiceManager getInstance() {
        return instance;
    }

    public boolean isVoiceOpen() {
        return voiceOpen;
    }

    public boolean isCloseByUser() {
        return closeByUser;
    }

    /**
     * Both flags start false; starting clears closeByUser, so a new start forgets an earlier
     * manual close.
     */
    public void startVoice() {
        voiceOpen = true;
        closeByUser = false;
    }
}
