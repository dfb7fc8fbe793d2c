package com.alvilio.pc.stickers

import android.content.Context
import android.os.AsyncTask
import android.view.View
import java.lang.ref.WeakReference

/**
 * Captures a view into a bitmap off the main thread and saves it as PNG, reporting start and
 * result to the listener.
 */
class SaveImageTask : AsyncTask<Void?, Void?, String?> {
    private val callback: SaveTaskListener
    private val viewRef: WeakReference<View>
    /**
     * Weak references keep the task from holding the view and context alive; either may be cleared
     * before doInBackground runs.
     */
    private val contextRef: WeakReference<Context>
    private val saveName: String

    constructor(context: Context, view: View, listener: SaveTaskListener, name: String) : super() {
        contextRef = WeakReference<Context>(context)
        viewRef = WeakReference<View>(view)
        this.callback = listener
        this.saveName = name
    }

    override fun onPreExecute() {
        super.onPreExecute()
        callback.onStart()
    }

    public override fun doInBackground(vararg params: Void?): String? {
        val bitmap = BitmapUtils.captureView(
            viewRef.get()
        )

        // The file name always ends in .png; the returned path, null when the file could not be
        // written, is passed unchanged to onSaved.
        return BitmapUtils.saveBitmap(bitmap, contextRef.get(), "$saveName.png")
    }

    public override fun onPostExecute(path: String?) {
        super.onPostExecute(path)
        // Runs on the main thread, so the listener can touch views.
        callback.onSaved(path)
    }
}
