package com.xh.business_module.desktophelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class UpClassStateHelperTest {

    @Test
    public void listenersHearEachChangeOfClassStateOnce() {
        List<UpClassStateHelper.UpClassState> heard = new ArrayList<>();
        UpClassStateHelper.OnUpClassStateListener listener = heard::add;
        UpClassStateHelper.addUpStateChangeListener(listener);

        UpClassStateHelper.setUpClassState(UpClassStateHelper.UpClassState.UP_CLASS);
        UpClassStateHelper.setUpClassState(UpClassStateHelper.UpClassState.UP_CLASS);
        assertTrue(UpClassStateHelper.isUpClass());
        UpClassStateHelper.setUpClassState(UpClassStateHelper.UpClassState.END_UP_CLASS);
        assertFalse(UpClassStateHelper.isUpClass());
        assertTrue(UpClassStateHelper.isEndUpClass());
        UpClassStateHelper.removeUpStateChangeListener(listener);
        UpClassStateHelper.setUpClassState(UpClassStateHelper.UpClassState.NOT_UP_CLASS);

        assertEquals(2, heard.size());
        assertEquals(UpClassStateHelper.UpClassState.END_UP_CLASS, heard.get(1));
    }
}
