/*
 * Stand-in for the Flutter engine's method-call reply (not served by any registry): each call is
 * answered once, by one of these.
 */
package unnamed;

public interface MethodResult {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
