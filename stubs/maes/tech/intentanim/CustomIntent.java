// Stand-in for the IntentAnimation library (maes.tech.intentanim), not served by any registry here:
// customType applies the named activity transition; the app only uses "fadein-to-fadeout".
package maes.tech.intentanim;

import android.app.Activity;
import android.content.Context;

public class CustomIntent {

    public static void customType(Context context, String animType) {
        // Other types do nothing here; the library animates them.
        if ("fadein-to-fadeout".equals(animType)) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
