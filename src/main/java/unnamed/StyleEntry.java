/*
 * A style entry decoded by MultiTypeParcelCreator type 14: two ints and nested map options.
 */
package unnamed;

public final class StyleEntry {
    public final int first;
    public final int second;
    public final MapOptions mapOptions;

    public StyleEntry(int first, int second, MapOptions mapOptions) {
        this.first = first;
        this.second = second;
        this.mapOptions = mapOptions;
    }
}
