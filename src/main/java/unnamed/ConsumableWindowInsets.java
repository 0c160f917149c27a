/*
 * Insets wrapper over a platform WindowInsets. The consume calls return new wrappers around the
 * platform's consumed copies, and stable insets are read once into an Insets cache that
 * setStableInsets can replace.
 */
package unnamed;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

public class ConsumableWindowInsets extends WindowInsetsBase {
    public Insets stableInsets = null;

    public ConsumableWindowInsets(WindowInsetsCompat windowInsetsWrapper, WindowInsets windowInsets) {
        super(windowInsetsWrapper, windowInsets);
    }

    @Override
    public WindowInsetsCompat consumeStableInsets() {
        // The platform consume call returns a new WindowInsets, so this wrapper and its
        // platformInsets stay unchanged.
        return WindowInsetsCompat.toWindowInsetsCompat(this.platformInsets.consumeStableInsets(), null);
    }

    @Override
    public WindowInsetsCompat consumeSystemWindowInsets() {
        return WindowInsetsCompat.toWindowInsetsCompat(this.platformInsets.consumeSystemWindowInsets(), null);
    }

    @Override
    public final Insets getStableInsets() {
        // Built on first request. A value given to setStableInsets is returned instead, and
        // setting null makes the next call rebuild it from the platform.
        if (this.stableInsets == null) {
            this.stableInsets = Insets.of(this.platformInsets.getStableInsetLeft(), this.platformInsets.getStableInsetTop(), this.platformInsets.getStableInsetRight(), this.platformInsets.getStableInsetBottom());
        }
        return this.stableInsets;
    }

    @Override
    public boolean isConsumed() {
        return this.platformInsets.isConsumed();
    }

    @Override
    public void setStableInsets(Insets stableInsets) {
        this.stableInsets = stableInsets;
    }
}
