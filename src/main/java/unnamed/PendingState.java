/*
 * State that PendingOwner's routine keeps pending in its frame across a suspension; the owner
 * gives it its content.
 */
package unnamed;

public interface PendingState {
}
