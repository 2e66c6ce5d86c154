/*
 * Shows the classroom search screen: a text box with a search-type selector, a four-column result
 * grid with pull-to-refresh, and a confirmation dialog for joining a classroom. First-page
 * searches come from the keyboard search action, a pull to refresh, or picking a type in the
 * popup. Scrolling that settles at the bottom asks the presenter for the next page, and the
 * presenter decides whether one is sent. Results and errors come back through the
 * ISearchClassRoomView methods, which stop the refresh indicator, fill or clear the adapter and
 * update the result count. Join requests arrive as an event carrying a ClassRoomDetail, are
 * confirmed in a dialog and are sent through the presenter.
 */
package com.xh.smartclassstu.searchclassroom.ui.impl;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.itemdecoration.SpaceItemDecoration;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.Utils;
import com.xh.common.widget.ClearEditText;
import com.xh.communits.RecycleViewCheckUnits;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.smartclassstu.R;
import com.xh.smartclassstu.adapter.SearchClassRoomAdapter;
import com.xh.smartclassstu.searchclassroom.layoutmanager.SearchGridLayoutManager;
import com.xh.smartclassstu.searchclassroom.presenter.impl.SearchClassRoomPresenter;
import com.xh.smartclassstu.searchclassroom.ui.ISearchClassRoomView;
import com.xh.smartclassstu.weiget.SearchClassRoomPopupWindow;
import com.xh.view.util.DisplayUtil;
import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.ArrayList;

public class SearchClassRoomActivity extends BaseActivity<ISearchClassRoomView, SearchClassRoomPresenter>
        implements ISearchClassRoomView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ClearEditText etSearchContent;
    private TextView tvShowResult;
    private TextView tvShowNoData;
    private ImageView ivPressBack;
    private SwipeRefreshLayout swipeSearch;
    private SearchClassRoomAdapter searchClassRoomAdapter;
    private RecyclerView recycleSearchList;
    private LinearLayout searchContainer;
    private TextView searchTypeTv;
    private SearchClassRoomPopupWindow searchPopup;
    private int defaultColor;
    private static final String SURE_TAG = "sure";

    @Override
    public int getLayoutResId() {
        return R.layout.student_search_class_room_activity;
    }

    @Override
    public void initView() {
        swipeSearch = (SwipeRefreshLayout) generateFindViewById(R.id.swipeSearch);
        swipeSearch.setOnRefreshListener(this);
        tvShowResult = (TextView) generateFindViewById(R.id.tvShowResult);
        tvShowNoData = (TextView) generateFindViewById(R.id.tvShowNoData);
        ivPressBack = (ImageView) generateFindViewById(R.id.ivPressBack);
        ivPressBack.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_press_back_icon));
        ivPressBack.setOnClickListener(this);
        searchClassRoomAdapter = new SearchClassRoomAdapter();
        recycleSearchList = (RecyclerView) generateFindViewById(R.id.recycleSearchList);
        recycleSearchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires once per scroll that settles at the bottom. The presenter drops repeat
                // triggers while a page is loading or after the last page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && RecycleViewCheckUnits.isSlideToBottom(recycleSearchList)) {
                    // Reads the type from the popup, so initPopup must have run first; it runs at
                    // the end of initView.
                    presenter.queryClassRoom(false, searchPopup.getType());
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        recycleSearchList.setLayoutManager(new SearchGridLayoutManager(this, 4));
        recycleSearchList.addItemDecoration(new SpaceItemDecoration(5, 5));
        recycleSearchList.setAdapter(searchClassRoomAdapter);
        etSearchContent = (ClearEditText) generateFindViewById(R.id.etSearchContent);
        etSearchContent.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // An empty search hides the count, the no-data text and the grid instead of
                // querying, so the presenter's empty-search error is not raised from this path.
                // Pull to refresh and type changes still go through the presenter's check.
                if (TextUtils.isEmpty(getSearchContent())) {
                    tvShowNoData.setVisibility(View.GONE);
                    tvShowResult.setVisibility(View.GONE);
                    recycleSearchList.setVisibility(View.GONE);
                } else {
                    // The indicator is turned on by hand because SwipeRefreshLayout shows it on
                    // its own only for a pull gesture; both result callbacks turn it off.
                    swipeSearch.setRefreshing(true);
                    presenter.queryClassRoom(true, searchPopup.getType());
                }
                // Returning true consumes the search action; other editor actions fall through to
                // default handling.
                return true;
            }
            return false;
        });

        searchContainer = (LinearLayout) generateFindViewById(R.id.searchContainer);
        searchTypeTv = (TextView) generateFindViewById(R.id.search_type_tv);

        defaultColor = ContextCompat.getColor(XhBaseApplication.getXhBaseApplication(), R.color.color_424242);
        // Initial selector label with the closed-state icon in the neutral color; the popup
        // listeners replace it later.
        searchTypeTv.setText(presenter.setImageSpannableImage("课堂名称", R.drawable.search_type_default, defaultColor));


        searchTypeTv.setOnClickListener(this);
        initPopup();
    }

    private void initPopup() {
        searchPopup = new SearchClassRoomPopupWindow(this);
        // Choosing a type updates the hint and starts a fresh first-page search with that type
        // right away.
        searchPopup.setOnTypeClickListener((type, name) -> {
            changHint(type);
            presenter.queryClassRoom(true, type);
        });
        // While the popup is open, the label shows the open icon in the menu text color. On
        // dismiss it returns to the default icon with the selected type's text.
        searchPopup.setOnShowListener(name -> {
            int color = ContextCompat.getColor(XhBaseApplication.getXhBaseApplication(), R.color.comm_btn_menu_text_color);
            SpannableString spannableString = presenter.setImageSpannableImage(name, R.drawable.search_type_open, color);
            searchTypeTv.setText(spannableString);
        });
        searchPopup.setOnDismissListener(() -> {
            int color = ContextCompat.getColor(XhBaseApplication.getXhBaseApplication(), R.color.color_424242);
            SpannableString spannableString = presenter.setImageSpannableImage(searchPopup.getSelectText(), R.drawable.search_type_default, color);
            searchTypeTv.setText(spannableString);
        });
    }

    /**
     * Maps type 0 to classroom name, 1 to teacher name, 2 to classroom ID, and 3 to the full name,
     * teacher or ID; any other value leaves an empty hint.
     */
    private void changHint(int type) {
        String hint = "";
        switch (type) {
            case 0:
                hint = "请输入课堂名称";
                break;
            case 1:
                hint = "请输入教师姓名";
                break;
            case 2:
                hint = "请输入课堂ID";
                break;
            case 3:
                hint = "请输入完整课堂名称、老师姓名、课堂ID";
                break;
        }
        etSearchContent.setHint(hint);
    }

    @Override
    public SearchClassRoomPresenter initPresenter() {
        return new SearchClassRoomPresenter(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivPressBack) {
            finish();
        } else if (v.getId() == R.id.search_type_tv) {
            // Offsets of -20dp horizontally and -10dp vertically are converted to pixels for this
            // screen.
            searchPopup.show(searchContainer, -DisplayUtil.dp2px(this, 20.0F), -DisplayUtil.dp2px(this, 10.0F));
        }
        // Every click, handled or not, is reported to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onMsgEvent(String msg, Object obj) {
        super.onMsgEvent(msg, obj);
        // The event object is cast to ClassRoomDetail, so senders of this message must pass one.
        // The join request goes out only when the second, confirm button is pressed.
        if (msg.equals("apply_into_classroom")) {
            ClassRoomDetail classRoomDetail = (ClassRoomDetail) obj;
            CommonDialogHelper.getInstance().setMsgContent("<font color='#333333'>确定申请加入该课堂吗?<font>").setFirstButtonText("取消").setTitle("")
                    .setSecButtonText("确定").setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                @Override
                public void firstButtonClick() {

                }

                @Override
                public void secButtonClick() {
                    presenter.applyJoinClassRoom(classRoomDetail);
                }


            }).show();
        } else if (msg.equals("schoolmode_student_update_classlist")) {//更新列表中我的课堂
            presenter.updateClassListSchoolMode(obj);
        }
    }

    @Override
    public void callBackQueryClassRoomDetails(boolean isFirstPage, ArrayList<ClassRoomDetail> list) {
        swipeSearch.setRefreshing(false);
        // The first item's server-side current time is handed to the adapter before the items are
        // added.
        if (!Utils.isListEmpty(list)) {//当前服务器时间
            searchClassRoomAdapter.setCurrentTimeMillions(list.get(0).getCurrentSystemTime());
        }
        if (list != null && list.size() > 0) {
            // A first page replaces the list and later pages append, so the count shows the
            // running total. For example, 20 items from page 0 and 12 from page 1 show 32.
            if (isFirstPage) {
                searchClassRoomAdapter.getData().clear();
            }
            searchClassRoomAdapter.addData(list);
            tvShowResult.setText("结果 " + searchClassRoomAdapter.getItemCount() + " 条");
            tvShowNoData.setVisibility(View.GONE);
            recycleSearchList.setVisibility(View.VISIBLE);
        } else {
            tvShowResult.setText("结果 " + 0 + " 条");
            searchClassRoomAdapter.getData().clear();
            tvShowNoData.setVisibility(View.VISIBLE);
            recycleSearchList.setVisibility(View.GONE);
        }
    }

    @Override
    public void applySuccess(ClassRoomDetail classRoomDetail) {
        // Passes the same ClassRoomDetail the confirm dialog sent to the adapter's updateApply.
        searchClassRoomAdapter.updateApply(classRoomDetail);
        showToast("申请成功");
    }

    @Override
    public void callBackHasError(int errorCode, String errorMes) {
        swipeSearch.setRefreshing(false);
        // The presenter's codes -1 (no network) and -2 (empty search) go to the same toast helper
        // as server and transport errors.
        HttpCallBackHandleHelper.getInstance().showErrorToast(errorCode, errorMes);
    }

    @Override
    protected void netWorkChange(boolean isNetWorkConnect, int workType) {

    }

    @Override
    public String getSearchContent() {
        // Trimmed text; the presenter trims it again and URL-encodes it for the request.
        return etSearchContent.getText().toString().trim();
    }

    @Override
    public void onRefresh() {
        presenter.queryClassRoom(true, searchPopup.getType());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-open popup so its window does not outlive the activity.
        if (searchPopup != null && searchPopup.isShowing()) {
            searchPopup.dismiss();
        }
    }

    @Override
    public boolean nativeStatusBarIsDark() {
        return false;
    }
}
