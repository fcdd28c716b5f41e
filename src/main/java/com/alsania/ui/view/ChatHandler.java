/*
 * Empty subclass of the platform Handler that adds no behaviour of its own.
 */
package com.alsania.ui.view;

import android.os.Handler;

public class ChatHandler extends Handler {
}
