/*
 * Lets registered listeners hold back a finish and then reports their combined verdict, possibly
 * later. One lazily created shared instance keeps the listener list. doFinish asks each listener
 * in registration order and gives each one a fresh callback to complete. Once every callback
 * handed out in that round has reported, OnInterceptFinishListener gets true only if all of them
 * reported true.
 */
package com.xh.common.listener;

import java.util.ArrayList;
import java.util.List;

public class MainFinishInterceptHelper {
    private static volatile MainFinishInterceptHelper instance=null;
    private List<OnFinishInterceptListener> onFinishInterceptList;

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static MainFinishInterceptHelper getInstance() {
        if (instance==null) {
            synchronized (MainFinishInterceptHelper.class) {
                if (instance == null) {
                    instance = new MainFinishInterceptHelper();
                }
            }
        }
        return instance;
    }


    private MainFinishInterceptHelper() {
    }

    public boolean doFinish(OnInterceptFinishListener interceptFinishListener) {
        if (onFinishInterceptList!=null) {
            // Iterates a snapshot, so listeners can add or remove registrations during the loop
            // without disturbing it.
            List<OnFinishInterceptListener> copyOnFinishInterceptList=new ArrayList(onFinishInterceptList);
            List<BaseBusinessFinishListener> onBusinessFinishListenerList=new ArrayList<>();
            for (OnFinishInterceptListener interceptListener : copyOnFinishInterceptList) {
                BaseBusinessFinishListener businessResultCallback=new BaseBusinessFinishListener() {
                    @Override
                    public void onBusinessResult(boolean isFinish) {
                        setOver(true);
                        setFinish(isFinish);

                        checkInterceptFinish(onBusinessFinishListenerList,interceptFinishListener);
                    }
                };
                // The callback joins the round's list before its listener runs, so a listener that
                // reports at once is already counted.
                onBusinessFinishListenerList.add(businessResultCallback);

                // The first listener that returns true ends the loop. Later listeners are not
                // asked, and the round holds only the callbacks up to and including that one.
                if (interceptListener.onFinishIntercept(businessResultCallback)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Example: callbacks A and B, where A reported true and B is still pending, so nothing is
     * sent. When B reports false, all callbacks are over and onInterceptResult(false) is called.
     */
    private void checkInterceptFinish(List<BaseBusinessFinishListener> onBusinessFinishListenerList, OnInterceptFinishListener interceptFinishListener) {
        boolean isOver=true;
        boolean isFinish=true;
        for (BaseBusinessFinishListener businessResultCallback : onBusinessFinishListenerList) {
            if(!businessResultCallback.isOver()){
                isOver=false;
                break;
            }
            if(!businessResultCallback.isFinish()){
                isFinish=false;
            }
        }

        if(isOver && interceptFinishListener!=null){
            interceptFinishListener.onInterceptResult(isFinish);
        }
    }

    public void addFinishIntercept( OnFinishInterceptListener listener) {
        // The list is created even when listener is null, and duplicates are detected with equals.
        if (onFinishInterceptList==null) {
            onFinishInterceptList=new ArrayList<>();
        }
        if (listener != null && !onFinishInterceptList.contains(listener)) {
            onFinishInterceptList.add(listener);
        }
    }

    public void removeFinishIntercept( OnFinishInterceptListener listener) {
        if (onFinishInterceptList!=null && listener != null) {
            onFinishInterceptList.remove(listener);
        }
    }

    public void clearListenerList(){
        // After this, doFinish returns false until a listener is added again.
        onFinishInterceptList =null;
    }



    public interface OnInterceptFinishListener{
        void onInterceptResult(boolean isFinish);
    }

    public interface OnFinishInterceptListener {
        boolean onFinishIntercept(BaseBusinessFinishListener baseBusinessFinishListener);
    }

    public static abstract class BaseBusinessFinishListener {
        private boolean isOver;
        private boolean isFinish;

        public abstract void onBusinessResult(boolean result);

        public boolean isOver() {
            return isOver;
        }

        public void setOver(boolean over) {
            isOver = over;
        }

        public boolean isFinish() {
            return isFinish;
        }

        public void setFinish(boolean finish) {
            isFinish = finish;
        }
    }
}
