/*
 * Owner of a flow collection, carried by FlowAbortException so that the owner can tell its own
 * abort from another's.
 */
package unnamed;

public interface FlowOwner {
}
