package com.alvilio.pc.stickers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("ALL")
@SuppressLint({"SimpleDateFormat","FloatMath","DefaultLocale"})
public final class BitmapUtils {
	
	/**
	 * Create a new image file.
	 * @return The new image file
	 */
    public static File createImageFile(Context context) {
    	File folder;
    	// Up to API 29 the file goes in the shared public Pictures folder, created here if needed.
    	// Later levels use the app-specific external directory, which requires no creation.
    	if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
        	folder = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);
        	folder.mkdirs();
		} else {
			folder = new File(context.getExternalFilesDir(null).getAbsolutePath());
		}
        
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name has second resolution, so two calls within the same second yield the same path.
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        // Only a path is built; no file is created on disk.
        File image = new File(folder,imageFileName);
        return image;
    }
    
    // Halves while even and above 1; powers of two end at exactly 1. Zero and negative values
    // never reach 1, so they return false.
    public static boolean isPowerOfTwo(int i){
    	while ((i%2==0) && i>1){
    		i = i/2;
    	}
    	if (i != 1){
    		return false;
    	}
    	return true;
    }
    
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int requestWidth, int requestHeight) {
    	// die size des Bildes
    	final int height = options.outHeight;
    	final int width = options.outWidth;
    	int inSampleSize = 1;
    	// Scaling happens only when either dimension exceeds the request; otherwise the sample
    	// size stays 1.
    	if (height > requestHeight || width > requestWidth) {
    		// den größeren der beiden aufgerundeten Verhältnisse nehmen
    		if (height > width){
    			// Both branches compute the same thing: the larger of the two rounded-up ratios.
    			// Example: 4000x3000 requested as 1000x1000 gives ceil(3.0)=3 and ceil(4.0)=4, so
    			// 4. A zero request size divides to infinity and the cast yields
    			// Integer.MAX_VALUE.
    			int val1 = (int) Math.ceil( (float)height / (float)requestHeight ); 
    			int val2 = (int) Math.ceil( (float)width / (float)requestWidth );
    			if (val1 > val2){
    				inSampleSize = val1; //height basic
    			}else{
    				inSampleSize = val2; //width basic
    			}
    		}else {
    			int val1 = (int) Math.ceil( (float)height / (float)requestHeight ); 
    			int val2 = (int) Math.ceil( (float)width / (float)requestWidth );
    			if (val1 > val2){
    				inSampleSize = val1; //height basic
    			}else{
    				inSampleSize = val2; //width basic
    			}
    		}
    	}
    	// The result is not rounded to a power of two; isPowerOfTwo can check it.
    	return inSampleSize;
    }
    
    @SuppressWarnings("ResultOfMethodCallIgnored")
	public static String saveBitmap(Bitmap bitmap,Context context,String filename){
    	// The directory is the app's external files dir under a subfolder named after the data
    	// directory path; it is not created here.
    	File directory = new File(context.getExternalFilesDir(
				Environment.getDataDirectory()
				.getAbsolutePath()).getAbsolutePath()+File.separator);
    	File file = new File(directory.getAbsolutePath()
    			+File.separator+filename);
    	FileOutputStream stream = null;
    	boolean written = false;
		try {
			stream = new FileOutputStream(file);
			// PNG is lossless, so the quality argument 100 has no effect.
			written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.close();
		} catch (Exception e) {
			// On failure the bitmap is recycled here and again below, and null is returned.
			written = false;
			bitmap.recycle();
			Log.e("SAVE_IMAGE", e.getMessage(), e);
		}
    	// The caller's bitmap is always recycled, so it must not be used after this call.
    	bitmap.recycle();
    	return written ? file.getAbsolutePath() : null;
    }

    public static Bitmap captureView(View view) {    	
		// Clearing focus and pressed state keeps highlight states out of the captured image.
		view.clearFocus();
		view.setPressed(false);

		boolean willNotCache = view.willNotCacheDrawing();
		view.setWillNotCacheDrawing(false);
	
		// Reset the drawing cache background color to fully transparent
		// for the duration of this operation
		int color = view.getDrawingCacheBackgroundColor();
		view.setDrawingCacheBackgroundColor(0);
	
		// A non-zero background may already be baked into an existing cache, so the cache is
		// rebuilt with the transparent background.
		if (color != 0) {
			view.destroyDrawingCache();
		}
		view.buildDrawingCache();
		Bitmap cacheBitmap = view.getDrawingCache();
		if (cacheBitmap == null) {
			// The view's cache flag and background color are restored before giving up.
			view.setWillNotCacheDrawing(willNotCache);
			view.setDrawingCacheBackgroundColor(color);
			return null;
		}

		// The copy outlives the drawing cache, which is destroyed below.
		Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

		// Restore the view
		view.destroyDrawingCache();
		view.setWillNotCacheDrawing(willNotCache);
		view.setDrawingCacheBackgroundColor(color);

		return bitmap;
    }
}
