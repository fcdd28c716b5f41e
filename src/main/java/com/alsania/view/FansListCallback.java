package com.alsania.view;

/** What the army and fans panels ask of the dialog that holds them. */
public interface FansListCallback {
    void closeDialog();

    default void onUserClicked() {
    }
}
