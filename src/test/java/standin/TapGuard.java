package standin;

import com.xh.common.util.QuickClickCheckHelper;

import java.lang.reflect.Field;

/**
 * The app drops a tap that comes too soon after the last one (QuickClickCheckHelper, one for the
 * process). Robolectric starts each test's clock afresh but keeps that last tap, so tests that tap
 * put it back to "no tap yet" before and after they run.
 */
public final class TapGuard {
    private TapGuard() {
    }

    public static void reset() {
        try {
            Field last = QuickClickCheckHelper.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // Half of MIN_VALUE, so subtracting it from a clock reading cannot overflow as
            // MIN_VALUE would.
            last.setLong(QuickClickCheckHelper.getInstance(), Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
