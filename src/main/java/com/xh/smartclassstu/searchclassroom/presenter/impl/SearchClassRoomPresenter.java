/*
 * Drives the classroom search screen: it validates and encodes the search text, keeps paging
 * state, forwards requests to a model it creates for itself, and relays results to the view. A
 * first-page query resets the page to 0 and re-encodes the current text. A next-page query reuses
 * the stored text and increments the page, unless the server reported the last page. executeTag is
 * set when a query is sent and cleared by whichever callback ends it, so only one search runs at a
 * time.
 */
package com.xh.smartclassstu.searchclassroom.presenter.impl;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.xh.comm.utils.VerticalImageSpan;
import com.xh.common.base.XHApplication;
import com.xh.common.log.ZhLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.ClassRoomListResponseBean;
import com.xh.smartclassstu.searchclassroom.model.ISearchClassRoomModel;
import com.xh.smartclassstu.searchclassroom.model.impl.SearchClassRoomModel;
import com.xh.smartclassstu.searchclassroom.presenter.ISearchClassRoomPresenter;
import com.xh.smartclassstu.searchclassroom.ui.ISearchClassRoomView;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchClassRoomPresenter extends XhBasePresenter<ISearchClassRoomView> implements ISearchClassRoomPresenter {
    private static final int SIZE = 20;
    private ISearchClassRoomView searchClassRoomView;
    private ISearchClassRoomModel searchClassRoomModel;
    /**
     * Zero-based page number of the most recent search request.
     */
    private int defaultPage = 0;
    private boolean executeTag = false;//防止连续搜索
    /**
     * Copied from the server's isLast flag on each successful response that has data; while true,
     * next-page requests are dropped.
     */
    private boolean last = false;
    /**
     * URL-encoded search text saved on a first-page query and reused for every later page, so
     * scrolling keeps paging the original query even after the text box changes.
     */
    private String defaultFilterConent = "";

    public SearchClassRoomPresenter(ISearchClassRoomView searchClassRoomView) {
        this.searchClassRoomView = searchClassRoomView;
        this.searchClassRoomModel = new SearchClassRoomModel(this);
    }

    @Override
    public void queryClassRoom(boolean isFirstPage, int type) {
        // Order matters: the network check reports -1 even while a search is in flight, and no
        // paging state changes until all three checks pass.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            searchClassRoomView.callBackHasError(-1, "");//-1标识网络异常
            return;
        }
        if (executeTag) {
            ZhLog.log("上次搜索还没有执行执行完毕，请稍候重试...");
            return;
        }
        if (TextUtils.isEmpty(searchClassRoomView.getSearchContent().trim())) {
            searchClassRoomView.callBackHasError(-2, "");//-2标识搜索为空
            return;
        }
        if (isFirstPage) {//刷新重置参数
            defaultPage = 0;
            try {
                defaultFilterConent = URLEncoder.encode(searchClassRoomView.getSearchContent().trim(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            if (last) {
                ZhLog.log("last为true，没有数据要加载了");
                return;
            } else {
                // Incremented before the request and rolled back on error, so a failed page is
                // requested again on the next scroll.
                defaultPage++;
            }
        }
        executeTag = true;
        searchClassRoomModel.queryClassRoom(defaultFilterConent, defaultPage, SIZE, type);
    }

    @Override
    public void callBackQueryClassRoomDetails(boolean isFirstPage, ClassRoomListResponseBean.ClassListResponseBean data) {
        executeTag = false;
        if (mViewIsNull()) {
            return;
        }
        searchClassRoomView.hideProgress();
        // With null data, last and the shown list stay as they were; only the progress is hidden.
        if (data != null) {
            last = data.isLast();
            searchClassRoomView.callBackQueryClassRoomDetails(isFirstPage, data.getPage());
        }
    }

    @Override
    public void callBackHasError(int errorCode, String errorMes) {
        // Only queryClassRoom sets executeTag, so a join failure with no search in flight leaves
        // the page alone. For example, if page 3 fails, defaultPage drops to 2 and the next scroll
        // asks for 3 again; a failed page 0 stays at 0.
        if (executeTag && defaultPage > 0) {
            defaultPage--;
        }
        // As on the success path, this is cleared before the view check so later queries are not
        // blocked.
        executeTag = false;
        if (mViewIsNull()) {
            return;
        }
        searchClassRoomView.hideProgress();
        searchClassRoomView.callBackHasError(errorCode, errorMes);
    }

    @Override
    public void applyJoinClassRoom(ClassRoomDetail classRoomDetail) {
        if (mViewIsNull()) {
            return;
        }
        // The result arrives later through applySuccess or callBackHasError, and both hide
        // progress again.
        searchClassRoomView.showProgress();
        searchClassRoomModel.applyJoinClassRoom(classRoomDetail);
    }

    @Override
    public void applySuccess(ClassRoomDetail classRoomDetail) {
        if (mViewIsNull()) {
            return;
        }
        searchClassRoomView.hideProgress();
        searchClassRoomView.applySuccess(classRoomDetail);
    }

    @Override
    public void updateClassListSchoolMode(Object data) {

    }

    /**
     * Callbacks return early when this is true, so no view method runs while the base presenter's
     * mView is null.
     */
    public boolean mViewIsNull() {
        return mView == null;
    }

    /**
     * Appends a space, replaces it with the drawable at its natural size through an image span,
     * and colors only the original text. For example, a 4-character hit gives a 5-character string
     * with the image on [4,5) and the color on [0,4).
     */
    public SpannableString setImageSpannableImage(String hit, int drawable, int color1) {
        SpannableString spannableString = new SpannableString(hit + " ");
        Drawable info_icon = XHApplication.getXhBaseApplication().getResources().getDrawable(drawable);
        info_icon.setBounds(0, 0, info_icon.getIntrinsicWidth(), info_icon.getIntrinsicHeight());
        VerticalImageSpan imageSpan = new VerticalImageSpan(info_icon);
        spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(color1), 0, hit.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
