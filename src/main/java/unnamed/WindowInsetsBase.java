/*
 * Base of the insets implementations behind a WindowInsetsCompat: it holds the wrapper it serves
 * and the platform WindowInsets it reads, and declares the consume and stable-insets calls that
 * each implementation answers from them.
 */
package unnamed;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

public abstract class WindowInsetsBase {
    public final WindowInsetsCompat wrapper;
    public final WindowInsets platformInsets;

    public WindowInsetsBase(WindowInsetsCompat wrapper, WindowInsets platformInsets) {
        this.wrapper = wrapper;
        this.platformInsets = platformInsets;
    }

    public abstract WindowInsetsCompat consumeStableInsets();

    public abstract WindowInsetsCompat consumeSystemWindowInsets();

    public abstract Insets getStableInsets();

    public abstract boolean isConsumed();

    public abstract void setStableInsets(Insets stableInsets);
}
