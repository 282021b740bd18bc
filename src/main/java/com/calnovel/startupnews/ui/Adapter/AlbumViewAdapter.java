/*
 * Shows a scrolling list of images, one per item. Each item's image address is read from its media
 * entry, and GlideUtil loads it into the row's image view while the row's progress bar shows the
 * load.
 */
package com.calnovel.startupnews.ui.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calnovel.startupnews.R;
import com.calnovel.startupnews.ui.Models.data.Datum_;
import com.calnovel.startupnews.ui.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class AlbumViewAdapter extends RecyclerView.Adapter<AlbumViewAdapter.AlbumViewHolder> {

    private final String TAG = AlbumViewAdapter.class.getSimpleName();
    /**
     * The list backing every position, count and bind. It is never null.
     */
    private List<Datum_> mPostPaths;

    /**
     * @param paths items whose images are shown; null or empty gives an empty list
     */
    public AlbumViewAdapter(List<Datum_> paths) {
        if (paths == null || paths.isEmpty()) {
            mPostPaths = new ArrayList<>();
        } else {
            // Stores the caller's own list, not a copy, so later changes the caller makes to it
            // show up here once the adapter is notified.
            mPostPaths = paths;
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is built from feed_item, which must contain the imageview and pbImageLoading
        // views that the holder looks up.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item,
                parent, false);
        return new AlbumViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // The position indexes straight into mPostPaths, so it must be below getItemCount().
        holder.setPhoto(mPostPaths.get(position).getMedia().getImage().getSrc());
    }

    @Override
    public void onViewRecycled(AlbumViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return mPostPaths.size();
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        public ImageView mPhotoView;
        public ProgressBar mProgress;

        AlbumViewHolder(View itemView) {
            super(itemView);
            this.mPhotoView = (ImageView) itemView.findViewById(R.id.imageview);
            this.mProgress = (ProgressBar) itemView.findViewById(R.id.pbImageLoading);
        }

        public ImageView getmPhotoView() {
            return this.mPhotoView;
        }

        /**
         * Any exception thrown while starting the load is caught and dropped, so binding continues
         * and the row keeps whatever it showed before.
         */
        public void setPhoto(String url) {
            try {
                GlideUtil.loadImage(url, mPhotoView, mProgress);
            } catch (Exception e) {
            }
        }
    }
}
