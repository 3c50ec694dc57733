package com.lorrarel.www.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.lorrarel.www.model.Constant;

/**
 * 获取验证码按钮的倒计时
 * <p>
 * While it runs the button is disabled and shows the seconds left, one tick every
 * Constant.DELAYMILLIS; at the end, or on stop, the button is enabled again with its label.
 * The length is Constant.TIMECOUNT seconds unless setSec changes it. Safe to stop when not
 * started.
 */
public class TimerUtils {

    private Button button;
    /**
     * Seconds for the next start; a value of zero or less re-enables the button on the first tick.
     */
    private int sec = Constant.TIMECOUNT;
    private int count;
    private CharSequence label;
    private boolean running = false;
    /**
     * The main-looper Handler makes every tick run on the UI thread, which is the only thread
     * allowed to touch the button.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (count > 0) {
                button.setText(count + "秒");
                // With sec 60 the button shows "60秒" down to "1秒"; one more DELAYMILLIS later it
                // is enabled again, so the whole countdown lasts 60 delays.
                count--;
                handler.postDelayed(this, Constant.DELAYMILLIS);
            } else {
                stop();
            }
        }
    };

    public TimerUtils(Button button) {
        this.button = button;
    }

    /**
     * 设置倒计时秒数
     */
    public void setSec(int sec) {
        this.sec = sec;
    }

    public void start() {
        // Dropping a pending tick first keeps a second start from running two countdowns at once.
        handler.removeCallbacks(tick);
        if (!running) {
            // The label is kept only when not already counting, so a restart keeps the real one.
            label = button.getText();
            running = true;
        }
        count = sec;
        button.setEnabled(false);
        // The first tick runs at once, so the seconds show without waiting one delay.
        tick.run();
    }

    public void stop() {
        // Also removes the tick when the countdown ends by itself, because stop is called from
        // inside the tick.
        handler.removeCallbacks(tick);
        if (running) {
            running = false;
            button.setText(label);
            button.setEnabled(true);
        }
    }
}
