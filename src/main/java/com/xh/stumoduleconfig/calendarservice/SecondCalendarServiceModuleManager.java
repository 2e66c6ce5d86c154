/*
 * Lazily created singleton for the second calendar scheme. getSecondSchemeState builds a fresh
 * SchemeStateBean with status 1 on each call. The private forwarders pass countdown times and the
 * second-type switch to the held OnPlayerPauseTimeListener, but only while that field is non-null.
 */
package com.xh.stumoduleconfig.calendarservice;

import com.xh.business_module.arouter.QuickToolsStuStatusListener;
import com.xh.calendar_service.bean.SchemeStateBean;

public class SecondCalendarServiceModuleManager {

    private final String TAG = "SecondCalendarServiceModuleManager";

    /**
     * Marked volatile so that a thread seeing a non-null instance in the unlocked first check also
     * sees a fully built object, which double-checked locking needs.
     */
    private volatile static SecondCalendarServiceModuleManager instance;
    public static SecondCalendarServiceModuleManager getInstance(){
        if (instance == null){
            synchronized (SecondCalendarServiceModuleManager.class){
                // This second check runs under the lock because two threads can both pass the
                // outer null test; only the first to take the lock creates the instance.
                if (instance == null){
                    instance = new SecondCalendarServiceModuleManager();
                }
            }
        }
        return instance;
    }

    private SecondCalendarServiceModuleManager(){

    }

    /**
     * Held listener whose two callbacks, submit counts and submit rate, take no action, so any
     * reports it receives produce no effect here.
     */
    private QuickToolsStuStatusListener onQuickWriteStatusListener = new QuickToolsStuStatusListener() {
        @Override
        public void onSubmitNum(int submitNum, int correctNum, int submitRate, int totalNum, String data, int type) {

        }

        @Override
        public void onSubmitRate(int correctNum, int submitNum, int submitRate) {

        }
    };

    public void init(){

    }

    public void setOnPlayerPauseTimeListener(OnPlayerPauseTimeListener onPlayerPauseTimeListener) {

    }

    /**
     * Receiver for the two events the private forwarders below pass on: timeDown with the current
     * time value, and setSecondType with no arguments.
     */
    public interface OnPlayerPauseTimeListener {
        void timeDown(int currentTime);
        void setSecondType();
    }

    private OnPlayerPauseTimeListener onPlayerPauseTimeListener;

    private void doTimeDown(int currentTime) {
        // When the field is null the time value is discarded instead of causing a
        // NullPointerException.
        if (onPlayerPauseTimeListener != null) {
            onPlayerPauseTimeListener.timeDown(currentTime);
        }
    }

    private void setSecondType() {
        if (onPlayerPauseTimeListener != null) {
            onPlayerPauseTimeListener.setSecondType();
        }
    }

    /**
     *
     * @return 方案状态，状态固定为 1
     */
    public SchemeStateBean getSecondSchemeState() {
        // A new bean is built on every call, so a caller changing its copy does not affect later
        // results; the status is fixed at 1 whatever state this manager holds.
        SchemeStateBean schemeStateBean = new SchemeStateBean();
        schemeStateBean.setStatus(1);

        return schemeStateBean;
    }

    private void doQuickToolsPauseOrResume(int pauseType, String data, boolean isPause) {

    }

    public void showScheme(boolean show, String status, int errorCode) {

    }

    public void exitSyn() {

    }

    public void doQuickToolsStatus(int show, boolean pauseType) {

    }

    public void doSecondNextScheme(int pauseType) {

    }

    public void clearAll() {

    }

    public void initSyn() {

    }
}
