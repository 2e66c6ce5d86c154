/*
 * Gives fragments one fixed setup order in onCreateView: read arguments, create and attach the
 * presenter once, inflate the layout, run initView, then register for ContextMessage messages. The
 * message listener lives with the view and is removed in onDestroyView. The presenter lives with
 * the fragment and is detached in onDestroy. onResume and onHiddenChanged both report visibility
 * through onFragmentVisibleChange.
 */
package com.xh.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * Base of the fragments: reads the arguments, builds and attaches the presenter, inflates the
 * layout, then initView. While its view lives it receives ContextMessage messages in onMsgEvent.
 */
public abstract class BaseFragment<V, P extends XhBasePresenter<V>> extends Fragment {
    protected View mRootView;
    protected P presenter;
    private final ContextMessage.IMessageListener messageListener = this::onMsgEvent;

    protected abstract int layoutId();

    protected abstract void getBundleData();

    public abstract P initPresenter();

    protected abstract void initView();

    /**
     * A ContextMessage message for this fragment.
     */
    public void onMsgEvent(String action, Object obj) {
    }

    /**
     * The fragment was shown (true) or hidden (false).
     */
    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Runs before initPresenter, so the presenter can be built from the argument values.
        getBundleData();
        // Checked so that a view rebuilt on the same fragment instance, for example on return from
        // the back stack, reuses the attached presenter instead of attaching a second one.
        if (presenter == null) {
            presenter = initPresenter();
            if (presenter != null) {
                // The cast to V is unchecked because of erasure; a subclass that does not
                // implement V fails later, where the presenter uses the view.
                presenter.attach((V) this);
            }
        }
        mRootView = inflater.inflate(layoutId(), container, false);
        // Runs after mRootView is assigned, so initView may call generateFindViewById.
        initView();
        // Registered once per view. The matching removal in onDestroyView stops messages while a
        // fragment kept on the back stack has no view.
        ContextMessage.addMessageListener(messageListener);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment resumed while hidden reports nothing here; its later show arrives through
        // onHiddenChanged instead.
        if (!isHidden()) {
            onFragmentVisibleChange(true);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onFragmentVisibleChange(!hidden);
    }

    @Override
    public void onDestroyView() {
        ContextMessage.removeMessageListener(messageListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The presenter is detached here rather than in onDestroyView, matching its create-once
        // rule above. presenter stays null when initPresenter returned null.
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T generateFindViewById(int id) {
        // Before the first onCreateView mRootView is null and this throws NullPointerException.
        // The result is cast without a check, so a wrong T fails where it is used.
        return (T) mRootView.findViewById(id);
    }

    public void showProgress() {
        CommonDialogHelper.getInstance().showProgress();
    }

    public void hideProgress() {
        CommonDialogHelper.getInstance().hideProgress();
    }

    public void showToast(String msg) {
        ToastUtils.showShort(msg);
    }
}
