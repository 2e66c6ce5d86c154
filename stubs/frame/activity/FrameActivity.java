// Stand-in for the maker's unpublished `frame` library (frame.activity.FrameActivity).
package frame.activity;

import com.xh.common.base.BaseActivity;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * Base screen without a presenter: the app's BaseActivity (which the app's views cast their screen
 * to) shows getLayoutResId(), calls initView(), reports network changes to netWorkChange(), hands
 * ContextMessage messages to onMsgEvent(), lets back-press interceptors go first and calls
 * onMyDestroy() when it is destroyed.
 */
public abstract class FrameActivity extends BaseActivity<Object, XhBasePresenter<Object>> {

    public abstract int getLayoutResId();

    @Override
    public XhBasePresenter<Object> initPresenter() {
        return null;
    }

    /** Finds and sets up the views once the layout is set. */
    @Override
    public void initView() {
    }

    /** Called with the network state when it changes; netType is a ConnectivityManager type, -1 without network. */
    @Override
    protected void netWorkChange(boolean isNetWorkAvailable, int netType) {
    }
}
