/*
 * A place query decoded by MultiTypeParcelCreator type 11: its text, or null when missing.
 */
package unnamed;

public final class PlaceQuery {
    public final String text;

    public PlaceQuery(String text) {
        this.text = text;
    }
}
