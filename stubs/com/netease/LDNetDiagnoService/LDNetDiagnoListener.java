// Stand-in for the LDNetDiagnoService network diagnosis library (a source-only project, served by no registry): only the members the app calls.
package com.netease.LDNetDiagnoService;

public interface LDNetDiagnoListener {
    /** The whole log, on the main thread, once every host has been checked. */
    void OnNetDiagnoFinished(String log);

    /** One more line of the log, from the diagnosis thread. */
    void OnNetDiagnoUpdated(String log);

    /** cur of total hosts checked, from the diagnosis thread. */
    void OnNetDialogProgrss(int total, int cur);
}
