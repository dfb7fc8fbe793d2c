package app.base

/**
 * Open base of LoaderType; declares no members of its own.
 */
internal open class LoaderBase
