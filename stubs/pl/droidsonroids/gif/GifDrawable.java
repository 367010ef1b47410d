// Stand-in for android-gif-drawable's GifDrawable: its native GIF decoder can't load under
// Robolectric. It shows the GIF's first frame, decoded by BitmapFactory; start/stop only keep the
// running flag.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable implements Animatable {

    private boolean running;

    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * Goes back to the first frame, which is the only one shown.
     */
    public void reset() {
    }
}
