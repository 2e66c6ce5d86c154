package com.xh.communits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xh.business_module.bean.ToolsSyncBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class OnSyncStatusHelperTest {

    @Test
    public void syncStateAndToolEventsReachListeners() {
        List<String> events = new ArrayList<>();
        OnSyncStatusHelper.OnSyncStatusListener listener = new OnSyncStatusHelper.OnSyncStatusListener() {
            @Override
            public void isSync(boolean isSync) {
                events.add("sync " + isSync);
            }

            @Override
            public void enterSyncWithRealInit(ToolsSyncBean bean) {
                events.add("init " + bean.getType());
            }

            @Override
            public void exitSyncWithDestroy(int type) {
                events.add("exit " + type);
            }
        };
        OnSyncStatusHelper helper = OnSyncStatusHelper.getInstance();
        helper.addSyncStatusListener(listener);
        helper.addSyncStatusListener(listener);

        helper.doSyncStatus(true, true);
        assertTrue(helper.isComment());
        helper.doEnterSyncWithRealInit(new ToolsSyncBean(800, 600, 13, "t"));
        helper.doSyncStatus(true);
        assertTrue(helper.isSync());
        assertFalse(helper.isComment());
        helper.doExitSyncWithDestroy(13);
        helper.doSyncStatus(false);
        assertTrue(helper.isNotSync());
        assertEquals(OnSyncStatusHelper.SynState.NOT_SYN, helper.getSynState());
        helper.removeSyncStatusListener(listener);
        helper.doSyncStatus(true);

        assertEquals("[sync true, init 13, sync true, exit 13, sync false]", events.toString());
        helper.doSyncStatus(false);
    }
}
