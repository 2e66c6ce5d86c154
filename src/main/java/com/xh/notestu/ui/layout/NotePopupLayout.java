/*
 * Builds the note editing popup from an inflated layout and splits its work among assist objects
 * for size and position, handwriting pages, the tool bar, the function buttons and a progress
 * indicator. init must run before show: it makes sure at least one note page exists, looks up the
 * child views and then builds the assists. The handwriting assist takes the size assist's content
 * rate and portrait flag, and the tool and button assists follow the handwriting pager's page
 * changes. show attaches the view to a parent and starts the handwriting and size assists. dismiss
 * detaches it only after the button assist's sync handling calls back, and the shared isShow and
 * parentView fields track that attachment.
 */
package com.xh.notestu.ui.layout;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.log.HLog;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.notestu.R;
import com.xh.notestu.data.bean.NoteBean;
import com.xh.notestu.ui.assist.HandleWriteAssist;
import com.xh.notestu.ui.assist.NoteBtnAssist;
import com.xh.notestu.ui.assist.NoteProcessAssist;
import com.xh.notestu.ui.assist.NoteSizePositionAssist;
import com.xh.notestu.ui.assist.NoteToolsAssist;
import com.xh.notestu.ui.listener.ILoadListener;
import com.xh.notestu.ui.view.EditPopupView;
import com.xh.notestu.ui.view.NoteIndicatorView;
import com.xh.notestu.viewmodel.NoteSaveViewModel;
import com.xh.tea.weiget.SmartHandWritingToolView;

import frame.utils.ViewUtil;
import frame.view.check.CheckImageView;
import frame.view.check.CheckTextView;

import java.util.List;

public class NotePopupLayout {

    private static final String TAG = "NotePopupLayout";

    private EditPopupView contentView;
    private RelativeLayout rlEditMain;
    private ViewPagerSlide vpHandleWrite;
    private NoteIndicatorView nivIndicator;
    private ImageView touchView;
    private SmartHandWritingToolView mHandWritingToolsView;
    private CheckTextView ctvSend;
    private CheckImageView civScreenSwitch, civSync, civClear;
    private ImageView ivClose;
    private ImageView ivThumb;
    private NoteSizePositionAssist mNoteSizePositionAssist;
    private HandleWriteAssist mHandleWriteAssist;
    private NoteToolsAssist mNoteToolsAssist;
    private NoteBtnAssist mNoteBtnAssist;
    private ViewGroup parentView;
    private NoteProcessAssist mNoteProcessAssist;
    private boolean isShow;

    //加载回调
    private ILoadListener mLoadListener = show ->   {
        // The lambda is created with the object, before initView builds mNoteProcessAssist, so
        // load callbacks that arrive before init are ignored.
        if (mNoteProcessAssist != null) {
            if (show)   {
                mNoteProcessAssist.showProgress();
            }else{
                mNoteProcessAssist.hideProgress();
            }
        }
    };

    //region getter setter
    public View getContentView() {
        return contentView;
    }
    //endregion

    //region public
    public void init(Activity activity) {

        // The layout is inflated with no root, so contentView has no parent until show adds it;
        // the cast requires the layout's root to be an EditPopupView.
        contentView = (EditPopupView) LayoutInflater.from(activity).inflate(R.layout.note_edit_popup_layout, null);
        //1.设置配置
        initConfig();
        //2.查找控件
        findView();
        //3.初始化加载
        initView();
    }

    /**
     * Before init every assist is null and nothing happens; this resets the assists but neither
     * detaches contentView nor clears isShow.
     */
    public void clearAll()  {
        if (mNoteSizePositionAssist != null) {
            mNoteSizePositionAssist.clearAll();
        }
        if (mHandleWriteAssist != null) {
            mHandleWriteAssist.clearAll();
        }
        if (mNoteToolsAssist != null)   {
            mNoteToolsAssist.clearAll();
        }
        if (mNoteProcessAssist != null)  {
            mNoteProcessAssist.hideProgress();
        }
        if (mNoteBtnAssist != null) {
            mNoteBtnAssist.clearAll();
        }
    }

    public void show(ViewGroup parentView) {

        // A call before init, or with no container, does nothing.
        if (contentView == null || parentView == null) {
            return;
        }

        //曾添加在一个容器中，移除
        if (contentView.getParent() != null)    {
            ((ViewGroup)contentView.getParent()).removeView(contentView);
        }

        // Kept so that dismiss knows which container to remove the popup from.
        this.parentView = parentView;

        //显示及初始化
        ViewUtil.addView(parentView, contentView, ViewUtil.ViewLevel.HIGH_2);
        isShow = true;
        //1.初始化主编辑区域
        if (mHandleWriteAssist != null) {
            // The handwriting area is shown first and the size and position assist second, in the
            // order the numbered steps give.
            mHandleWriteAssist.show();
        }
        //2.主编辑区域大小位置初始化
        if (mNoteSizePositionAssist != null) {
            mNoteSizePositionAssist.show();
        }

        // The screenshot tool is visible only when the sync state is NOT_SYN; this view is used
        // without a null check, so init must have found it.
        mHandWritingToolsView.setScreenshotVisibility(OnSyncStatusHelper.getInstance().getSynState() == OnSyncStatusHelper.SynState.NOT_SYN);
    }

    public boolean isShow() {
        return isShow;
    }

    public void dismiss()   {

        HLog.d(TAG, "dismiss: ");

        // When nothing is attached, or dismiss has already completed and set parentView to null,
        // the call returns early.
        if (parentView == null || contentView == null)  {
            return;
        }

        // Removal waits for the callback passed to handleSync(false, ...), so isShow stays true
        // until it runs; the fields are checked again because they can change before the callback
        // fires.
        mNoteBtnAssist.handleSync(false, () -> {
            if (parentView != null && contentView != null) {
                parentView.removeView(contentView);
                isShow = false;
                parentView = null;
            }
        });
    }
    //endregion

    //region private
    private void initConfig()   {
        //检查是否启动时新建一个页面
        List<NoteBean> beans = NoteSaveViewModel.getInstance().getNoteBeanList();
        // A null or empty list gets a new note at index 0, so the popup never opens without a
        // page.
        if (beans == null || beans.size() == 0)   {
            //新建一页
            NoteSaveViewModel.getInstance().addNewNote(0);
        }
    }

    private void findView() {
        rlEditMain = contentView.findViewById(R.id.rl_edit_main);
        vpHandleWrite = contentView.findViewById(R.id.vp_hand_writing_view);
        nivIndicator = contentView.findViewById(R.id.niv_indicator);
        touchView = contentView.findViewById(R.id.view_touch);
        ctvSend = contentView.findViewById(R.id.ctv_send);
        civScreenSwitch = contentView.findViewById(R.id.civ_screen_switch);
        civSync = contentView.findViewById(R.id.civ_sync);
        civClear = contentView.findViewById(R.id.civ_clear);
        ivClose = contentView.findViewById(R.id.iv_close);
        ivThumb = contentView.findViewById(R.id.iv_thumb);
        mHandWritingToolsView = contentView.findViewById(R.id.synchronous_handwriting_tools_view);
    }

    private void initView() {

        //0. 加载辅助加增工具
        mNoteProcessAssist = new NoteProcessAssist();

        //1.设置移动屏幕管理器
        mNoteSizePositionAssist = new NoteSizePositionAssist();
        // The same send, sync, close and screen-switch views are handed to this assist and also to
        // the button assist below.
        mNoteSizePositionAssist.init(contentView, rlEditMain, touchView, ctvSend, civSync, ivClose, civScreenSwitch);

        //2.设置手写
        mHandleWriteAssist = new HandleWriteAssist();
        mHandleWriteAssist.setLoadListener(mLoadListener);
        // Needs the size assist to be initialised first, because the default content rate and
        // portrait flag come from it.
        mHandleWriteAssist.init(rlEditMain, vpHandleWrite, nivIndicator,
                mNoteSizePositionAssist.getDefaultContentRate(),
                mNoteSizePositionAssist.isKeepPortrait());

        //3.设置工具条
        mNoteToolsAssist = new NoteToolsAssist(contentView, mHandWritingToolsView);

        //4.设置功能按钮区域
        mNoteBtnAssist = new NoteBtnAssist();
        mNoteBtnAssist.setLoadListener(mLoadListener);
        mNoteBtnAssist.init(ctvSend, civSync, civClear, ivClose, rlEditMain,vpHandleWrite, ivThumb);

        //5.监听手写区域的一些变化
        mHandleWriteAssist.addPageChangeListener(mNoteToolsAssist.getPageChangeListener());
        mHandleWriteAssist.addPageChangeListener(mNoteBtnAssist.getPageChangeListener());
    }
    //endregion

    //region listener
    public void setOnLayoutChangeListener(NoteSizePositionAssist.OnLayoutChangeListener listener) {
        // Before init the size assist is null and the listener is dropped without notice.
        if (mNoteSizePositionAssist != null) {
            mNoteSizePositionAssist.setOnLayoutChangeListener(listener);
        }
    }
    //endregion
}
