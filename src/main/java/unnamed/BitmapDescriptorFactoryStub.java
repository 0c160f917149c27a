/*
 * Service side of the bitmap descriptor factory interface. Callers only read its code (0), just
 * before a factory binder is turned into a delegate.
 */
package unnamed;

public final class BitmapDescriptorFactoryStub {
    public static final int code = 0;

    private BitmapDescriptorFactoryStub() {
    }
}
