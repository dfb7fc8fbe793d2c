package app.base

/**
 * Open base of EntryType; declares no members of its own.
 */
internal open class EntryBase
