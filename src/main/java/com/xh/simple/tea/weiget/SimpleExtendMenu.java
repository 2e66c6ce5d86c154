/*
 * Shows a popup menu of StringLevelItem rows next to the point where the user last pressed the
 * anchor view. The constructor installs a touch listener on that view to record the raw press
 * coordinates. setData builds the list once and installs a new multi-type adapter each time; the
 * adapter's click handler routes each row by item type to one of four listener interfaces. show
 * uses the stored point and the menu size to choose one of four screen quadrants.
 * setOtherPermission and updateSingleItem change an item's selected flag and refresh only that
 * row.
 */
package com.xh.simple.tea.weiget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaeger.recyclerviewdivider.RecyclerViewDivider;
import com.uilib.mentitem.Display;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.simple.tea.bean.StringLevelItem;
import com.xh.simple_module.R;

import java.util.List;

public class SimpleExtendMenu extends PopupWindow {

    /**
     * 设置popwindow居于pointX和pointY的左边上角坐标
     */
    private static final int ANCHORED_GRAVITY = Gravity.START | Gravity.TOP;
    /**
     * Item type values: each is registered with its own row layout in MoreAdapter and compared
     * against StringLevelItem.getItemType in the click handler.
     */
    public static final int TYPE_LEVEL_TITLE = 0; //大标题
    public static final int TYPE_LEVEL_OTHER = 1; //正常的分级目录
    public static final int TYPE_LEVEL_SORT_METHOD = 2; //排序方式
    public static final int TYPE_LEVEL_PERMISSION_SWITCH = 3; //权限选项
    public static final int TYPE_LEVEL_SINGLE_CORRECT = 4; //单题批改

    /**
     * Inflated content view; it stays null until the first setData call, so the RecyclerView and
     * its divider are set up only once.
     */
    private View mRootView;
    /**
     * Anchor view from the constructor; the press listener sits on it, and showAtLocation uses it
     * as the parent for the popup.
     */
    private View view;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Raw screen coordinates, written either by MenuTouchListener on ACTION_DOWN or by
     * show(Point).
     */
    private int clickX; //点击点的x坐标
    private int clickY; //点击点的y坐标
    /**
     * Sizes returned by Utils.getDimension in setData; they only steer placement in show, since
     * the window itself wraps its content.
     */
    private int menuWidth; //菜单的宽
    private int menuHeight; //菜单的高
    /**
     * 10dp in pixels, the gap kept between the press point and the menu's top or bottom edge.
     */
    private final int VERTICAL_OFFSET;
    private MoreAdapter mMoreAdapter;
    /**
     * Screen metrics; x is compared with clickX as the width and y with clickY as the height.
     */
    private Point screenPoint;
    private RecyclerView mRecyclerView;

    private OnItemSelectedListener mOnItemSelectedListener;
    private OnOtherPermissionSwitchListener mOnOtherPermissionSwitchListenerListener;
    private OnChangeSortMethodListener mChangeSortMethodListener;
    private OnSingleCorrectListener mSingleCorrectListener;

    /**
     * Unlike the other row types, rows that fire this callback leave the menu open, so
     * updateSingleItem can redraw them in place.
     */
    public SimpleExtendMenu setOnSingleCorrectListener(OnSingleCorrectListener listener) {
        this.mSingleCorrectListener = listener;
        return this;
    }

    public interface OnSingleCorrectListener {
        void onSingleCorrectAction(int pos);
    }

    /**
     * 当点击弹窗选项的监听
     *
     * @param listener listener
     * @return SimpleExtendMenu
     */
    public SimpleExtendMenu setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.mOnItemSelectedListener = listener;
        return this;
    }

    /**
     * 其他用户权限切换的监听
     *
     * @param listener listener
     * @return SimpleExtendMenu
     */
    public SimpleExtendMenu setOtherPermissionSwitch(OnOtherPermissionSwitchListener listener) {
        this.mOnOtherPermissionSwitchListenerListener = listener;
        return this;
    }

    /**
     * 改变排序方式的监听
     *
     * @param listener listener
     * @return SimpleExtendMenu
     */
    public SimpleExtendMenu setOnChangeSortMethodListener(OnChangeSortMethodListener listener) {
        this.mChangeSortMethodListener = listener;
        return this;
    }

    /**
     * 选项选中后的回调
     */
    public interface OnItemSelectedListener {

        /**
         * 获取position
         *
         * @param position positon
         */
        void itemSelected(int position);

        /**
         * 弹窗关闭
         */
        void onDialogDismiss();
    }

    /**
     * 显示成员权限切换的监听
     */
    public interface OnOtherPermissionSwitchListener {

        /**
         * 切换的权限
         *
         * @param position position
         * @param permission permission
         */
        void onOtherPermissionSwitch(int position, boolean permission);
    }

    /**
     * 改变排序方式的监听
     */
    public interface OnChangeSortMethodListener {

        /**
         * 改变排序方式的监听
         *
         * @param position position
         */
        void onChangeSortMethod(int position);
    }

    /**
     * 设置每一项的权限
     *
     * @param k      k
     * @param permission permission
     */
    public void setOtherPermission(int k, boolean permission) {
        // Matches on the item's own position key, not its adapter index, and updates only the
        // first match; with no adapter or no match nothing changes. For example, k = 10 finds the
        // row whose getPosition is 10, wherever it sits in the list.
        if (mMoreAdapter != null) {
            List<StringLevelItem> beanList = mMoreAdapter.getData();
            for (int i = 0; i < beanList.size(); i++) {
                StringLevelItem stringLevelItem = beanList.get(i);
                int key = stringLevelItem.getPosition();
                if (key == k) {
                    stringLevelItem.setSelect(permission);
                    mMoreAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public void updateSingleItem(int pos, boolean state) {
        // pos is an adapter index, unlike the key used by setOtherPermission; the null check skips
        // an index for which getItem returns no item.
        if (mMoreAdapter != null) {
            StringLevelItem item = mMoreAdapter.getItem(pos);
            if (item != null) {
                item.setSelect(state);
                mMoreAdapter.notifyItemChanged(pos);
            }
        }
    }

    public SimpleExtendMenu(Context context, View view) {
        super(context);
        this.mContext = context;
        // Touches outside the window dismiss it; a background drawable is set alongside so the
        // popup has a background while it is shown.
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        //记录按下位置，用于确定弹窗的显示位置
        view.setOnTouchListener(new MenuTouchListener());
        this.view = view;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 初始化偏移数据
        VERTICAL_OFFSET = Display.dip2px(context, 10);
        screenPoint = Display.getScreenMetrics(context);

    }

    /**
     * Can be called again with new data: the layout is inflated only on the first call, while the
     * sizes, dismiss listener and adapter are replaced on every call.
     */
    public SimpleExtendMenu setData(List<StringLevelItem> data, int menuWidth, int menuHeight) {
        if (mRootView == null) {
            mRootView = mLayoutInflater.inflate(R.layout.layout_total_correct_choice_list_type_popup_window, null);
            this.setContentView(mRootView);
            mRecyclerView = mRootView.findViewById(R.id.recycler_view_total_correct_choice);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.addItemDecoration(new RecyclerViewDivider.Builder(mContext).setOrientation(LinearLayoutManager.VERTICAL).setStyle(3).setColorRes(R.color.color_E4E4E4).setSize(1f).build());
        }

        this.menuWidth = Utils.getDimension(menuWidth);
        this.menuHeight = Utils.getDimension(menuHeight);
        // Every dismissal, whether from a click handler below or an outside touch, reports
        // onDialogDismiss to the item-selected listener.
        setOnDismissListener(() -> {
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onDialogDismiss();
            }
        });
        mMoreAdapter = new MoreAdapter(data);
        mMoreAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Rapid repeated taps are dropped before any item is looked up.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            StringLevelItem item = mMoreAdapter.getItem(position);
            if (item == null) {
                return;
            }
            int itemType = item.getItemType();
            if (itemType == TYPE_LEVEL_TITLE) {
                //标题
                return;
            }
            // Sort rows act like radio buttons: the tapped row's text id becomes the only selected
            // sort row, then the listener gets the adapter position.
            if (itemType == TYPE_LEVEL_SORT_METHOD) {
                //排序方式
                changeSortMethod(item.getTextStringId());
                if (mChangeSortMethodListener != null) {
                    mChangeSortMethodListener.onChangeSortMethod(position);
                }
                dismiss();
                return;
            }
            if (itemType == TYPE_LEVEL_OTHER) {
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.itemSelected(position);
                }
                dismiss();
                return;
            }
            // Passes the item's position key and its current selected flag unchanged; the flag is
            // not changed here, and setOtherPermission is what writes it.
            if (itemType == TYPE_LEVEL_PERMISSION_SWITCH) {
                if (mOnOtherPermissionSwitchListenerListener != null) {
                    mOnOtherPermissionSwitchListenerListener.onOtherPermissionSwitch(item.getPosition(), item.isSelect());
                }
                dismiss();
                return;
            }
            // Rows of this type do not call dismiss, so the menu stays open.
            if (itemType == TYPE_LEVEL_SINGLE_CORRECT) {
                if (mSingleCorrectListener != null) {
                    mSingleCorrectListener.onSingleCorrectAction(position);
                }
            }
        });

        mRecyclerView.setAdapter(mMoreAdapter);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // Clipping is off, so the popup may extend past the screen edges at the computed
        // coordinates.
        setClippingEnabled(false);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }


    /**
     * 显示窗口
     */
    public void show(Point pointF) {
        // Replaces the point recorded by the touch listener.
        this.clickX = pointF.x;
        this.clickY = pointF.y;
        show();
    }

    public void show() {
        // A second call while the menu is visible does nothing, so an open menu never jumps.
        if (isShowing()) {
            return;
        }
        // If clickX is at most half the screen width, the menu's left edge sits at clickX;
        // otherwise its right edge sits there, via clickX - menuWidth. The menu opens downward if
        // clickY + menuHeight fits on the screen, and upward otherwise. Example: on a 1080 x 1920
        // screen, a press at (800, 1800) with menuHeight 400 gives 800 > 540 and 2200 >= 1920, so
        // the menu opens bottom-right at (800 - menuWidth, 1400 - VERTICAL_OFFSET).
        if (clickX <= screenPoint.x / 2) {
            if (clickY + menuHeight < screenPoint.y) {
                //左上
                setAnimationStyle(com.uilib.headtoast.R.style.Animation_top_left);
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY + VERTICAL_OFFSET);
            } else {
                //左下
                setAnimationStyle(com.uilib.headtoast.R.style.Animation_bottom_left);
                showAtLocation(view, ANCHORED_GRAVITY, clickX, clickY - menuHeight - VERTICAL_OFFSET);
            }
        } else {
            if (clickY + menuHeight < screenPoint.y) {
                //右上
                setAnimationStyle(com.uilib.headtoast.R.style.Animation_top_right);
                showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth, clickY + VERTICAL_OFFSET);
            } else {
                //右下
                setAnimationStyle(com.uilib.headtoast.R.style.Animation_bottom_right);
                showAtLocation(view, ANCHORED_GRAVITY, clickX - menuWidth, clickY - menuHeight - VERTICAL_OFFSET);
            }
        }
    }

    /**
     * 切换排序方式
     */
    private void changeSortMethod(int tag) {
        if (mMoreAdapter != null) {
            List<StringLevelItem> dataList = mMoreAdapter.getData();
            // Each sort row is selected exactly when its text id equals tag, and rows of other
            // types keep their flags; the whole list is refreshed because the previously selected
            // sort row may sit anywhere.
            for (StringLevelItem item : dataList) {
                if (item.getItemType() == TYPE_LEVEL_SORT_METHOD) {
                    item.setSelect(item.getTextStringId() == tag);
                }
            }
            mMoreAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
    }


    /**
     * Records the raw press point on ACTION_DOWN and returns false, so the event is not consumed
     * and the anchor view still handles it normally.
     */
    class MenuTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                clickX = (int) motionEvent.getRawX();
                clickY = (int) motionEvent.getRawY();
            }
            return false;
        }
    }

    /**
     * Multi-type adapter: each item's getItemType selects both its row layout and the branch of
     * convert that binds it.
     */
    public class MoreAdapter extends BaseMultiItemQuickAdapter<StringLevelItem, BaseViewHolder> {

        public MoreAdapter(List<StringLevelItem> data) {
            super(data);
            addItemType(TYPE_LEVEL_TITLE, R.layout.layout_item_more_type_level_title);
            addItemType(TYPE_LEVEL_OTHER, R.layout.layout_item_more_type_level_common_content);
            addItemType(TYPE_LEVEL_SORT_METHOD, R.layout.layout_item_more_type_sort_method);
            addItemType(TYPE_LEVEL_PERMISSION_SWITCH, R.layout.layout_item_more_type_level_permission_switch);
            addItemType(TYPE_LEVEL_SINGLE_CORRECT, R.layout.layout_item_more_type_single_correct);
        }

        @Override
        protected void convert(BaseViewHolder holder, StringLevelItem stringLevelItem) {
            // Adapter position, used only in the single-correct branch to choose the icon and
            // label.
            int layoutPosition = holder.getAdapterPosition();
            boolean select = stringLevelItem.isSelect();
            int position = stringLevelItem.getPosition();
            boolean clickEnable = stringLevelItem.isClickEnable();
            // Rows with click disabled become non-clickable, and several branches below grey their
            // text in that case.
            holder.getConvertView().setClickable(clickEnable);

            int itemViewType = holder.getItemViewType();
            if (itemViewType == TYPE_LEVEL_TITLE) {
                holder.setText(R.id.tv_item_more_level_title, stringLevelItem.getTextStringId());
            } else if (itemViewType == TYPE_LEVEL_OTHER) {
                TextView textView = holder.getView(R.id.tv_item_more_level_content);
                textView.setText(stringLevelItem.getTextStringId());
                textView.setTextColor(Utils.getColor(clickEnable ? R.color.comm_btn_menu_text_color : R.color.color_999999));
            } else if (itemViewType == TYPE_LEVEL_SORT_METHOD) {
                TextView textView = holder.getView(R.id.tv_item_more_sort_content);
                textView.setText(stringLevelItem.getTextStringId());
                // The selected sort row is highlighted and shows its check image; unselected rows
                // use the darker grey, or the lighter grey when disabled.
                if (select) {
                    textView.setTextColor(Utils.getColor(R.color.comm_btn_menu_text_color));
                } else {
                    textView.setTextColor(Utils.getColor(clickEnable ? R.color.color_666666 : R.color.color_999999));
                }
                holder.setVisible(R.id.iv_item_more_sort_content, select);
            } else if (itemViewType == TYPE_LEVEL_PERMISSION_SWITCH) {
                TextView textView = holder.getView(R.id.tv_item_more_level_permission_switch);
                String desc = "";
                // The label comes from the item's position key rather than its text id: key 9
                // shows look_other_student_answer_switch, key 10 shows answer_score_switch, and
                // any other key leaves the text empty.
                if (position == 9) {
                    desc = Utils.getString(R.string.look_other_student_answer_switch);
                } else if (position == 10) {
                    desc = Utils.getString(R.string.answer_score_switch);
                }
                textView.setText(desc);
                textView.setTextColor(Utils.getColor(select ? R.color.comm_btn_menu_text_color : R.color.color_666666));
                SwitchCompat switchCompat = holder.getView(R.id.switch_item_more_level_permission_switch);
                // The switch is reset from the item's flag on every bind, so it always reflects
                // the data after notifyItemChanged.
                switchCompat.setChecked(select);
            } else if (itemViewType == TYPE_LEVEL_SINGLE_CORRECT) {
                ImageView statistics = holder.getView(R.id.iv_item_more_correct_content);
                TextView right = holder.getView(R.id.tv_item_more_correct_content);
                // Positions 0, 1 and 2 each get their own selector icon; when selected they show a
                // fixed label instead of the item's string, and when unselected the string from
                // getTextStringId.
                switch (layoutPosition) {
                    case 0:
                        right.setText(select ? "已收藏" : Utils.getString(stringLevelItem.getTextStringId()));
                        statistics.setBackgroundResource(R.drawable.single_correct_collect_selector);
                        break;
                    case 1:
                        right.setText(select ? "已点赞" : Utils.getString(stringLevelItem.getTextStringId()));
                        statistics.setBackgroundResource(R.drawable.single_correct_like_selector);
                        break;
                    case 2:
                        right.setText(select ? "已标记" : Utils.getString(stringLevelItem.getTextStringId()));
                        statistics.setBackgroundResource(R.drawable.single_correct_mark_selector);
                        break;
                }
                // The selected flag picks the state of the selector drawable set above.
                statistics.setSelected(select);
            }
        }
    }

}
