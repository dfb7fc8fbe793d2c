/*
 * Holds the single version 1.3.72 as one packed int, and compares, equals and hashes that int. The
 * private constructor means CURRENT is the only instance. The packed value stays under 2^24, so
 * the subtraction in compareTo cannot overflow.
 */
package app.version

class Version private constructor() : Comparable<Version> {
    private val MAJOR = 1
    private val MINOR = 3
    private val PATCH = 72

    override fun compareTo(other: Version): Int = packed - other.packed

    private val packed: Int

    init {
        if (MAJOR < 0 || MAJOR > 255 || MINOR < 0 || MINOR > 255 || PATCH < 0 || PATCH > 255) {
            throw IllegalArgumentException("Version components are out of range: $MAJOR.$MINOR.$PATCH")
        }
        // Each component gets one byte: 65536 + 768 + 72 = 66376.
        packed = MAJOR shl 16 or (MINOR shl 8) or PATCH
    }

    override fun toString(): String {
        return "" + MAJOR + "." + MINOR + "." + PATCH
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        val that = other as? Version ?: return false
        return packed == that.packed
    }

    override fun hashCode(): Int = packed

    companion object {
        @JvmField
        val CURRENT = Version()
    }
}
