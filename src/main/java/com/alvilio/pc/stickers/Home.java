/*
 * Runs the home screen: it starts the ad manager, asks for a native ad, checks storage permission,
 * animates the buttons and starts a countdown that keeps a loading overlay up until a start
 * interstitial is shown or given up. The camera and gallery buttons first pass a storage
 * permission check, and pendingImageSource remembers which source to open once the grant arrives.
 * The camera result (request code 0) and the picker result (request code 1) are passed to Editor
 * with the image path, the picked Uri and the request code. The timer callbacks and the ad
 * manager's onLoaded share threeSecondsElapsed, adLoadState and interstitialPending to decide
 * whether to show the interstitial or fade the overlay. Back press asks for an exit ad, and
 * onExitResult either finishes or clears the overlay.
 */
package com.alvilio.pc.stickers;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import app.sticker.CountdownTimer;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.alvilio.pc.stickers.promotion.PromoWall;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

public class Home extends Activity implements View.OnClickListener, AdManager.NativeAdListener, AdManager.ExitListener, AdManager.LoadListener {
    /**
     * Requested together, so onRequestPermissionsResult expects exactly two results in this order.
     */
    private static String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Request code for the storage prompt; onRequestPermissionsResult ignores results carrying any
     * other code.
     */
    private static int permissionRequestCode = 0;
    public static int pendingAdCount = 0;
    boolean adReady = false;
    ImageLoader imageLoader;
    private String imagePath;
    private ImageView promoButton;
    private ImageView cameraButton;
    private ImageView galleryButton;
    private Animation buttonAnimation;
    private Animation cameraButtonAnimation;
    private Animation promoButtonAnimation;
    private Animation titleAnimation;
    private Animation delayedAnimation;
    private RelativeLayout headerLayout;
    private RelativeLayout nativeAdContainer;
    private boolean storageGranted;

    /**
     * Source to open after a grant: 0 opens the camera and any other value opens the gallery.
     * onClick sets it just before requesting permission.
     */
    private int pendingImageSource = 0;
    /**
     * Set only by a gallery result, but also sent with camera results, where it holds the last
     * gallery pick or null if there was none.
     */
    private Uri pickedImageUri;
    RelativeLayout loadingLayout;
    AVLoadingIndicatorView loadingIndicator;
    /**
     * Stays true while the start interstitial may still be shown. It is cleared once a show is
     * tried or the overlay is dropped, so a late onLoaded takes the fade branch instead of
     * showing.
     */
    boolean interstitialPending = true;
    /**
     * Each branch that ends the wait cancels and then nulls this, so a null here means the wait is
     * over and the lifecycle methods leave it alone.
     */
    CountdownTimer countDownTimer;
    /**
     * Set when onPause froze the timer, so onResume restarts only a timer that was frozen.
     */
    boolean wasPaused = false;
    boolean isVisible = true;
    UnifiedNativeAd nativeAd = null;
    /**
     * Set on the first tick at or past 3 s. From then on, onLoaded acts at once instead of only
     * recording adLoadState.
     */
    boolean threeSecondsElapsed = false;
    int adLoadState = 0; //0 = pending, 1 = loaded before 3s, 2 = failed to load before 3s

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
        // Freeze the countdown by marking it finished and keeping the time left in baseTime. For
        // example, if stopTime is 6000 ms after now, baseTime becomes 6000.
        if (countDownTimer != null) {
            countDownTimer.finished = true;
            countDownTimer.baseTime = countDownTimer.stopTime - SystemClock.elapsedRealtime();
            wasPaused = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        if (countDownTimer != null) {
            if (wasPaused) {
                // Rebuild stopTime from the saved remainder, so time spent paused is not counted:
                // a remainder of 6000 at time T gives T + 6000.
                countDownTimer.stopTime = countDownTimer.baseTime + SystemClock.elapsedRealtime();
                countDownTimer.finished = false;
                // Posts message 1 to the timer's handler so ticking starts again from the rebuilt
                // stopTime.
                countDownTimer.handler.sendMessage(countDownTimer.handler.obtainMessage(1));
            }
        }
    }

    /**
     * If the system says a rationale is due for either permission, a dialog is shown first and its
     * Ok makes the request. Otherwise the request is made directly. Either way the answer arrives
     * in onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        //explain first if a rationale should be shown
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.permission_error));
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    ActivityCompat.requestPermissions(Home.this, permissions,
                            permissionRequestCode);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            //otherwise request directly
            ActivityCompat.requestPermissions(this, permissions,
                    permissionRequestCode);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // Counts as denied if either of the two results is denied. An empty result array, as
            // from a cancelled request, matches neither branch and changes nothing.
            if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                storageGranted = false;
                //check if permission wasn't explicitly denied
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.permission_error));
                // Opens this app's details screen so the user can grant the permission there. The
                // flags keep that screen out of the back stack and the recents list.
                builder.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + Home.this.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                });
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

            } else if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                Log.v("PERMISSION_TEST", "wams instantiate 1");
                storageGranted = true;
                if (pendingImageSource == 0) {
                    openCamera();
                } else {
                    openGallery();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        nativeAdContainer = findViewById(R.id.nativeAdContainer);

        //Initialization of ad manager
        AdManager.getInstance().testDeviceId = "YOUR_TEST_DEVICE_ID";
        // This activity is passed as the native-ad, exit and load listener, plus the application
        // context. The native ad then arrives in onNativeAdLoaded and interstitial loads arrive in
        // onLoaded.
        AdManager.getInstance().init(this, this, this, this.getApplicationContext());
        AdManager.debugLogging = true;
        AdManager.getInstance().loadNativeAd(this);

        //Check storage permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                storageGranted = true;
            } else {
                storageGranted = false;
            }
        } else {
            storageGranted = true;
        }

        headerLayout = findViewById(R.id.headerLayout);
        cameraButton = findViewById(R.id.homeButtonCamera);
        galleryButton = findViewById(R.id.homeButtonGallery);
        promoButton = findViewById(R.id.homeButtonPromo);

        // Sets up Universal Image Loader once for the app: disk caching, exact stretched scaling,
        // RGB_565 bitmaps (2 bytes per pixel instead of 4 for ARGB_8888) and a weak-reference
        // memory cache.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions mImageOptions = builder.build();
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(Home.this);
        config.defaultDisplayImageOptions(mImageOptions);
        ImageLoaderConfiguration myConfig = config.memoryCache(new WeakMemoryCache())
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(myConfig);

        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        promoButton.setOnClickListener(this);
        // Staggered entrance: gallery at 250 ms, camera at 375 ms and promo at 438 ms.
        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        cameraButtonAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        promoButtonAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);
        titleAnimation = AnimationUtils.loadAnimation(this, R.anim.dim);
        delayedAnimation = AnimationUtils.loadAnimation(this, R.anim.dim);
        buttonAnimation.setStartOffset(250);
        galleryButton.startAnimation(buttonAnimation);
        delayedAnimation.setStartOffset(200);
        cameraButtonAnimation.setStartOffset(375);
        cameraButton.startAnimation(cameraButtonAnimation);
        promoButtonAnimation.setStartOffset(438);
        promoButton.startAnimation(promoButtonAnimation);

        TextView privacy = findViewById(R.id.privacy);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, PrivacyPolicyActivity.class));
            }
        });

        interstitialPending = true;
        loadingLayout = findViewById(R.id.reveal_items);
        loadingIndicator = findViewById(R.id.avi);
        // onTick treats the countdown as 10 seconds and works out elapsed time as 10000 minus the
        // time remaining. The overlay stays up until one of the callbacks below, onLoaded or
        // onExitResult hides it.
        countDownTimer = new CountdownTimer() {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.v("TIMER_TEST", "onTick: " + String.valueOf(millisUntilFinished));
                // Example: 6800 ms remaining gives 3200 ms elapsed, which is at least 3000, so the
                // flag is set. While adLoadState is still 0 nothing else happens here, and
                // onLoaded decides when the load result arrives.
                if ((10 * 1000 - millisUntilFinished) >= 3 * 1000) {
                    threeSecondsElapsed = true;
                    // The interstitial loaded before 3 s, so try to show it now. If nothing is
                    // shown, fade the overlay out over 500 ms. If it is shown, the overlay is left
                    // for the ad's close to drop. Either way the timer stops.
                    if (adLoadState == 1) {
                        loadingIndicator.a();
                        interstitialPending = false;
                        if (!AdManager.getInstance().showStartInterstitial(Home.this)) {
                            loadingLayout.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    loadingLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    } else if (adLoadState == 2) {
                        Log.v("TIMER_TEST", "onTick: not loaded > 3 sec");
                        loadingLayout.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                loadingLayout.setVisibility(View.GONE);
                            }
                        });
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                Log.v("TIMER_TEST", "counter finished");
                loadingIndicator.a();
                interstitialPending = false;
                if (!AdManager.getInstance().showStartInterstitial(Home.this)) {
                    loadingLayout.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            loadingLayout.setVisibility(View.GONE);
                        }
                    });
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                }
            }
        }.start();
    }

    private void openCamera() {
        // buttonAnimation holds the zoom_in animation that onClick loaded just before calling
        // this.
        cameraButton.startAnimation(buttonAnimation);
        if (hasCamera(this)) { //Check if a camera is available
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File f = BitmapUtils.createImageFile(Home.this);
            imagePath = f.getAbsolutePath();
            Log.v("FILE_TEST", imagePath);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, getString(R.string.authority), f);
            } else {
                uri = Uri.fromFile(f);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 0);
        } else {
            Toast.makeText(this, getString(R.string.no_camera_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Launches the picker only when external storage is mounted. Otherwise it shows the storage
     * state after the sd_card message.
     */
    private void openGallery() {
        String state = Environment.getExternalStorageState();
        galleryButton.startAnimation(buttonAnimation);
        if (state.equals(Environment.MEDIA_MOUNTED))
            launchImagePicker();
        else {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.sd_card) + state)
                    .setCancelable(true)
                    .create();
            alertDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Reloaded on every click, so button taps use zoom_in instead of the zoom_out animation
        // from the entrance.
        buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        switch (v.getId()) {
            case R.id.homeButtonCamera:
                if (storageGranted) {
                    openCamera();
                } else {
                    pendingImageSource = 0;
                    requestStoragePermission();
                }
                break;
            case R.id.homeButtonGallery:
                if (storageGranted) {
                    openGallery();
                } else {
                    pendingImageSource = 1;
                    requestStoragePermission();
                }
                break;
            case R.id.homeButtonPromo:
                promoButton.startAnimation(buttonAnimation);
                Intent promo = new Intent(Home.this, PromoWall.class);
                startActivity(promo);
                break;
        }
    }

    /**
     * Request code 1 matches the gallery case in onActivityResult.
     */
    private void launchImagePicker() {
        Intent pickImage = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickImage.setType("image/*");
        startActivityForResult(pickImage, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // Cancelled or failed results are ignored. Only the two request codes started by this
        // activity are handled.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                // The capture app has already written the photo to imagePath, so a media scan is
                // broadcast for that file before opening Editor.
                case 0:
                    try {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_saved), Toast.LENGTH_LONG).show();
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri;
                        contentUri = Uri.fromFile(new File(imagePath));
                        scanIntent.setData(contentUri);
                        this.sendBroadcast(scanIntent);

                        Intent intent = new Intent(Home.this, Editor.class);
                        intent.putExtra("selectedImagePath", imagePath);
                        intent.putExtra("imageUri", pickedImageUri);
                        intent.putExtra("requestCode", requestCode);
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Error while loading image!", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 1:
                    try {
                        // A path containing "http" is treated as a cloud image and turned away
                        // with a toast. A null path makes contains throw, and the catch turns that
                        // into the error toast.
                        pickedImageUri = dataIntent.getData();
                        imagePath = getPathFromUri(pickedImageUri);
                        if (!imagePath.contains("http")) {
                            Intent i = new Intent(Home.this, Editor.class);
                            i.putExtra("selectedImagePath", imagePath);
                            i.putExtra("requestCode", requestCode);
                            i.putExtra("imageUri", pickedImageUri);
                            startActivity(i);
                        } else

                            Toast.makeText(Home.this, getString(R.string.image_cloud), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Error while loading image!", Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
    }

    /**
     * Looks up the DATA column for the Uri. An empty cursor gives null. Any exception, including a
     * null cursor, falls back to the Uri's own path.
     */
    private String getPathFromUri(final Uri uri) {
        String filePath;
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                } else filePath = null;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            filePath = uri.getPath();
        }
        return filePath;
    }

    private static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    boolean isStarted = true;

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
    }

    /**
     * The exit ad priority is parsed from a string resource. If the manager shows nothing, the
     * activity finishes at once; otherwise the outcome comes back through onExitResult.
     */
    @Override
    public void onBackPressed() {
        //show exit interstitial
        if (!AdManager.getInstance().showExitAd(Integer.parseInt(getString(R.string.exit_ad_priority)), this))
            finish();
    }

    /**
     * The dontShow result finishes the activity. Any other result clears the loading overlay,
     * marks the start interstitial as no longer pending and stops the timer.
     */
    @Override
    public void onExitResult(int exitResult) {
        if (exitResult == getResources().getInteger(R.integer.dontShow)) {
            finish();
        } else {
            loadingIndicator.a();
            interstitialPending = false;
            loadingLayout.setVisibility(View.GONE);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    @Override
    public void onNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // Any earlier ad object has k() called on it before being replaced.
        if (nativeAd != null) {
            nativeAd.k();
        }

        // Builds a fresh template view for each ad, then fills in its media or image, headline,
        // body and call-to-action from the ad object.
        UnifiedNativeAdView adView =
                (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.item_native_and_template_native_2, null);

        nativeAd = unifiedNativeAd;
        Log.e("Native", "ID: " + nativeAd.toString());
        try {

            VideoController videoController = nativeAd.j();
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void c() {

                    super.c();
                }
            });
            MediaView mediaView = adView.findViewById(R.id.media);
            ImageView mainImageView = adView.findViewById(R.id.imageView);
            // When videoController.b() is true, the media view is used and the image is hidden.
            // Otherwise the image view is shown with the drawable from the first entry of
            // nativeAd.b(), and a failure there is only logged.
            if (videoController.b()) {
                adView.setMediaView(mediaView);
                mainImageView.setVisibility(View.GONE);
            } else {
                adView.setImageView(mainImageView);
                mediaView.setVisibility(View.GONE);

                try {
                    mainImageView.setImageDrawable(nativeAd.b().get(0).a());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            adView.setHeadlineView(adView.findViewById(R.id.primary));
            adView.setBodyView(adView.findViewById(R.id.secondary));
            adView.setCallToActionView(adView.findViewById(R.id.cta));
            ((TextView) adView.getHeadlineView()).setText(nativeAd.a());
            ((TextView) adView.getBodyView()).setText(nativeAd.c());
            Button callToAction = (Button) adView.getCallToActionView();
            callToAction.setText(nativeAd.e());
            adView.setNativeAd(nativeAd);

            // Removing existing children first keeps at most one native ad in the container at a
            // time.
            if (nativeAdContainer != null) {
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView);
                nativeAdContainer.setVisibility(View.VISIBLE);
                Log.e("NATIVE", "ADDED!");
            }

        } catch (
                Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * First asks the manager to load every interstitial unless its adReady flag is set. Before the
     * 3 s mark, the outcome is only recorded in adLoadState for onTick to act on. After it, the
     * outcome is acted on here.
     */
    @Override
    public void onLoaded(boolean isLoaded) {
        Log.v("TIMER_TEST", "interstitialLoaded " + String.valueOf(isLoaded));
        if (!AdManager.getInstance().adReady) {
            AdManager.getInstance().LoadAllInterstitials();
        } else {
            Log.e("ALVILIO_AD_MANAGER", "LoadAllInterstititials Not Needed!");
        }

        if (threeSecondsElapsed) {
            // Show only if the ad loaded and no show has been tried yet; when it is shown, the
            // overlay and timer are left as they are. Example: a load at 4 s with the flag still
            // set shows the ad, while a failed load at 4 s fades the overlay.
            if (isLoaded && interstitialPending) {
                Log.v("TIMER_TEST", "interstitialLoaded 3sec show ad");
                AdManager.getInstance().showStartInterstitial(this);
            } else {
                Log.v("TIMER_TEST", "interstitialLoaded 3sec don't show ad");
                interstitialPending = false;
                loadingLayout.animate().alpha(0.0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        } else {
            Log.v("TIMER_TEST", "interstitialLoaded < 3sec");
            // Example: a load that finishes at 1.2 s sets adLoadState to 1, and the first tick at
            // or past 3 s then tries to show it.
            if (isLoaded) {
                adLoadState = 1;
            } else {
                adLoadState = 2;
            }
        }
    }
}
