/*
 * An empty class in the controller package, with no fields or methods.
 */
package controller;

public class RoomNoticeController {
}
