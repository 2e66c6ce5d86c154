package com.xh.business_module.helper;

import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.manager.RelationManager;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 老师端课堂在线人数统计：在线学生列表与盒子在线学生 id。
 * Who is online comes from the classroom socket's join and leave messages; the online list is
 * the classroom's students (RelationManager) among them.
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

    public synchronized ArrayList<ClassRoomStuListBean> getOnlineList() {
        // Returns a copy, so callers can read it while update replaces the contents.
        return new ArrayList<>(onlineList);
    }

    public CopyOnWriteArrayList<Integer> getAllBoxOnlineUser() {
        return allBoxOnlineUser;
    }

    public void online(int userId) {
        // addIfAbsent keeps one entry per user even when join messages repeat.
        allBoxOnlineUser.addIfAbsent(userId);
        update();
    }

    public void offline(int userId) {
        // Integer.valueOf removes the value itself; remove(int) would treat it as an index.
        allBoxOnlineUser.remove(Integer.valueOf(userId));
        update();
    }

    /** Nobody is known to be online (the teacher's connection opened anew or closed). */
    public void offlineAll() {
        allBoxOnlineUser.clear();
        update();
    }

    /** Rebuilds the online list from the classroom's students and tells the listener. */
    public void update() {
        ArrayList<ClassRoomStuListBean> list = new ArrayList<>();
        for (ClassRoomStuListBean student : RelationManager.getInstance().getCurrentRelation()) {
            // Ids are stored as Integer, so the student id is cast to int to match them.
            if (allBoxOnlineUser.contains((int) student.getStuUserId())) {
                list.add(student);
            }
        }
        synchronized (this) {
            onlineList.clear();
            onlineList.addAll(list);
        }
        // The listener is read once, so a clear between the check and the call cannot leave a null
        // listener.
        OnlineChangedListener listener = onlineChangedListener;
        if (listener != null) {
            // The listener receives the live uid list and the freshly built list, not the copy
            // kept in onlineList.
            listener.onChanged(allBoxOnlineUser, list);
        }
    }

    public void clear() {
        synchronized (this) {
            onlineList.clear();
        }
        allBoxOnlineUser.clear();
        // The listener is dropped with no final notification.
        onlineChangedListener = null;
    }
}
