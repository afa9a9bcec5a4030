package standin;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for an ad network, which cannot run here: it shows a plain dialog marked as an
 * advertisement where the real ad would show.
 */
public class AdStandIn {
    public static void show(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Advertisement")
                .setMessage("An ad would show here.").setPositiveButton("Close", null).show();
    }
}
