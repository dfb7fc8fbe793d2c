package app.base

/**
 * Open base of JobType; declares no members of its own.
 */
internal open class JobBase
