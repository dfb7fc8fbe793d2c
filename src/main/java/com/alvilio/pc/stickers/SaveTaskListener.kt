/*
 * SaveImageTask calls onStart before capturing, then onSaved with the written path, possibly null.
 */
package com.alvilio.pc.stickers

interface SaveTaskListener {
    fun onStart()
    fun onSaved(path: Any?)
}
