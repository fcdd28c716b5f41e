package app.nordara

/**
 * Posted when the seat apply list changed on the server; the open apply dialogs reload it.
 */
class SeatRefreshEvent
