/*
 * Supplies square sticker thumbnails to a list or grid view from one of two sources, chosen by
 * mode. Mode 1 reads bundled drawables named sticker_1_1 upward, counted by a string resource.
 * Mode 2 or higher loads a list of URLs with Glide. getCount and getView both branch on mode, and
 * getView reuses a view the list passes back. Any other mode leaves both sources empty, so nothing
 * is shown.
 */
package app.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.alvilio.pc.stickers.R;

import java.util.ArrayList;

public final class StickerAdapter extends BaseAdapter {

    private Context context;
    // references to our images
    private Integer[] stickerIds = {};
    private int mode;
    /**
     * In mode 2 and up, the three-argument constructor replaces this with the caller's own list,
     * not a copy.
     */
    private ArrayList<String> urls = new ArrayList<String>();

    public StickerAdapter(Context c, int mode) {
        context = c;
        this.mode = mode;
        if (this.mode == 1) {
            // The size resource must be a plain integer string, or parseInt throws
            // NumberFormatException. With a value of 12, the loop looks up sticker_1_1 through
            // sticker_1_12, and a missing name yields id 0 from getIdentifier.
            stickerIds = new Integer[Integer.parseInt(context.getString(R.string.sticker_package1_size))];
            for (int i = 0; i < stickerIds.length; i++) {
                stickerIds[i] = context.getResources().getIdentifier("sticker_1_" + String.valueOf(i + 1), "drawable", context.getPackageName());
            }
        } else if (this.mode >= 2) {
            // This constructor has no URLs, so mode 2 and up start with an empty list.
            urls = new ArrayList<String>();
        }
    }

    public StickerAdapter(Context c, int mode, ArrayList<String> urls) {
        context = c;
        this.mode = mode;
        if (this.mode == 1) {
            stickerIds = new Integer[Integer.parseInt(context.getString(R.string.sticker_package1_size))];
            for (int i = 0; i < stickerIds.length; i++) {
                stickerIds[i] = context.getResources().getIdentifier("sticker_1_" + String.valueOf(i + 1), "drawable", context.getPackageName());
            }
        } else if (this.mode >= 2) {
            this.urls = urls;
        }
    }

    public int getCount() {
        // Mode 1 counts drawables, and every other mode counts URLs, which gives zero for modes
        // below 2 because urls starts empty.
        return mode == 1 ? stickerIds.length : urls.size();
    }

    public Object getItem(int position) {
        // No item object or id is exposed; the view works only from positions.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A new spinning drawable is built on every call and serves as the Glide placeholder while
        // a URL loads. In mode 1 it goes unused.
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.invalidateSelf();
        circularProgressDrawable.start();

        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the list's layout params are set by hand just below.
            imageView = (ImageView) inflater.inflate(R.layout.view_sticker, null, true);
            // Width and height both use the thumbnail dimension, converted to whole pixels by
            // truncating the float from getDimension.
            imageView.setLayoutParams(new AbsListView.LayoutParams((int) context.getResources().getDimension(R.dimen.sticker_thumbnail_size),
                    (int) context.getResources().getDimension(R.dimen.sticker_thumbnail_size)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            if (mode == 1) {
                imageView.setImageResource(stickerIds[position]);
            } else {
                Glide.with(this.context)
                        .load(urls.get(position))
                        .placeholder(circularProgressDrawable)
                        .into(imageView);
            }

        } else {
            // A reused view keeps its size and scale type, so only the image is set again for the
            // new position.
            imageView = (ImageView) convertView;
            if (mode == 1) {
                imageView.setImageResource(stickerIds[position]);
            } else {
                // Glide ties each load to its ImageView, so a new load on a reused view replaces
                // the earlier request for it.
                Glide.with(this.context)
                        .load(urls.get(position))
                        .placeholder(circularProgressDrawable)
                        .into(imageView);
            }

        }
        return imageView;
    }
}
