/*
 * Turns SVG-style path data into an android.graphics.Path and caches the result. writePathTo
 * splits the string at command letters and remembers the last letter. It passes each argument
 * chunk to applyCommand, which reads up to six numbers and calls the matching Path method.
 * currentPoint is shared by both methods and tracks the pen position for relative, H and V
 * commands. After the first build, later calls copy the cached path and do not parse the string
 * again.
 */
package app.vector

import android.graphics.Path
import java.util.StringTokenizer
import geometry.PathPoint

class PathParser(originValue: String) {
    private var cachedPath: Path? = null
    private var currentPoint = PathPoint(0.0f, 0.0f, 0.0f)

    /**
     * Commas become spaces so each argument chunk can be split on spaces alone, e.g. "10,20"
     * becomes "10 20".
     */
    private val pathData: String = if (originValue.contains(",")) {
        originValue.replace(",", " ")
    } else {
        originValue
    }

    /**
     * Numbers fill slots by position: x, y, controlX1, controlX, controlY1, controlY. Slots that
     * are not filled stay 0, and any number after the sixth is read but not used.
     */
    private fun applyCommand(currentPath: Path, command: String?, tokenizer: StringTokenizer) {
        var controlX: Float
        var controlY: Float
        var controlX1: Float
        var controlY1: Float
        var x: Float
        var y = 0.0f
        var pos = 0
        x = 0.0f
        controlY = 0.0f
        controlX = 0.0f
        controlX1 = 0.0f
        controlY1 = 0.0f
        // Reads up to six arguments; a malformed token stops the parsing
        try {
            while (tokenizer.hasMoreTokens()) {
                val rawToken = tokenizer.nextToken()
                if (rawToken.isEmpty()) continue
                if (pos == 0) x = rawToken.toFloat()
                if (pos == 1) y = rawToken.toFloat()
                if (pos == 2) controlX1 = rawToken.toFloat()
                if (pos == 3) controlX = rawToken.toFloat()
                if (pos == 4) controlY1 = rawToken.toFloat()
                if (pos == 5) controlY = rawToken.toFloat()
                pos++
            }
        } catch (e: Exception) {
        }
        // Starting from currentPoint lets relative moves and H or V continue from where the
        // previous chunk left the pen.
        var lastPoint = currentPoint
        if (command == "M") {
            currentPath.moveTo(x, y)
            lastPoint = PathPoint(x, y, 0.0f)
        } else if (command == "m") {
            currentPath.rMoveTo(x, y)
            lastPoint =
                PathPoint(lastPoint.x + x, lastPoint.y + y, 0.0f)
        }
        if (command == "L") {
            currentPath.lineTo(x, y)
            lastPoint = PathPoint(x, y, 0.0f)
        } else if (command == "l") {
            currentPath.rLineTo(x, y)
            lastPoint = PathPoint(lastPoint.x + x, lastPoint.y + y, 0.0f)
        }
        if (command == "C") {
            // The six slots map in order to the first control point, the second control point and
            // the end point, e.g. "C 1 2 3 4 5 6" ends at (5,6).
            currentPath.cubicTo(x, y, controlX1, controlX, controlY1, controlY)
        } else if (command == "c") {
            currentPath.rCubicTo(x, y, controlX1, controlX, controlY1, controlY)
        }
        if (command == "Q") {
            // Here (x, y) is the control point and (controlX1, controlX) is the end point.
            currentPath.quadTo(x, y, controlX1, controlX)
        } else if (command == "q") {
            currentPath.rQuadTo(x, y, controlX1, controlX)
        }
        if (command == "H") {
            // H has a single number, which lands in x, and keeps the tracked y, e.g. from (3,4) "H
            // 10" draws to (10,4).
            currentPath.lineTo(x, lastPoint.y)
            lastPoint = PathPoint(x, lastPoint.y, 0.0f)
        } else if (command == "h") {
            currentPath.rLineTo(x, 0.0f)
            lastPoint = PathPoint(lastPoint.x + x, lastPoint.y, 0.0f)
        }
        if (command == "V") {
            // V's single number also lands in x, e.g. from (3,4) "V 9" draws to (3,9).
            currentPath.lineTo(lastPoint.x, x)
            lastPoint = PathPoint(lastPoint.x, x, 0.0f)
        } else if (command == "v") {
            currentPath.rLineTo(0.0f, x)
            lastPoint = PathPoint(lastPoint.x, lastPoint.y + x, 0.0f)
        }
        currentPoint = lastPoint
        if (command == "Z") {
            currentPath.close()
        } else if (command == "z") {
            currentPath.close()
        }
    }

    fun writePathTo(toPath: Path) {
        // Once a path is cached, changes to currentPoint or a new call never trigger a reparse.
        if (cachedPath != null) {
            toPath.set(cachedPath)
            return
        }
        val path = Path()
        // The pen is reset to the origin so each parse starts from the same position.
        currentPoint = PathPoint(0.0f, 0.0f, 0.0f)
        var command: String? = ""
        // Returning delimiters keeps each letter as its own token, e.g. "M10 20L30 40" yields "M",
        // "10 20", "L", "30 40".
        val tokenizer = StringTokenizer(pathData, "MLHVCSQTAZmlhvcsqtaz", true)
        while (tokenizer.hasMoreTokens()) {
            val token = tokenizer.nextToken()
            if (token.isEmpty()) continue
            if (PathCommands.validCommands().contains(token)) {
                // Close commands take no arguments, so they are applied right away
                if (token == "Z" || token == "z") {
                    // Z normally has no chunk after it, because the next token is another letter,
                    // so it would never reach applyCommand through the argument branch.
                    applyCommand(path, token, StringTokenizer("", ""))
                }
                command = token
                continue
            } else {
                // Before any command letter, command is "" and matches no branch, so leading
                // numbers draw nothing.
                applyCommand(path, command, StringTokenizer(token, " "))
            }
        }
        // The parsed path is kept and later copied into toPath, so the caller's Path never aliases
        // the cached one.
        cachedPath = path
        toPath.set(path)
    }
}
