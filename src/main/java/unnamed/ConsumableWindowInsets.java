/*
 * Insets wrapper over a platform WindowInsets. The consume calls return new wrappers around the
 * platform's consumed copies, and stable insets are read once into an InsetValues cache that
 * setStableInsets can replace.
 */
package unnamed;

import android.view.WindowInsets;

public class ConsumableWindowInsets extends WindowInsetsBase {
    public InsetValues stableInsets = null;

    public ConsumableWindowInsets(WindowInsetsWrapper windowInsetsWrapper, WindowInsets windowInsets) {
        super(windowInsetsWrapper, windowInsets);
    }

    @Override
    public WindowInsetsWrapper consumeStableInsets() {
        // The platform consume call returns a new WindowInsets, so this wrapper and its
        // platformInsets stay unchanged.
        return WindowInsetsWrapper.fromPlatform(null, this.platformInsets.consumeStableInsets());
    }

    @Override
    public WindowInsetsWrapper consumeSystemWindowInsets() {
        return WindowInsetsWrapper.fromPlatform(null, this.platformInsets.consumeSystemWindowInsets());
    }

    @Override
    public final InsetValues getStableInsets() {
        // Built on first request. A value given to setStableInsets is returned instead, and
        // setting null makes the next call rebuild it from the platform.
        if (this.stableInsets == null) {
            this.stableInsets = InsetValues.of(this.platformInsets.getStableInsetLeft(), this.platformInsets.getStableInsetTop(), this.platformInsets.getStableInsetRight(), this.platformInsets.getStableInsetBottom());
        }
        return this.stableInsets;
    }

    @Override
    public boolean isConsumed() {
        return this.platformInsets.isConsumed();
    }

    @Override
    public void setStableInsets(InsetValues stableInsets) {
        this.stableInsets = stableInsets;
    }
}
