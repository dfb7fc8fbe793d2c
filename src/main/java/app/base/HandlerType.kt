/*
 * Declares an open internal subclass of HandlerBase that adds no members.
 */
package app.base

internal open class HandlerType : HandlerBase()
