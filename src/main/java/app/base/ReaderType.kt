/*
 * Declares an open internal subclass of LoaderType that adds no members.
 */
package app.base

internal open class ReaderType : LoaderType()
