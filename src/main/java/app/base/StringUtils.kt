package app.base

object StringUtils {
    /**
     * Index of the last '.' in the string, or -1 when it has none.
     */
    @JvmStatic
    fun lastIndexOfDot(s: String): Int = s.lastIndexOf('.')
}
