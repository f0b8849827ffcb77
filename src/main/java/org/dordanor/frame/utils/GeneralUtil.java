package org.dordanor.frame.utils;

import android.app.Activity;

import java.util.Timer;
import java.util.TimerTask;

public class GeneralUtil {

    private static final long TIME_INTERVAL = 2000;
    private static boolean isExit = true;

    /**
     * The first press arms the exit and shows a toast. A second press within TIME_INTERVAL ms
     * finishes the activity and ends the process.
     */
    public static final void appExitByBackKey(Activity activity) {

        if (isExit) {
            isExit = false;
            ToastUtil.ToastShort(activity, "再按一次退出程序");
            Timer exitTimer = new Timer();
            exitTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // After 2000 ms the exit is disarmed again, so a later press only shows the
                    // toast. Cancelling the timer ends its thread.
                    isExit = true;
                    exitTimer.cancel();
                }
            }, TIME_INTERVAL);
        } else {
            activity.finish();
            System.exit(0);
        }
    }

}
