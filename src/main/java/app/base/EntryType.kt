/*
 * Declares an open internal subclass of EntryBase that adds no members.
 */
package app.base

internal open class EntryType : EntryBase()
