package unnamed;

/**
 * Listener notified when the Flutter UI starts or stops being displayed.
 */
public interface FlutterUiListener {
    /** Called when the Flutter UI is displayed. */
    void onFlutterUiDisplayed();

    /** Called when the Flutter UI is no longer displayed. */
    void onFlutterUiNoLongerDisplayed();
}
