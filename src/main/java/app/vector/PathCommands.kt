package app.vector

/**
 * The path data commands PathParser knows, in upper (absolute) and lower (relative) case.
 */
object PathCommands {
    private val commands: Set<String> = "MLHVCSQTAZmlhvcsqtaz".map { it.toString() }.toSet()

    fun validCommands(): Set<String> = commands
}
