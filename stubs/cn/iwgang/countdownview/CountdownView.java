// Stand-in for CountdownView (cn.iwgang, not served here), written from this app's callers: shows the
// time left as mm:ss, counting down each second; stop() pauses, restart() goes on from where it
// stopped, and the listener hears when it reaches zero.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A TextView showing mm:ss; the library's CountdownView is a plain View that draws its own digits.
 */
public class CountdownView extends TextView {

    private CountDownTimer timer;
    private long remainTime;
    private OnCountdownEndListener onCountdownEndListener;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long millisecond) {
        stop();
        remainTime = millisecond;
        show(millisecond);
        if (millisecond <= 0) {
            return;
        }
        timer = new CountDownTimer(millisecond, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainTime = millisUntilFinished;
                show(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                timer = null;
                remainTime = 0;
                show(0);
                if (onCountdownEndListener != null) {
                    onCountdownEndListener.onEnd(CountdownView.this);
                }
            }
        }.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void restart() {
        start(remainTime);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        onCountdownEndListener = listener;
    }

    private void show(long millis) {
        long seconds = (millis + 999) / 1000;
        setText(String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }
}
