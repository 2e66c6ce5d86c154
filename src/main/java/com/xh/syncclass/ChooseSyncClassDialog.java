/*
 * A dialog that shows the sync classrooms held by ClassRoomGetSyncClassroomHelper in a vertical
 * RecyclerView with thin divider lines. It is centred, sized from the 320 and 260 dp dimensions,
 * has no head view, and reports cancel as disabled to its base class. The list is filled once when
 * the view is built. The dialog closes itself when the message event "close_choose_sync_classroom"
 * arrives.
 */
package com.xh.syncclass;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.desktophelper.ClassRoomGetSyncClassroomHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.util.Utils;

public class ChooseSyncClassDialog extends BaseDialogFragment implements View.OnClickListener {

    private RecyclerView recycleList;
    private ChooseClassroomAdapter phraseListAdapter;
    private LinearLayoutManager linearLayoutManager;

    @Override
    protected int getRootViewLayout() {
        return R.layout.choose_sync_classroom_layout;
    }

    @Override
    protected void initView() {
        // The divider is 1.5 thick in a semi-transparent grey, and no rows are skipped at the
        // start or end of the list.
        RecyclerViewDivider decoration = new RecyclerViewDivider.Builder(getActivity())
                .setOrientation(1)
                .setStyle(2)
                .setColor(Color.parseColor("#80D8D8D8"))
                .setStartSkipCount(0)
                .setEndSkipCount(0)
                .setSize(1.5f)
                .build();
        recycleList = generateFindViewById(R.id.recycleList);
        linearLayoutManager = new LinearLayoutManager(getContext());
        phraseListAdapter = new ChooseClassroomAdapter();
        // The adapter and layout manager are both attached before data is set, so the first
        // setNewData can lay out rows at once.
        recycleList.setAdapter(phraseListAdapter);
        recycleList.setLayoutManager(linearLayoutManager);
        recycleList.addItemDecoration(decoration);
        // The rows are the helper singleton's classroom list as it stands when initView runs.
        phraseListAdapter.setNewData(ClassRoomGetSyncClassroomHelper.getInstance().getSyncClassroomLists());
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_320);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_260);
    }

    @Override
    public void onClick(View v) {
        v.getId();
        // Clicks only reach the analytics click tracker; no view-specific action is taken here.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    public void onMsgEvent(String code, Object o) {
        // The base class handles every event first; this dialog adds only the close code.
        super.onMsgEvent(code, o);
        // Calling equals on code means code must not be null, or this line throws.
        if(code.equals("close_choose_sync_classroom")){
            // Dismissing while allowing state loss avoids an exception if the event arrives after
            // the host has saved its state.
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected void netWorkChange(boolean connected, int netCode) {

    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }
}
