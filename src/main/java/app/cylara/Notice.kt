/*
 * Mutable holder for one notice string, which can be replaced after construction.
 */
package app.cylara

internal class Notice(var notice: String)
