package com.xh.business_module.helper;

import com.xh.commbean.ClassRoomStuListBean;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 老师端课堂在线人数统计：在线学生列表与盒子在线学生 id。
 */
public class PersonStatisticsHelper {

    public interface OnlineChangedListener {
        void onChanged(CopyOnWriteArrayList<Integer> onlineUids, ArrayList<ClassRoomStuListBean> stuList);
    }

    private static final PersonStatisticsHelper instance = new PersonStatisticsHelper();

    public static PersonStatisticsHelper getInstance() {
        return instance;
    }

    private final ArrayList<ClassRoomStuListBean> onlineList = new ArrayList<>();
    private final CopyOnWriteArrayList<Integer> allBoxOnlineUser = new CopyOnWriteArrayList<>();
    private OnlineChangedListener onlineChangedListener;

    public void setOnlineChangedListener(OnlineChangedListener onlineChangedListener) {
        this.onlineChangedListener = onlineChangedListener;
    }

    public ArrayList<ClassRoomStuListBean> getOnlineList() {
        return new ArrayList<>(onlineList);
    }

    public CopyOnWriteArrayList<Integer> getAllBoxOnlineUser() {
        return allBoxOnlineUser;
    }

    public void clear() {
        onlineList.clear();
        allBoxOnlineUser.clear();
        onlineChangedListener = null;
    }
}
