/*
 * Shows the videos of one YouTube playlist, chosen from a spinner, as post cards with live like
 * and bookmark state, with ads mixed in and further pages loaded while scrolling. Playlist ids
 * come from a Firebase reference watched from onCreate, and each change fetches the playlist
 * titles again and refills the spinner. Choosing an entry makes a new PlaylistVideos for that id,
 * fetches its first page through GetPlaylistAsyncTask and rebuilds the adapter; scrolling near the
 * end fetches the next page with the stored page token. Each reply passes through
 * handleGetPlaylistResult, which turns the videos into Post objects with getPosts and hands them
 * to the adapter. The playlist id list and the progress dialog are static, so all instances of the
 * class share them.
 */
package com.calnovel.startupnews.ui.youtube;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.calnovel.startupnews.R;
import com.calnovel.startupnews.ui.Models.Author;
import com.calnovel.startupnews.ui.Models.Post;
import com.calnovel.startupnews.ui.activity.FirebasePostQueryAdapter;
import com.calnovel.startupnews.ui.activity.FirebaseUtil;
import com.calnovel.startupnews.ui.activity.PostActivity;
import com.calnovel.startupnews.ui.activity.PostDisplayAdapter;
import com.calnovel.startupnews.ui.activity.PostViewHolder;
import com.calnovel.startupnews.ui.activity.PostsFragment;
import com.calnovel.startupnews.ui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * setRetainInstance(true) in onCreate keeps this object across configuration changes, so
 * mPlaylistVideos and mPlaylistTitles survive and onActivityCreated can rebuild the new views from
 * them without a request. The host activity must implement PostsFragment.OnPostSelectedListener,
 * or attaching throws.
 */
public class YouTubeRecyclerViewFragment extends Fragment {
    private static final int SPINNER_ITEM_DROPDOWN_LAYOUT_ID = android.R.layout.simple_spinner_dropdown_item;
    private static final int SPINNER_ITEM_LAYOUT_ID = android.R.layout.simple_spinner_item;
    /**
     * One dialog slot for the whole class: showDialog fills it and hideDialog dismisses it and
     * sets it back to null.
     */
    public static ProgressDialog dialog;
    private final GsonFactory mJsonFactory = new GsonFactory();
    private final HttpTransport mTransport = AndroidHttp.newCompatibleTransport();
    /**
     * Cleared in onCreate and refilled on each database change; a spinner position is used
     * directly as an index into this list to pick the playlist id.
     */
    private static ArrayList<String> mPlaylistIds = new ArrayList<>();
    private PostsFragment.OnPostSelectedListener mListener;
    private ArrayList<String> mPlaylistTitles;
    private ShimmerRecyclerView mRecyclerView;
    private PostDisplayAdapter mPlaylistCardAdapter;
    private PlaylistVideos mPlaylistVideos;
    private YouTube mYoutubeDataApi;
    private ValueEventListener mPlaylistIdsListener;
    private Spinner mPlaylistSpinner;
    private LinearLayoutManager mLayoutManager;
    /**
     * previousTotal is the adapter item count seen when the last page arrived; scroll handling
     * compares the current count against it.
     */
    private int previousTotal = 0;
    /**
     * True while a page request is outstanding, which blocks a second request until the item count
     * grows.
     */
    private boolean loading = true;
    /**
     * How close to the end, in items, the last visible item must come before the next page is
     * fetched.
     */
    private int visibleThreshold = 5;
    int firstVisibleItem, visibleItemCount, totalItemCount;

    public static YouTubeRecyclerViewFragment newInstance() {
        YouTubeRecyclerViewFragment fragment = new YouTubeRecyclerViewFragment();
        return fragment;
    }

    /**
     * onCreate assigns mYoutubeDataApi again, so a client set here before onCreate runs is
     * replaced.
     */
    public void setYouTubeDataApi(YouTube api) {
        this.mYoutubeDataApi = api;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Post actions from the cards (more, comment, like, bookmark) all go to this listener, so
        // a host without it is rejected at attach time.
        if (context instanceof PostsFragment.OnPostSelectedListener) {
            mListener = (PostsFragment.OnPostSelectedListener) context;

        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnPostSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the instance is retained, onCreate and onDestroy run once for the fragment's
        // life, not on every rotation, so the database listener is added and removed once.
        setRetainInstance(true);
        // The list is static, so ids left by an earlier instance are dropped before the listener
        // fills it again.
        mPlaylistIds.clear();
        // Client built with no request initializer; the same client is passed to both async tasks.
        mYoutubeDataApi = new YouTube.Builder(mTransport, mJsonFactory, null)
                .setApplicationName(getResources().getString(R.string.app_name))
                .build();

        DatabaseReference youtubeIdsRef = FirebaseUtil.getYoutubeIdsRef(getActivity());
        // The returned listener is kept so onDestroy can detach it from the same reference.
        mPlaylistIdsListener = youtubeIdsRef.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only the child keys are read as playlist ids; their values are ignored. A change
                // lists them anew.
                mPlaylistIds.clear();
                for (DataSnapshot dsp : dataSnapshot.getChildren()) {
                    mPlaylistIds.add(String.valueOf(dsp.getKey())); //add result into array list
                }

                // The ids go to the task as a String array; a null response leaves the spinner as
                // it was.
                new GetPlaylistTitlesAsyncTask(mYoutubeDataApi) {
                    @Override
                    protected void onPostExecute(PlaylistListResponse playlistListResponse) {
                        if (playlistListResponse != null) {
                            try {
                                // Titles are collected in the order the response lists its items,
                                // and the spinner shows them while selection still indexes
                                // mPlaylistIds by position.
                                mPlaylistTitles = new ArrayList<>();
                                for (Playlist playlist : playlistListResponse.getItems()) {
                                    mPlaylistTitles.add(playlist.getSnippet().getTitle());
                                }
                                ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                                        getActivity(),
                                        SPINNER_ITEM_LAYOUT_ID,
                                        mPlaylistTitles
                                );
                                spinnerAdapter.setDropDownViewResource(SPINNER_ITEM_DROPDOWN_LAYOUT_ID);
                                mPlaylistSpinner.setAdapter(spinnerAdapter);
                            } catch (Exception exception) {
                                // Any exception while building the titles or the adapter is only
                                // logged to Firebase crash reporting, and the spinner keeps its
                                // previous adapter.
                                FirebaseCrash.log(exception.toString());


                            }

                        }
                    }
                }.execute(mPlaylistIds.toArray(new String[mPlaylistIds.size()]));
            }


            // A cancelled read does nothing, so the id list keeps its last contents.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the listener added in onCreate so later database changes no longer reach this
        // fragment.
        FirebaseUtil.getYoutubeIdsRef(getActivity()).removeEventListener(mPlaylistIdsListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.youtube_recycler_view_fragment, container, false);

        // Get RecyclerView and indicate that its size will not change
        mRecyclerView = rootView.findViewById(R.id.youtube_recycler_view);
        // The shimmer placeholder shows until initCardAdapter builds the real adapter and hides
        // it.
        mRecyclerView.showShimmerAdapter();
        mRecyclerView.setHasFixedSize(true);

        // Kept in a field because the scroll listener reads child count, item count and first
        // visible position from it.
        mLayoutManager = new LinearLayoutManager(getActivity());


        mRecyclerView.setLayoutManager(mLayoutManager);

        // Spinner that lists the YouTube playlists
        mPlaylistSpinner = rootView.findViewById(R.id.youtube_playlist_spinner);


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // When the view is rebuilt for a retained fragment, the videos already held are shown
        // again with isRefresh false, so no request is made.
        if (mPlaylistVideos != null) {
            reloadUi(mPlaylistVideos, false);
        }

        // Set up the Spinner with a list of playlists from YouTube
        ArrayAdapter<?> spinnerAdapter;
        // Uses titles once they have arrived; before that the raw playlist ids serve as spinner
        // labels.
        if (mPlaylistTitles != null && !mPlaylistTitles.isEmpty()) {
            spinnerAdapter = new ArrayAdapter<>(
                    getContext(),
                    SPINNER_ITEM_LAYOUT_ID,
                    mPlaylistTitles
            );
        } else {
            spinnerAdapter = new ArrayAdapter<>(
                    getContext(),
                    SPINNER_ITEM_LAYOUT_ID,
                    mPlaylistIds);
        }
        spinnerAdapter.setDropDownViewResource(SPINNER_ITEM_DROPDOWN_LAYOUT_ID);
        mPlaylistSpinner.setAdapter(spinnerAdapter);
        mPlaylistSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With no ids loaded a selection does nothing.
                if (mPlaylistIds.size() > 0) {
                    // The previous list is emptied and its page token reset before it is replaced.
                    if (mPlaylistVideos != null) {
                        mPlaylistVideos.setNextPageToken(null);
                        mPlaylistVideos.clear();
                    }
                    if (mRecyclerView != null) {
                        mRecyclerView.showShimmerAdapter();

                    }

                    // homeFeed is looked up in the activity, not in this fragment's view;
                    // handleGetPlaylistResult clears this text when a page arrives.
                    TextView textView = getActivity().findViewById(R.id.homeFeed);
                    textView.setText("Loading....");

                    // handleGetPlaylistResult compares the playlist it was given against this
                    // field by identity, so replies still on their way for an earlier selection
                    // are dropped.
                    mPlaylistVideos = new PlaylistVideos(mPlaylistIds.get(position));

                    reloadUi(mPlaylistVideos, true);
                    // The scroll counters restart so the new list's first page sets previousTotal
                    // from zero.
                    visibleItemCount = 0;
                    totalItemCount = 0;
                    firstVisibleItem = 0;
                    previousTotal = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    // Update UI
    private void reloadUi(final PlaylistVideos playlistVideos, boolean isRefresh) {
        // Builds the adapter from whatever playlistVideos holds now; only with isRefresh is a page
        // requested, using the list's current page token.
        initCardAdapter(playlistVideos);
        if (isRefresh) {
            new GetPlaylistAsyncTask(mYoutubeDataApi) {
                @Override
                public void onPostExecute(Pair<String, List<Video>> result) {
                    handleGetPlaylistResult(playlistVideos, result, true);
                }
            }.execute(playlistVideos.playlistId, playlistVideos.getNextPageToken());
        }

    }

    /**
     * Items at positions 5, 10, 15 and so on are cast to NativeExpressAdView, matching the spacing
     * of 5 used when loading. The ad width is the screen width in pixels divided by the display
     * density: 1080 px at density 3 gives 360 dp, with a height of 320 dp.
     */
    private void setUpAndLoadNativeExpressAds(final List<Object> mRecyclerViewItems) {
        // Use a Runnable to ensure that the RecyclerView has been laid out before setting the
        // ad unit ID.  Set the ad unit ID and desired AdSize on the banner.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                final float scale = getResources().getDisplayMetrics().density;
                for (int i = 5; i <= mRecyclerViewItems.size(); i += 5) {
                    final NativeExpressAdView adView = (NativeExpressAdView) mRecyclerViewItems.get(i);
                    final View v=LayoutInflater.from(getActivity()).inflate(R.layout.native_express_ad_container, null,false);
                    final CardView view = (CardView) v.findViewById(R.id.ad_card_view);

                    int adWidth = Utils.getScreenWidth(getActivity());
                    AdSize adSize = new AdSize((int)(adWidth / scale), 320);
                    adView.setAdSize(adSize);
                    adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
                }
                // Starts loading the ads in the list with the same spacing of 5.
                Utils.loadNativeExpressAd(mRecyclerViewItems,5);
            }
        });
    }

    /**
     * Each call makes a new adapter over a fresh post list and registers a scroll listener that
     * fetches further pages for this playlistVideos.
     */
    private void initCardAdapter(final PlaylistVideos playlistVideos) {

        final List<Object> posts = getPosts(playlistVideos);
        mRecyclerView.hideShimmerAdapter();
        mPlaylistCardAdapter = new PostDisplayAdapter(posts, new FirebasePostQueryAdapter.OnSetupViewListener() {
            @Override
            public void onSetupView(RecyclerView.ViewHolder holder, Post post, int position, String mPostKey) {
                // setupPost runs only for rows whose Post is non-null.
                if (post != null) {
                    setupPost((PostViewHolder) holder, post, position, mPostKey);
                }
            }
        });
        mRecyclerView.setAdapter(mPlaylistCardAdapter);
        setUpAndLoadNativeExpressAds(posts);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Read on every scroll event so the threshold test below uses current numbers.
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                // A pending request counts as done once the item count grows past the count
                // recorded when the last page arrived.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }

                // Fetches when the items after the visible window number no more than the first
                // visible position plus the threshold: with 30 items, 6 visible and the first
                // visible at 20, 30 - 6 = 24 <= 25, so the next page is requested.
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {

                    // A null page token means the last page has been reached, so nothing is
                    // fetched.
                    if (!loading && playlistVideos.getNextPageToken() != null) {
                        // TODO: Show LoadingView
                        new GetPlaylistAsyncTask(mYoutubeDataApi) {
                            @Override
                            public void onPostExecute(Pair<String, List<Video>> result) {

                                handleGetPlaylistResult(playlistVideos, result, false);
                            }
                        }.execute(playlistVideos.playlistId, playlistVideos.getNextPageToken());
                        // Set right after starting the request so further scroll events don't
                        // start another until the item count grows.
                        loading = true;
                    }
                }
            }
        });
    }

    @NonNull
    private List<Object> getPosts(PlaylistVideos playlistVideo) {
        List<Object> posts = new ArrayList<>();
        // Iterating PlaylistVideos yields Video items in playlist order. A video without a snippet
        // or a high thumbnail is left out.
        for (Video video : playlistVideo) {
            try {
                VideoSnippet videoSnippet = video.getSnippet();

                // Both URL arguments are the watch URL built from the video id; the thumbnail is
                // the snippet's high-resolution URL and the text is the video title.
                Post newPost = new Post(
                        FirebaseUtil.getAuthor(),
                        "http://www.youtube.com/watch?v=" + video.getId(),
                        "http://www.youtube.com/watch?v=" + video.getId(),
                        videoSnippet.getThumbnails().getHigh().getUrl(),
                        null,
                        videoSnippet.getTitle(),
                        "12",
                        "share",
                        null);
                // The video id becomes the post key, which setupPost uses as the child key under
                // the likes and bookmarks references.
                newPost.setPostKey(video.getId());
                posts.add(newPost);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
            // Ads are inserted into the same list after the posts are built, at the spacing
            // setUpAndLoadNativeExpressAds expects.
            Utils.addNativeExpressAds(getActivity(), posts);

        return posts;
    }

    // get the latest playlist
    private void handleGetPlaylistResult(
            final PlaylistVideos playlistVideos,
            Pair<String, List<Video>> result,
            boolean isRefresh
    ) {
        // A null result, from a failed request, leaves the list unchanged and any dialog showing,
        // as does a late result for a playlist that is no longer chosen. result.first is the next
        // page token and result.second holds the videos.
        if (result != null && playlistVideos == mPlaylistVideos) {
            if (playlistVideos != null) {
                // The list is emptied before the page is added, so it holds only the latest page
                // and getPosts yields only that page. A refresh replaces the adapter's items with
                // setPaths, while a later page is appended with addItem: a first page of 20 videos
                // replaces the list, and the next 20 are added after it.
                playlistVideos.clear();
            }
            playlistVideos.setNextPageToken(result.first);
            playlistVideos.addAll(result.second);

           final List<Object> posts = getPosts(playlistVideos);
            if (isRefresh) {
                mPlaylistCardAdapter.setPaths(posts);
            } else {
                mPlaylistCardAdapter.addItem(posts);
            }

            setUpAndLoadNativeExpressAds(posts);
            try {
                // The fragment may be detached when the reply arrives, so the activity and its
                // homeFeed view are checked before clearing the text.
                if(getActivity()!=null && getActivity().findViewById(R.id.homeFeed)!=null) {
                    TextView textView = getActivity().findViewById(R.id.homeFeed);
                    textView.setText("");
                }
                // Closes the shared dialog if one is showing; any exception here is printed and
                // logged, not thrown.
                hideDialog();
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrash.log(e.toString());

            }
        }
    }

    /**
     * Binds one card: fills its fields from the post, registers like and bookmark listeners on
     * this post's key, and routes its clicks to the host listener. A NullPointerException anywhere
     * leaves the card partly filled and is only printed.
     */
    private void setupPost(PostViewHolder postViewHolder, Post post, int position, final String inPostKey) {
        try {
            if (post != null) {
                postViewHolder.setPhoto(post.getThumb_url());
                postViewHolder.setText(post.getText());
                postViewHolder.setTypeIcon(post.getType());
                try {
                    postViewHolder.setTimestamp("");
                } catch (ClassCastException ex) {
                    ex.printStackTrace();
                }

                final String postKey = inPostKey;
                Author author = post.getAuthor();
                postViewHolder.setAuthor(author.getFull_name(), author.getUid());
                // When the author has no profile picture, the marker string NO_PROFILE_PICTURE is
                // passed in its place.
                if (author.getProfile_picture() == null) {
                    postViewHolder.setIcon("NO_PROFILE_PICTURE",
                            author.getUid());
                } else {

                    postViewHolder.setIcon(author.getProfile_picture(),
                            author.getUid());

                }

                // The number of children under the post's likes node is the like count, and a
                // child keyed by the current user's id marks the post as liked.
                ValueEventListener likeListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Snapshots that arrive after the fragment has left its activity are
                        // ignored.
                        if (getActivity() != null) {
                            if (dataSnapshot != null) {
                                postViewHolder.setNumLikes(dataSnapshot.getChildrenCount());
                                if (dataSnapshot.hasChild(FirebaseUtil.getCurrentUserId())) {
                                    postViewHolder.setLikeStatus(PostViewHolder.LikeStatus.LIKED, getActivity());
                                } else {
                                    postViewHolder.setLikeStatus(PostViewHolder.LikeStatus.NOT_LIKED, getActivity());
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                };

                ValueEventListener bookmarkListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (getActivity() != null) {
                            if (dataSnapshot != null) {


                                // Bookmark state reuses the LikeStatus values: a child keyed by
                                // the current user's id shows as bookmarked.
                                if (dataSnapshot.hasChild(FirebaseUtil.getCurrentUserId())) {
                                    postViewHolder.setBookmarkStatus(PostViewHolder.LikeStatus.LIKED, getActivity());
                                } else {
                                    postViewHolder.setBookmarkStatus(PostViewHolder.LikeStatus.NOT_LIKED, getActivity());
                                }

                            }
                        }
                    }


                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                };

                // A recycled card stops following the post it showed before.
                postViewHolder.removePostListeners();
                // The key and both listeners are stored in the holder so removePostListeners can
                // detach them when the card is bound to another post.
                postViewHolder.mPostKey = postKey;
                DatabaseReference firebaseLikeRef = FirebaseUtil.getLikesRef();
                // The same variable is reused for the bookmarks reference; each listener watches
                // the child named by postKey.
                firebaseLikeRef.child(postKey).addValueEventListener(likeListener);
                firebaseLikeRef = FirebaseUtil.getBookmarkRef();
                firebaseLikeRef.child(postKey).addValueEventListener(bookmarkListener);

                // Store values to later unbind listener
                postViewHolder.mLikeListener = likeListener;
                postViewHolder.mBookmarkListener = bookmarkListener;

                postViewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the holder's current adapter position, read at click time,
                        // together with the post's full URL, the author's uid and the key.
                        mListener.onMoreClick(v, postViewHolder.getAdapterPosition(), post.getFull_url(), post.getAuthor().getUid(), post, postKey);
                    }
                });

                postViewHolder.setPostClickListener(new PostViewHolder.PostClickListener() {
                    @Override
                    public void showComments() {
                        mListener.onPostComment(postKey);
                    }

                    @Override
                    public void toggleLike() {
                        mListener.onPostLike(post);
                    }

                    @Override
                    public void openPost() {
                        // Only posts with a non-null type open the detail screen.
                        if (post.getType() != null)

                        {
                            openPostDetailActivity(post, postKey, position);
                        }
                    }

                    @Override
                    public void toggleBookmark() {
                        mListener.onPostBookmark(post);
                    }
                });
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void openPostDetailActivity(Post post, String postKey, int position) {
        // PostActivity receives the post, its key under the extra name firstPostKey, and the
        // card's position.
        Intent videoIntent = new Intent(getActivity(), PostActivity.class);
        videoIntent.putExtra("post", post);
        videoIntent.putExtra("firstPostKey", postKey);
        videoIntent.putExtra("position", position);
        getActivity().startActivity(videoIntent);
    }

    public void showDialog() {
        // No dialog is shown while the activity is finishing; otherwise a new dialog replaces the
        // one held in the static field.
        if (!getActivity().isFinishing()) {
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading...");
            dialog.show();
        }
    }


    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            // A later showDialog makes a new one.
            dialog.dismiss();
            dialog = null;
        }
    }
}
