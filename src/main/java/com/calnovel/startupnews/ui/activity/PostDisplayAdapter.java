/*
 * Displays a feed where post objects and native express ad views share one list, choosing each
 * row's view type by the runtime class of its item. Items that are ad views get an ad container
 * card, and the ad view itself is moved into that container. Every other item is cast to Post and
 * handed to the OnSetupViewListener, which fills the PostViewHolder. The list given to the
 * constructor is kept and appended to by addItem, not copied, unless it is null or empty, in which
 * case a new ArrayList is used.
 */
package com.calnovel.startupnews.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.NativeExpressAdView;
import com.calnovel.startupnews.R;
import com.calnovel.startupnews.ui.Models.Post;

import java.util.ArrayList;
import java.util.List;

public class PostDisplayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int POST_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_EXPRESS_AD_VIEW_TYPE = 1;
    private final String TAG = "PostQueryAdapter";
    private List<Object> mPostPaths;
    private FirebasePostQueryAdapter.OnSetupViewListener mOnSetupViewListener;
    private Boolean isPost;
    /**
     * Keeps the caller's list only when it has items; a null or empty one is replaced by a fresh
     * ArrayList so that getItemCount and addItem can run before data arrives.
     */
    public PostDisplayAdapter(List<Object> paths, FirebasePostQueryAdapter.OnSetupViewListener listener) {
        if (paths != null && !paths.isEmpty()) {
            mPostPaths = paths;
        } else {
            mPostPaths = new ArrayList<>();
        }
        mOnSetupViewListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
            case POST_ITEM_VIEW_TYPE:LayoutInflater i = LayoutInflater.from(parent.getContext());
                View v = i.inflate(R.layout.item_feed, parent, false);
                holder = new PostViewHolder(v);
                break;
            // Any view type other than the post type gets an ad container.
            default:
                View nativeExpressLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_express_ad_container, parent, false);
                holder = new NativeExpressAdViewHolder(nativeExpressLayoutView);
        }
        return holder;

    }

    public void setPaths(List<Object> postPaths) {
        mPostPaths = postPaths;
        notifyDataSetChanged();
    }

    /**
     * New items go at the end, so the insert starts at the old size: 10 items plus 5 new ones
     * notifies positions 10 to 14.
     */
    public void addItem(List<Object> path) {
        int start = mPostPaths.size();
        mPostPaths.addAll(path);
        notifyItemRangeInserted(start, path.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Only NativeExpressAdView items count as ads; anything else is treated as a post and must
        // be a Post when bound.
        return mPostPaths.get(position) instanceof NativeExpressAdView ? NATIVE_EXPRESS_AD_VIEW_TYPE : POST_ITEM_VIEW_TYPE;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        switch (viewType) {
            case POST_ITEM_VIEW_TYPE:
                // Passes the post, the holder's current adapter position and the post key to the
                // listener, which fills the card.
                mOnSetupViewListener.onSetupView(holder, (Post) mPostPaths.get(position), holder.getAdapterPosition(),((Post) mPostPaths.get(position)).getPostKey());
                break;
            default:
                NativeExpressAdViewHolder nativeExpressHolder =
                        (NativeExpressAdViewHolder) holder;
                NativeExpressAdView adView =
                        (NativeExpressAdView) mPostPaths.get(position);
                ViewGroup adCardView = (ViewGroup) nativeExpressHolder.itemView;
                // Clears the recycled container so it never shows a previous ad next to this one.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                // An Android view can have only one parent, so the ad is detached from any earlier
                // container before it is added here.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adCardView.addView(adView);

        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return mPostPaths.size();
    }

    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {
        NativeExpressAdViewHolder(View view) {
            super(view);
        }
    }


}
