package com.alvilio.pc.stickers.promotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.alvilio.pc.stickers.R;

import java.util.ArrayList;

/**
 * The Adapter to hold the pictures loaded from the server inside a {@link RecyclerView}
 *
 * The views are only created and bound for the items that are needed on screen,
 * so the bitmaps of all images don't have to be loaded at once.
 */
public final class PromoAdapter extends
        RecyclerView.Adapter<PromoAdapter.PromoViewHolder> {

    Context context;
    ArrayList<String> titles;
    ArrayList<String> iconLinks;
    ArrayList<String> playLinks;
    ArrayList<String> templates;
    /**
     * Set once from links.size(). getItemCount reads playLinks directly instead.
     */
    int itemCount;

    // Universal Image Loader settings
    DisplayImageOptions imageOptions;

    // Click detection
    PromoAdapter.OnItemClickListener clickListener;

    @Override
    public final PromoViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself. The parent still
        // supplies the layout params.
        final View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.iconlistelement, viewGroup, false);

        return new PromoViewHolder(itemView);
    }

    @Override
    public final void onBindViewHolder(final PromoViewHolder view,
                                       final int position) {
        // titles and iconLinks must be at least as long as playLinks, since they are indexed by
        // the same position.
        view.titleView.setText(titles.get(position));

        // Holders are reused, so the same ImageView receives a new URL on each bind.
        ImageLoader.getInstance().displayImage(iconLinks.get(position), view.iconView,
                imageOptions);
    }

    /**
     * Constructor
     *
     * Creates an instance of the PromoAdapter
     *
     * @param context    the context of the view
     * @param listener   the listener for item clicks
     * @param titles    the list of the apps' names
     * @param icons the list of icons
     * @param links  the list of the apps' play store links
     * @param templates  the list of the apps' icon templates
     */
    public PromoAdapter(final Context context,
                        final PromoAdapter.OnItemClickListener listener, final ArrayList<String> titles,
                        final ArrayList<String> icons, final ArrayList<String> links,
                        ArrayList<String> templates) {
        super();

        this.context = context;
        // Each adapter's holders report clicks to the listener given here.
        this.clickListener = listener;

        // Memory and disk cache settings for UIL
        final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.context)
                .memoryCache(new LruMemoryCache(1048576))
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).build();

        ImageLoader.getInstance().init(config);

        // Image loading options
        DisplayImageOptions.Builder imagebuilder = new DisplayImageOptions.Builder();

        imagebuilder.showImageOnLoading(R.drawable.download_error);
        imagebuilder.showImageForEmptyUri(R.drawable.download_error);
        imagebuilder.showImageOnFail(R.drawable.download_error);
        imagebuilder.cacheInMemory(true);
        imageOptions = imagebuilder.build();

        this.titles = titles;
        this.iconLinks = icons;
        this.playLinks = links;
        this.templates = templates;

        this.itemCount = links.size();
    }

    @Override
    public final int getItemCount() {
        // The count follows playLinks, the list that onItemClick indexes.
        return this.playLinks.size();
    }

    // For implementing user postback
    public interface OnItemClickListener {
        /**
         * position is an index into the lists passed to the adapter.
         */
        void onItemClick(final int position);
    }

    public final class PromoViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        TextView titleView;
        ImageView iconView;

        @Override
        public final void onClick(final View view) {
            // Layout position of this holder
            clickListener.onItemClick(getLayoutPosition());
        }

        public PromoViewHolder(final View itemView) {
            super(itemView);

            // The whole row is clickable, with the holder as its listener.
            itemView.setOnClickListener(this);
            titleView = itemView.findViewById(R.id.appTitle);
            iconView = itemView.findViewById(R.id.appImage);
        }
    }
}
