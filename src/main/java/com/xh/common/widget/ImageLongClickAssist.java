/*
 * Shows a floating menu at a touch point for a long-pressed image, offering download, micro-lesson
 * recording and a cache-clear reload depending on the flags passed in. Callers fill in the
 * recording context through the setters first. Those values are read only when the record item is
 * tapped, and are then handed to RecordManager along with the activity. Each call builds a new
 * menu, and clear drops the reference to it.
 */
package com.xh.common.widget;

import android.graphics.Point;

import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.menu.XhFloatMenu;
import com.xh.business_module.utils.SaveImageToAlbumUtil;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.ToastUtils;
import com.xh.microclass.RecordManager;

public class ImageLongClickAssist {

    private BaseActivity mActivity;
    private XhFloatMenu mFloatMenu;
    /**
     * Recording context: read only by the record branch of the menu listener, so it must be set
     * before the menu is tapped; fields left unset keep Java defaults (null or 0).
     */
    private String taskId;
    private int vpPosition;
    private int sourceFrom;
    private String memo;
    private long answerId;
    private int stuId;

    private final String TAG = "ImageLongClickAssist";

    public ImageLongClickAssist(BaseActivity activity) {
        mActivity = activity;
    }

    public void showFloatMenu(int x, int y, final int picWidth, final int picHeight, final String picPath, boolean showRecordLable, final IClearCacheAndReloadImageObserver clearObserver) {
        // A fresh menu is built on each call, so its listener captures this call's picture size,
        // path and observer.
        mFloatMenu = new XhFloatMenu(mActivity);
        mFloatMenu.setOnItemClickListener((o, position) -> {
            // Positions are tied to the item arrays below: 0 download, 1 record, 2 refresh. When
            // the record label is hidden, "刷新" sits at position 1 and is mapped to the refresh
            // case.
            switch (!showRecordLable && position == 1 ? 2 : position) {
                case 0:
                    SaveImageToAlbumUtil.savePicToLocal(picWidth, picHeight, picPath);
                    break;
                case 1:
                    // Recording is refused with a toast while a class is in progress, unless the
                    // role helper reports the YunKeTang app.
                    if (!RoleJudgmentHelper.getInstance().isYunKeTangApp() && UpClassStateHelper.isUpClass()) {
                        ToastUtils.showShortSafe("上课中无法创建微课");
                        return;
                    }
                    RecordManager.getInstance().startPicRecord(mActivity, "简答", taskId, vpPosition, memo, sourceFrom, answerId, stuId);
                    break;
                case 2:
                    if (clearObserver != null) {
                        clearObserver.onClearAndReload();
                    }
                    break;
            }
        });
        // The item list decides which positions exist: record appears only with showRecordLable,
        // and refresh only when an observer is given, so false plus an observer yields two items,
        // download and refresh.
        if (showRecordLable) {
            if (clearObserver == null) {
                mFloatMenu.items(new String[]{"下载", "录微课"});
            } else {
                mFloatMenu.items(new String[]{"下载", "录微课", "刷新"});
            }
        } else {
            if (clearObserver == null) {
                mFloatMenu.items(new String[]{"下载"});
            } else {
                mFloatMenu.items(new String[]{"下载", "刷新"});
            }
        }
        mFloatMenu.show(new Point(x, y));
    }

    public void clear() {
        mFloatMenu = null;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setPosition(int vpPosition) {
        this.vpPosition = vpPosition;
    }

    public int getVpPosition() {
        return vpPosition;
    }

    public void setSourceFrom(int sourceFrom) {
        this.sourceFrom = sourceFrom;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setAnswerId(long answerId) {
        this.answerId = answerId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getStuId() {
        return stuId;
    }

    public interface IClearCacheAndReloadImageObserver {

        void onClearAndReload();
    }
}
