/*
 * Declares an open internal subclass of JobBase that adds no members.
 */
package app.base

internal open class JobType : JobBase()
