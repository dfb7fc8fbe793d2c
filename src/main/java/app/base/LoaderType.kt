/*
 * Declares an open internal subclass of LoaderBase that adds no members.
 */
package app.base

internal open class LoaderType : LoaderBase()
