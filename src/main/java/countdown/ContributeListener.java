/*
 * Callbacks a paged loader uses to report load progress and footer state.
 */
package countdown;

public interface ContributeListener {
    void onLoadStart();
    void onLoadFinish();
    void setFooterState(int state);
}
