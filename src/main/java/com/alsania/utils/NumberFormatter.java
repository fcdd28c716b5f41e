package com.alsania.utils;

import app.common.TextFormatter;

/**
 * TextFormatter under the name its callers use.
 */
public class NumberFormatter extends TextFormatter {
}
