package com.alsania.view;

/** The popup dialog (BottomDialog) under the name that most of its callers use. */
public class PopupDialog extends BottomDialog {
}
