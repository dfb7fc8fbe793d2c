/*
 * Checks StickerAdapter in its two modes: mode 1 serves bundled sticker drawables as fixed-size
 * thumbnails, mode 2 serves image views for a list of URLs loaded through Glide.
 */
package app.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.alvilio.pc.stickers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerAdapterTest {
    @Test
    public void bundledModeShowsEachStickerAsAThumbnail() {
        Context context = RuntimeEnvironment.getApplication();
        StickerAdapter adapter = new StickerAdapter(context, 1);
        // In mode 1 the count is the sticker_package1_size string resource parsed as an integer.
        assertEquals(Integer.parseInt(context.getString(R.string.sticker_package1_size)), adapter.getCount());

        GridView parent = new GridView(context);
        ImageView first = (ImageView) adapter.getView(0, null, parent);
        // Position 0 maps to sticker_1_1 and position 3 to sticker_1_4, so the drawable's number
        // is the position plus one.
        assertEquals(R.drawable.sticker_1_1, shadowOf(first.getDrawable()).getCreatedFromResId());
        ImageView recycled = (ImageView) adapter.getView(3, first, parent);
        // A non-null convertView is reused and rebound rather than replaced.
        assertEquals(first, recycled);
        assertEquals(R.drawable.sticker_1_4, shadowOf(recycled.getDrawable()).getCreatedFromResId());
        // Thumbnails are laid out at sticker_thumbnail_size, truncated to whole pixels.
        assertEquals((int) context.getResources().getDimension(R.dimen.sticker_thumbnail_size), first.getLayoutParams().width);
    }

    @Test
    public void urlModeShowsASpinnerWhileGlideLoadsAndStartsEmptyWithoutUrls() {
        Context context = RuntimeEnvironment.getApplication();
        StickerAdapter adapter = new StickerAdapter(context, 2,
                new ArrayList<>(List.of("file:///no/such/a.png", "file:///no/such/b.png")));
        assertEquals(2, adapter.getCount());
        ImageView view = (ImageView) adapter.getView(1, null, new GridView(context));
        assertTrue(view.getDrawable() instanceof CircularProgressDrawable);

        GridView grid = new GridView(context);
        // Mode 2 without a URL list starts empty; the count is read through a GridView.
        grid.setAdapter(new StickerAdapter(context, 2));
        assertEquals(0, grid.getCount());
    }
}
