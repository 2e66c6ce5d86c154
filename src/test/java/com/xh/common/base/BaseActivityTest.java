/*
 * Provides `Screen`, a minimal `BaseActivity` that other test classes reuse as a live host
 * activity, and tests three parts of the base activity. Those parts are `ContextMessage` delivery
 * across activities and threads, connectivity broadcasts, and view lookup with back handling.
 * `Screen` records every message and network change as a string, so the tests compare plain lists.
 * Activity state such as the current, second and top activity lives in
 * `AppManager`/`ContextMessage` and grows as each screen is set up.
 */
package com.xh.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.xh.common.util.ContextMessage;
import com.xh.xhcore.common.base.XhBasePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Inflates the platform's one-line list layout, whose `text1` view the lookup test finds. It
     * has no presenter and no view setup.
     */
    public static class Screen extends BaseActivity<Object, XhBasePresenter<Object>> {
        final List<String> messages = new ArrayList<>();
        final List<String> netChanges = new ArrayList<>();

        @Override
        public int getLayoutResId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public XhBasePresenter<Object> initPresenter() {
            return null;
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void netWorkChange(boolean isConnected, int netWorkType) {
            // Stored as "connected/type"; losing the network, for example, records "false/-1".
            netChanges.add(isConnected + "/" + netWorkType);
        }

        @Override
        public void onMsgEvent(String action, Object obj) {
            // Stored as "action=payload", so an empty-string payload shows as a trailing `=`.
            messages.add(action + "=" + obj);
        }
    }

    @Test
    public void messagesReachLiveScreensOnTheMainThreadAndNotDestroyedOnes() throws Exception {
        // The controller is kept so the first screen can later be driven through pause, stop and
        // destroy.
        ActivityController<Screen> first = Robolectric.buildActivity(Screen.class).setup();
        Screen second = Robolectric.buildActivity(Screen.class).setup().get();
        // The screen set up last becomes current, and the one before it is the second activity.
        assertSame(second, AppManager.getAppManager().currentActivity());
        assertSame(first.get(), ContextMessage.getSecondActivity());

        // Sent from the test thread while both screens are alive, so both record it.
        ContextMessage.sendMsg("enter_class_detail", 7);
        first.pause().stop().destroy();
        // This message is sent from a worker thread after the first screen is destroyed.
        Thread sender = new Thread(() -> ContextMessage.sendMsg("sign_close_handle_up", ""));
        sender.start();
        sender.join();
        // Right after the worker ends, the second screen still has only the first message:
        // delivery from another thread waits for the main looper.
        assertEquals(1, second.messages.size());
        shadowOf(Looper.getMainLooper()).idle();

        // Once the looper is drained, the destroyed screen has still not received the later
        // message, while the live one has both.
        assertEquals(List.of("enter_class_detail=7"), first.get().messages);
        assertEquals(List.of("enter_class_detail=7", "sign_close_handle_up="), second.messages);
        assertSame(second, ContextMessage.getTopActivity());
    }

    @Test
    public void connectivityChangesReachNetWorkChangeAndGuardActions() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        ConnectivityManager manager = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A fresh screen starts in the connected state.
        assertFalse(screen.getHasNoNetWorkStatus());

        // With no active network, the connectivity broadcast reports disconnection; idling
        // delivers it on the main thread.
        shadowOf(manager).setActiveNetworkInfo(null);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // `netWorkChange` receives a type of -1 when there is no network.
        assertEquals(List.of("false/-1"), screen.netChanges);
        assertTrue(screen.getHasNoNetWorkStatus());
        assertEquals("当前网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findsViewsOfItsLayoutAndOffersBackToInterpolatorsFirst() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // `text1` is the root of the inflated layout, so its parent is the content frame, and
        // `getContentView` returns that same frame.
        TextView text = screen.generateFindViewById(android.R.id.text1);
        assertSame(screen.findViewById(android.R.id.content), text.getParent());
        assertSame(text.getParent(), screen.getContentView());

        boolean[] popupOpen = {true};
        // Returning true consumes the back press. This interpolator does so once to close the
        // "popup" and then returns false.
        screen.addBackInterpolator(() -> {
            boolean wasOpen = popupOpen[0];
            popupOpen[0] = false;
            return wasOpen;
        });
        // The first back press is taken by the interpolator, so the screen stays open; the second
        // goes through to finish it.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
