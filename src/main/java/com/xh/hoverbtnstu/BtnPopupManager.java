package com.xh.hoverbtnstu;

/**
 * The floating key column in use; refreshBtn applies its rules again after a state change.
 */
public class BtnPopupManager {
    private static final BtnPopupManager instance = new BtnPopupManager();
    private BtnLayout mBtnLayout;

    public static BtnPopupManager getInstance() {
        return instance;
    }

    /**
     * Package-private, so only BtnLayout sets or clears it.
     */
    void setBtnLayout(BtnLayout btnLayout) {
        mBtnLayout = btnLayout;
    }

    public void refreshBtn() {
        // With no column registered, refreshBtn does nothing.
        if (mBtnLayout != null) {
            mBtnLayout.refreshLayout();
        }
    }
}
