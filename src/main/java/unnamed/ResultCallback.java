/*
 * Callback that receives a result object together with a default result holder.
 */
package unnamed;

public interface ResultCallback {
    void onResult(Object result, ResultHolder defaultResult);
}
