/*
 * Stand-in for the Flutter engine's method-call handler type (not served by any registry).
 */
package unnamed;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
