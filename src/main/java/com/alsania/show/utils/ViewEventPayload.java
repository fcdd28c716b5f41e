/*
 * An empty class with no fields or methods.
 */
package com.alsania.show.utils;

public class ViewEventPayload {
}
