/*
 * Shows an image whose file path arrives in the launching intent, lets the user copy it into the
 * public Pictures folder or send it to another app, and hosts a banner ad. The saved flag decides
 * how leaving works: before any save attempt, back, close and home open a ConfirmDialog whose
 * onConfirm does the leaving; after one, onBackPressed leaves directly. goHome, set by whichever
 * button was tapped, chooses between restarting Home in a fresh task and finishing, which may wait
 * for an interstitial's onExitResult. onResume, onPause and onDestroy each call a method on the
 * banner when one exists.
 */
package com.alvilio.pc.stickers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.FileProvider
import app.base.StringUtils
import app.sticker.ConfirmDialog
import com.google.android.gms.ads.AdView
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ShareActivity : Activity(), ConfirmDialog.ConfirmListener, View.OnClickListener,
    AdManager.BannerListener,
    AdManager.ExitListener {
    private var homeButton: ImageView? = null
    private var closeButton: ImageView? = null
    private var saveButton: ImageView? = null
    private var shareButton: ImageView? = null

    private var adContainer: RelativeLayout? = null
    private var imagePath: String? = null
    private var imageView: ImageView? = null
    /**
     * Set by close and home just before onBackPressed; a hardware back keeps the last value, false
     * at first.
     */
    private var goHome = false
    /**
     * Becomes true after the first save tap whatever the outcome, so later taps only show the
     * already-saved message and leaving skips the confirmation.
     */
    private var saved = false
    /**
     * True once the share chooser returns, reset on every back press.
     */
    private var shared = false
    private var bannerAd: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)

        // Requested before the layout views are looked up; onBannerLoaded places it into
        // adContainer only on success.
        bannerAd = AdManager.getInstance().createBannerAd(this, this)

        adContainer = findViewById<RelativeLayout>(R.id.ad_container)
        // May be null when the extra is missing; save then only sets saved, and share returns at
        // once.
        imagePath = intent.getStringExtra("SHARE_IMAGE_PATH")
        Log.v("IMAGE_PATH", imagePath.toString())
        imageView = findViewById<ImageView>(R.id.image_share)
        if (imageView != null) {
            imageView!!.setImageBitmap(BitmapFactory.decodeFile(imagePath))
        }

        closeButton = findViewById<ImageView>(R.id.button_close)
        homeButton = findViewById<ImageView>(R.id.button_home)
        saveButton = findViewById<ImageView>(R.id.button_save)
        shareButton = findViewById<ImageView>(R.id.button_share)
        if (closeButton != null) {
            closeButton!!.setOnClickListener(this)
        }
        if (homeButton != null) {
            homeButton!!.setOnClickListener(this)
        }
        if (saveButton != null) {
            saveButton!!.setOnClickListener(this)
        }
        if (shareButton != null) {
            shareButton!!.setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.button_save) {
            if (saved) {
                Toast.makeText(
                    this,
                    getString(R.string._text_msg_already_save_image),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            if (imagePath != null) {
                val src = File(imagePath)
                if (src.exists()) {
                    try {
                        // The file name embeds the local time to the second as yyyy-MM-dd
                        // HH:mm:ss, so it contains a space and colons.
                        @SuppressLint("SimpleDateFormat") val df: SimpleDateFormat =
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        val cal: Calendar = Calendar.getInstance()
                        val dateTime: String = df.format(cal.getTime())

                        // Target folder is the external storage root, then Pictures, then the app
                        // label. mkdir creates only that last level and its result is not checked.
                        // If the folder is absent, opening dest throws, and the catch shows the
                        // failure toast.
                        val path: String = "" +
                                Environment.getExternalStorageDirectory()
                                        .toString() + "/" + Environment.DIRECTORY_PICTURES + "/" + getResources().getString(
                            R.string.app_label
                        )
                        val folder = File(path)
                        folder.mkdir()
                        val dest = File(folder, "IMG_" + dateTime + ".png")
                        // Copies the whole source from position zero; use closes both channels
                        // even when the transfer throws.
                        FileInputStream(src).channel.use { inChannel ->
                            FileOutputStream(dest).channel.use { outChannel ->
                                outChannel.transferFrom(inChannel, 0, inChannel.size())
                            }
                        }

                        // From KitKat on, only the new file is handed to the media scanner; older
                        // versions get a media-mounted broadcast for the whole storage root.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            val contentUri: Uri = Uri.fromFile(dest)
                            intent.setData(contentUri)
                            sendBroadcast(intent)
                        } else {
                            sendBroadcast(
                                Intent(
                                    Intent.ACTION_MEDIA_MOUNTED,
                                    Uri.parse("file://" + Environment.getExternalStorageDirectory())
                                )
                            )
                        }
                        Toast.makeText(
                            this,
                            getString(R.string._text_msg_success_save_to_gallery),
                            Toast.LENGTH_SHORT
                        ).show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(
                            this,
                            getString(R.string._text_msg_fail_save_to_gallery),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
            // Also reached when the path is null or the file is missing, so one tap ends further
            // save attempts.
            saved = true
            return
        } else if (id == R.id.button_share) {
            if (imagePath == null) {
                return
            }
            // Without an active, connected network a toast is shown and nothing is shared.
            val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.getActiveNetworkInfo()
            if (networkInfo == null || !networkInfo.isConnected()) {
                Toast.makeText(this, getString(R.string._text_msg_no_internet), Toast.LENGTH_SHORT)
                    .show()
                return
            }
            val imageFile = File(imagePath)
            val shareIntent = Intent()
            shareIntent.setAction(Intent.ACTION_SEND)
            // MIME type from the lowercased file extension, empty when there is none
            val mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(
                    (if (StringUtils.lastIndexOfDot(imageFile.path) >= 0) imageFile.path.substring(
                        StringUtils.lastIndexOfDot(imageFile.path) + 1
                    )
                        .lowercase(Locale.getDefault()) else "")
                )
            // A path ending in .PNG gives the extension png and the type image/png; an unknown or
            // missing extension yields a null type.
            shareIntent.setType(mimeType)
            // Build the share intent and start the chooser
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Temp permission for receiving app to read this file
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // From N on, a FileProvider content URI under the authority named by
                // R.string.file_provider replaces the file URI, because handing file URIs to other
                // apps throws from that version.
                shareIntent.putExtra(
                    Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(
                        this@ShareActivity,
                        getString(R.string.file_provider),
                        imageFile
                    )
                )
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile))
            }
            startActivityForResult(
                Intent.createChooser(shareIntent, "Share"),
                SHARE_REQ_CODE
            )
            return
        } else if (id == R.id.button_close) {
            goHome = false
            onBackPressed()
        } else if (id == R.id.button_home) {
            goHome = true
            onBackPressed()
        }
    }

    /**
     * Shared by the hardware back key and by the close and home buttons.
     */
    public override fun onBackPressed() {
        shared = false
        if (!saved) {
            // This activity is passed as the ConfirmListener, and its onConfirm repeats the leave
            // steps of the saved branch.
            val alertDialog = ConfirmDialog(
                this,
                this@ShareActivity
            )
            alertDialog.show()
        } else {
            if (goHome) {
                val homeInt = Intent(this, Home::class.java)
                // NEW_TASK with CLEAR_TASK removes this activity and the whole task below it, so
                // Home becomes the only activity and no finish is needed.
                homeInt.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(homeInt)
                return
            }
            // A false return finishes at once. After a true return, the activity stays open until
            // onExitResult reports the exit_ad code.
            if (!AdManager.getInstance()
                    .showInterstitial(getResources().getInteger(R.integer.exit_ad), this)
            ) {
                finish()
            }
        }
    }

    /**
     * Leaves without saving once the user confirms, using the same steps as onBackPressed's saved
     * branch.
     */
    override fun onConfirm() {
        if (goHome) {
            val homeInt = Intent(this, Home::class.java)
            homeInt.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(homeInt)
            return
        }
        if (!AdManager.getInstance()
                .showInterstitial(getResources().getInteger(R.integer.exit_ad), this)
        ) {
            finish()
        }
    }

    override fun onExitResult(result: Int) {
        // Only the exit_ad code finishes the activity; any other result is ignored.
        if (result == getResources().getInteger(R.integer.exit_ad)) {
            System.gc()
            finish()
        }
    }

    override fun onBannerLoaded(success: Boolean) {
        // A failed load or a missing banner leaves the container as it was.
        if (!success || bannerAd == null) {
            return
        }
        if (adContainer != null) {
            // Clearing first keeps a single banner even if loading is reported more than once.
            adContainer!!.removeAllViews()
            adContainer!!.addView(bannerAd)
            adContainer!!.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        if (bannerAd != null) {
            bannerAd!!.c()
        }
        super.onDestroy()
    }

    public override fun onResume() {
        super.onResume()
        if (bannerAd != null) {
            bannerAd!!.a()
        }
    }

    public override fun onPause() {
        super.onPause()
        if (bannerAd != null) {
            bannerAd!!.b()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code counts, including a dismissed chooser, so shared means the chooser
        // closed, not that anything was sent.
        if (requestCode == SHARE_REQ_CODE) {
            shared = true
        }
    }

    companion object {
        private const val SHARE_REQ_CODE = 11111
    }
}
