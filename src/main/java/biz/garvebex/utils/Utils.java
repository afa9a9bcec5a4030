/*
 * Static helpers: a low-volume toast, a check of whether an item's category is open without
 * purchase, and an ad throttle whose last-shown time is kept in the static lastAds field.
 */
package biz.garvebex.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.widget.Toast;

import biz.garvebex.speakkhmer.MainActivity;

import java.util.Calendar;

public class Utils {
    static long lastAds = 0;

    public static void volumeAlert(Activity ac) {
        AudioManager am = (AudioManager) ac.getSystemService(Context.AUDIO_SERVICE);
        // Warns when the current music volume is below 4 steps.
        int volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        if(volume<4)
            Toast.makeText(ac,"Volume is too low! You may not hear clearly",Toast.LENGTH_SHORT).show();
    }

    /**
     * Categories 1, 2, 4, 9, 16, 17 and 18 are always open, and any other category needs a
     * purchase. The two overloads below check the same list.
     */
    public static boolean isAccessible(SpeechItem item, Boolean isPurchased) {
        return (item.catID == 1 || item.catID == 2 || item.catID == 4 || item.catID == 9
                || item.catID == 16 || item.catID == 17 || item.catID == 18 || isPurchased);
    }
    public static boolean isAccessible(SpeechItem item, MainActivity activity) {
        return (item.catID == 1 || item.catID == 2 || item.catID == 4 || item.catID == 9
                || item.catID == 16 || item.catID == 17 || item.catID == 18 || activity.isPurchased);
    }

    public static boolean shouldLoadAds(MainActivity activity) {
        Calendar currentDate = Calendar.getInstance();
        long time = currentDate.getTimeInMillis();
        boolean show = false;
        long diff  = time- lastAds;
        // Allows ads only when the user has not purchased and more than 300000 ms (5 minutes) have
        // passed. lastAds starts at 0, so the first call passes. After a pass at time t, a call at
        // t+200000 returns false.
        if(!activity.isPurchased && diff > 1000*60*5) {
            lastAds = time;
            show = true;
        }
        return show;
    }

    public static boolean isAccessible(int catID, MainActivity activity) {
        return (catID == 1 || catID == 2 || catID == 4 || catID == 9
                || catID == 16 || catID == 17 || catID == 18 || activity.isPurchased);
    }
}
