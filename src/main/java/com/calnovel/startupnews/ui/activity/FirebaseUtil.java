/*
 * Keeps the Firebase Realtime Database locations, the signed-in user lookup and a few app-wide
 * cached values in one static helper. Reference getters build a DatabaseReference from the root
 * with child(). The *Path methods return slash-terminated strings that are used as keys in an
 * updateChildren map on the root. Page keys and the author are cached in static fields and fall
 * back to shared preferences when empty. onPostBookmark and onPostLike toggle a per-post, per-user
 * marker in two places and copy the post into posts if it is missing, while updatePostOnFirebase
 * writes the post and a likes/time summary in one multi-path update.
 */
package com.calnovel.startupnews.ui.activity;

import android.content.Context;

import com.facebook.AccessToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.calnovel.startupnews.MyApplication;
import com.calnovel.startupnews.R;
import com.calnovel.startupnews.ui.Models.Author;
import com.calnovel.startupnews.ui.Models.Keys;
import com.calnovel.startupnews.ui.Models.Post;
import com.calnovel.startupnews.ui.utils.UtilSharedPreference;
import com.calnovel.startupnews.ui.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FirebaseUtil {
    /**
     * setTabs replaces the list reference, so a caller still holding the old list keeps seeing the
     * old contents.
     */
    private static List<Keys> tabs = new ArrayList<>();
    private static AccessToken faceBookAccessToken;
    /**
     * Stays null until it is set or first read; getPageKeys fills it from shared preferences, and
     * setPageKeys also saves it there.
     */
    private static Keys pageKeys;
    /**
     * Only setAuthor or a successful preference load in getAuthor fills this cache, and setAuthor
     * does not save it to preferences.
     */
    private static Author author;

    public static List<Keys> getTabs() {
        return tabs;
    }

    public static void setTabs(List<Keys> tabs) {
        FirebaseUtil.tabs = tabs;
    }

    public static AccessToken getFaceBookAccessToken() {
        return faceBookAccessToken;
    }

    public static void setFaceBookAccessToken(AccessToken faceBookAccessToken) {
        FirebaseUtil.faceBookAccessToken = faceBookAccessToken;
    }


    /**
     * If preferences hold nothing, the cache stays null and the next call reads preferences again.
     */
    public static Keys getPageKeys() {
        if (pageKeys == null) {
            pageKeys = UtilSharedPreference.getPageObject(MyApplication.getInstance().getApplicationContext());
        }
        return pageKeys;
    }

    public static void setPageKeys(Keys pageKeys) {
        FirebaseUtil.pageKeys = pageKeys;
        UtilSharedPreference.savePageObject(MyApplication.getInstance().getApplicationContext(), pageKeys);
    }

    public static DatabaseReference getBaseRef() {
        return FirebaseDatabase.getInstance().getReference();
    }


    public static DatabaseReference getUserLikesRef(String userKey) {
        return getPeopleRef().child(userKey).child("likes");
    }

    public static DatabaseReference getUserBookemarksef(String userKey) {
        return getPeopleRef().child(userKey).child("bookmarks");
    }

    /**
     * Null when no Firebase user is signed in, yet the methods below use the result directly as a
     * path segment.
     */
    public static String getCurrentUserId() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user != null ? user.getUid() : null;
    }

    /**
     * Builds a new Author from the signed-in Firebase profile on every call, with a null picture
     * when the profile has no photo URL, and returns null when signed out.
     */
    public static Author getUser() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        return user != null ? new Author(user.getDisplayName(), user.getPhotoUrl() != null ? user.getPhotoUrl().toString() : null, user.getUid()) : null;
    }

    /**
     * Lookup order is the in-memory cache, then shared preferences (cached on success), then a
     * placeholder named after the app with empty picture and uid. The placeholder is not cached,
     * so preferences are tried again on the next call.
     */
    public static Author getAuthor() {
        if (author != null) {
            return author;
        }
        author = UtilSharedPreference.getAuthorObject(MyApplication.getInstance().getApplicationContext());
        if (author != null) {
            return author;
        }
        return new Author(MyApplication.getInstance().getApplicationContext().getString(R.string.app_name), "", "");
    }

    public static void setAuthor(Author auth) {
        FirebaseUtil.author = auth;
    }

    /**
     * Null when signed out; otherwise people/<uid>, the same node that getPeopleRef().child(uid)
     * reaches.
     */
    public static DatabaseReference getCurrentUserRef() {
        String uid = getCurrentUserId();
        return uid != null ? getBaseRef().child("people").child(getCurrentUserId()) : null;
    }

    public static DatabaseReference getPostsRef() {
        return getBaseRef().child("posts");
    }

    public static DatabaseReference getFacebookPageID() {
        return getBaseRef().child("pageId");
    }

    /**
     * Reaches the same posts node as getPostsRef, built from a path string instead of chained
     * child calls.
     */
    public static DatabaseReference getPostsRef2() {
        return FirebaseDatabase.getInstance().getReference("posts");
    }

    /**
     * The trailing slash lets a key be appended directly, e.g. getPostsPath() + "abc" gives
     * posts/abc, a relative path usable as an updateChildren key.
     */
    public static String getPostsPath() {
        return "posts/";
    }

    /**
     * The segment from Utils.getCurrentDate() changes with the day, so the trending node in use
     * moves daily; getTrendingRef addresses the same node as a reference.
     */
    public static String getTrendingPath() {
        return "trending/" + Utils.getCurrentDate() + "/";
    }

    public static String getTopPostsPath() {
        return "topPosts/" + Utils.getCurrentDate() + "/";
    }

    public static DatabaseReference getUsersRef() {
        return getBaseRef().child("users");
    }

    public static String getPeoplePath() {
        return "people/";
    }

    public static DatabaseReference getPeopleRef() {
        return getBaseRef().child("people");
    }

    public static DatabaseReference getPageInfoRef(Context context) {
        return getBaseRef().child("PageInfo");
    }

    public static DatabaseReference getYoutubeIdsRef(Context context) {
        return getBaseRef().child("YouTubeIds");
    }

    public static DatabaseReference getCommentsRef() {
        return getBaseRef().child("comments");
    }

    public static DatabaseReference getFeedRef() {
        return getBaseRef().child("feed");
    }

    public static DatabaseReference getLikesRef() {
        return getBaseRef().child("likes");
    }

    public static DatabaseReference getBookmarkRef() {
        return getBaseRef().child("bookmarks");
    }

    public static DatabaseReference getTrendingRef() {
        return getBaseRef().child("trending").child(Utils.getCurrentDate());
    }

    /**
     * Generic two-level reference root/<path>/<child>; the caller supplies both segments.
     */
    public static DatabaseReference getTopPostsRef(String path, String child) {
        return getBaseRef().child(path).child(child);
    }


    public static DatabaseReference getFollowersRef() {
        return getBaseRef().child("followers");
    }

    public static DatabaseReference categoryRef() {
        return getBaseRef().child("Categories");
    }

    public static String getCategoryPath(String cat) {
        return "Categories/" + cat + "/";
    }

    public static String getLocationPath(String location) {
        return "Location/" + location + "/";
    }

    public static DatabaseReference getcategoryReference(String category) {
        return categoryRef().child(category);
    }

    /**
     * Resolves to Categories/<category>/<date>/<time>, with the date as dd-MM-yyyy and the time as
     * 24-hour HH:mm:ss, taken from the device clock in the default locale.
     */
    public static DatabaseReference getCurrentDateTimeCategoryReference(String category) {
        String currentDate = getCurrentData();
        String currentTime = getCurrentTime();

        return getcategoryReference(category).child(currentDate).child(currentTime);
    }

    public static DatabaseReference getCurrentDateCategoryReference(String category) {
        String currentDate = getCurrentData();
        return getcategoryReference(category).child(currentDate);
    }

    /**
     * A new formatter is created on each call, so no SimpleDateFormat instance is shared between
     * callers.
     */
    public static String getCurrentTime() {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        String currentDateTimeString = sdf.format(new Date());
        return currentDateTimeString;
    }

    /**
     * Produces day-month-year joined by dashes, which is used as a child key by the category
     * references.
     */
    private static String getCurrentData() {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String currentDateTimeString = sdf.format(new Date());
        return currentDateTimeString;
    }

    /**
     * Starts three independent single-value reads that finish asynchronously and in no fixed
     * order: make sure the post exists under posts, toggle bookmarks/<postKey>/<uid>, and toggle
     * people/<uid>/bookmarks/<postKey>. Needs a signed-in user, because the uid is a path segment.
     * Each marker is flipped from its own read, so the two bookmark locations change independently
     * of each other.
     */
    public static void onPostBookmark(final Post post) {

        final String userKey = getCurrentUserId();

        final DatabaseReference postBookmarkRef = getBookmarkRef();
        final DatabaseReference postRef = getPostsRef();
        final DatabaseReference ref = getBaseRef();
        final DatabaseReference userRef = getUserBookemarksef(userKey);


        postRef.child(post.getPostKey()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The post is copied only when posts/<postKey> is missing, so a stored post is
                // never overwritten here; Jackson turns the Post's properties into a map for the
                // write.
                if (!dataSnapshot.exists()) {
                    Map<String, Object> updatedUserData = new HashMap<String, Object>();
                    updatedUserData.put(getPostsPath() + post.getPostKey(), new ObjectMapper().convertValue(post, Map.class));
                    ref.updateChildren(updatedUserData, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError firebaseError, DatabaseReference databaseReference) {
                            if (firebaseError != null) {
                                // Write failures go to crash reporting; the caller is not told.
                                FirebaseCrash.report(firebaseError.toException());
                            }
                        }
                    });

                }
            }

            // A cancelled read is ignored, so the copy is simply skipped.
            @Override
            public void onCancelled(DatabaseError firebaseError) {

            }
        });

        postBookmarkRef.child(post.getPostKey()).child(userKey)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {

                        // Toggle: an existing marker is removed, otherwise the server-side
                        // timestamp is stored, so the value records server time rather than device
                        // time.
                        if (dataSnapshot.exists()) {
                            postBookmarkRef.child(post.getPostKey()).child(userKey).removeValue();
                        } else {
                            postBookmarkRef.child(post.getPostKey()).child(userKey).setValue(ServerValue.TIMESTAMP);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError firebaseError) {
                    }
                });

        userRef.child(post.getPostKey())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {

                        // The same toggle for the user's own bookmark list, driven by its own
                        // read.
                        if (dataSnapshot.exists()) {
                            userRef.child(post.getPostKey()).removeValue();
                        } else {
                            userRef.child(post.getPostKey()).setValue(ServerValue.TIMESTAMP);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError firebaseError) {
                    }
                });


    }

    /**
     * Mirrors onPostBookmark for likes, using likes/<postKey>/<uid> and
     * people/<uid>/likes/<postKey>. The try block only covers exceptions thrown while the reads
     * are being started; code in the later callbacks runs outside it.
     */
    public static void onPostLike(final Post post) {
        try {
            final String userKey = getCurrentUserId();

            final DatabaseReference postLikesRef = getLikesRef();
            final DatabaseReference postRef = getPostsRef();
            final DatabaseReference ref = getBaseRef();
            final DatabaseReference userRef = getUserLikesRef(userKey);

            postRef.child(post.getPostKey()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // As in onPostBookmark, the post is copied only when it is absent.
                    if (!dataSnapshot.exists()) {
                        Map<String, Object> updatedUserData = new HashMap<String, Object>();
                        updatedUserData.put(getPostsPath() + post.getPostKey(), new ObjectMapper().convertValue(post, Map.class));
                        ref.updateChildren(updatedUserData, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError firebaseError, DatabaseReference databaseReference) {
                                if (firebaseError != null) {
                                    FirebaseCrash.report(firebaseError.toException());
                                }
                            }
                        });

                    }
                }

                @Override
                public void onCancelled(DatabaseError firebaseError) {

                }
            });

            postLikesRef.child(post.getPostKey()).child(userKey)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(final DataSnapshot dataSnapshot) {

                            // Remove the like marker if present, else set the server timestamp;
                            // nothing in this method changes the post's own like count.
                            if (dataSnapshot.exists()) {
                                postLikesRef.child(post.getPostKey()).child(userKey).removeValue();
                            } else {
                                postLikesRef.child(post.getPostKey()).child(userKey).setValue(ServerValue.TIMESTAMP);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError firebaseError) {
                        }
                    });

            userRef.child(post.getPostKey())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(final DataSnapshot dataSnapshot) {

                            if (dataSnapshot.exists()) {
                                userRef.child(post.getPostKey()).removeValue();
                            } else {
                                userRef.child(post.getPostKey()).setValue(ServerValue.TIMESTAMP);
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError firebaseError) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Rewrites the post whatever the read returns: the snapshot is never inspected, and the read
     * only delays the write until the posts node has answered. A single updateChildren call sets
     * posts/<postKey> and <path><postKey> together, so both succeed or fail as one. With path =
     * getTrendingPath(), for example, the second key is trending/<current date>/<postKey>, holding
     * likes and post_time.
     */
    public static void updatePostOnFirebase(final com.calnovel.startupnews.ui.Models.Post post,
                                            String path) {
        final DatabaseReference postRef = getPostsRef();
        DatabaseReference ref = getBaseRef();

        postRef.child(post.getPostKey()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Map<String, Object> updatedUserData = new HashMap<String, Object>();
                Map<String, Object> updatedTrendingData = new HashMap<String, Object>();
                updatedTrendingData.put("likes", post.getLikes());
                // post_time is the post's timestamp converted to milliseconds by Utils, stored
                // next to the like count in the summary.
                updatedTrendingData.put("post_time", Utils.dateToMiliseconds(post.getTimestamp()));
                updatedUserData.put(getPostsPath() + post.getPostKey(), new ObjectMapper().convertValue(post, Map.class));
                // path must end with a slash, as the *Path helpers' results do, or the post key is
                // joined onto the last segment.
                updatedUserData.put(path + post.getPostKey(), updatedTrendingData);

                ref.updateChildren(updatedUserData, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError firebaseError, DatabaseReference databaseReference) {
                        if (firebaseError != null) {
                            try {
                                FirebaseCrash.report(firebaseError.toException());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }
                });

            }

            // If the read is cancelled, nothing is written.
            @Override
            public void onCancelled(DatabaseError firebaseError) {

            }
        });
    }


}
