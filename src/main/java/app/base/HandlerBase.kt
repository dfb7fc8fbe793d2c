package app.base

/**
 * Open base of HandlerType; declares no members of its own.
 */
internal open class HandlerBase
