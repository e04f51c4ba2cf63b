/*
 * Declares a single callback that hands over a captured view as a Bitmap.
 */
package pelvania.Controller;

import android.graphics.Bitmap;

public interface EnxScreenShotObserver {
    void OnCapturedView(Bitmap screenShot);
}
