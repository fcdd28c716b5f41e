package geometry

/**
 * A point of a path, with the value carried at it.
 */
class PathPoint(val x: Float, val y: Float, val value: Float)
