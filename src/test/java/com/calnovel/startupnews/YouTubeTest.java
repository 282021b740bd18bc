/*
 * Tests the YouTube tab with its Data API client pointed at the mock server, answering each
 * request from the pages map. Playlist ids are seeded in the Firebase database under YouTubeIds.
 * The fragment fills a spinner with the playlists, loads playlistItems one page at a time, then
 * fetches video details by id. The test covers the ad card among the videos, a failing next page,
 * switching playlists, stopping once no page token is left, and a reused card that follows only
 * its current video.
 */
package com.calnovel.startupnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calnovel.startupnews.ui.activity.InstaMainActivity;
import com.calnovel.startupnews.ui.activity.PostActivity;
import com.calnovel.startupnews.ui.activity.PostDetailActivity;
import com.calnovel.startupnews.ui.youtube.YouTubeRecyclerViewFragment;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Test;
import org.robolectric.Robolectric;

public class YouTubeTest extends AppTest {
    /** Video ids by playlist id and page token ("" for the first page); the next token follows a "|". */
    private final Map<String, String> pages = new HashMap<>();

    /**
     * Dispatches on the last path segment. playlists always returns PL1 and PL2. playlistItems
     * looks up pages. videos echoes each requested id with the title "Video id" and a thumbnail.
     * Anything else gets null.
     */
    @Override
    protected String answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        switch (url.pathSegments().get(url.pathSegments().size() - 1)) {
            case "playlists":
                return json("{'items':[{'id':'PL1','snippet':{'title':'First list'}},{'id':'PL2','snippet':{'title':'Second list'}}]}");
            case "playlistItems":
                // The key is the playlist id followed by the token, or by nothing when there is no
                // token. For example, PL2 with pageToken NEXT looks up "PL2NEXT".
                String page = pages.get(url.queryParameter("playlistId") + (url.queryParameter("pageToken") == null ? "" : url.queryParameter("pageToken")));
                if (page == null) {
                    return null;
                }
                // "w1,w2|NEXT" gives items w1 and w2 with nextPageToken NEXT. "w3" has no bar, so
                // its answer has no token and paging ends.
                String[] parts = page.split("\\|");
                StringBuilder items = new StringBuilder();
                for (String id : parts[0].split(",")) {
                    items.append(items.length() == 0 ? "" : ",").append("{'contentDetails':{'videoId':'").append(id).append("'}}");
                }
                return json("{" + (parts.length > 1 ? "'nextPageToken':'" + parts[1] + "'," : "") + "'items':[" + items + "]}");
            case "videos":
                StringBuilder videos = new StringBuilder();
                for (String id : url.queryParameterValues("id")) {
                    videos.append(videos.length() == 0 ? "" : ",").append("{'id':'").append(id).append("','snippet':{'title':'Video ")
                            .append(id).append("','thumbnails':{'high':{'url':'http://img.example/").append(id).append(".jpg'}}}}");
                }
                return json("{'items':[" + videos + "]}");
        }
        return null;
    }

    /**
     * Text 1 of a card is its title. A card with no texts is counted as "ad".
     */
    private List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (android.view.View card : cards(list)) {
            titles.add(texts(card).isEmpty() ? "ad" : texts(card).get(1));
        }
        return titles;
    }

    @Test
    public void youTubeListsThePlaylistsVideosAndPagesOn() throws Exception {
        pageInfo();
        Map<String, Object> ids = new HashMap<>();
        ids.put("PL1", true);
        ids.put("PL2", true);
        FirebaseDatabase.getInstance().getReference("YouTubeIds").setValue(ids);
        // No "PL1BAD" entry exists, so the first list's second page gets null and fails.
        pages.put("PL1", "v1,v2,v3,v4,v5,v6|BAD");
        pages.put("PL2", "w1,w2|NEXT");
        pages.put("PL2NEXT", "w3");
        InstaMainActivity activity = startLauncher();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Index 4 is the YouTube tab. Pending transactions run so the fragment can be found by its
        // tag.
        tabs.getTabAt(4).select();
        activity.getSupportFragmentManager().executePendingTransactions();
        YouTubeRecyclerViewFragment fragment = (YouTubeRecyclerViewFragment) activity.getSupportFragmentManager().findFragmentByTag("YouTube");
        // Swapping in a client whose root URL is the mock server sends every API call to answer.
        fragment.setYouTubeDataApi(new YouTube.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
                .setRootUrl(server.url("/").toString()).setApplicationName("test").build());
        Spinner spinner = activity.findViewById(R.id.youtube_playlist_spinner);
        RecyclerView list = activity.findViewById(R.id.youtube_recycler_view);
        // The 7 items are six videos plus one ad, placed after the fifth.
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        assertEquals("First list, Second list", spinner.getAdapter().getItem(0) + ", " + spinner.getAdapter().getItem(1));
        assertEquals("[Video v1, Video v2, Video v3, Video v4, Video v5, ad, Video v6]", titles(list).toString());
        // A successful load leaves the status empty.
        assertEquals("", status(activity));

        // The next page of the first list fails: the list stays as it was.
        list.scrollToPosition(6);
        waitFor(() -> requests.get(requests.size() - 1).getRequestUrl().toString().contains("pageToken=BAD"));
        // Idling lets the failed request's callback run before the count is checked.
        idle();
        assertEquals(7, list.getAdapter().getItemCount());

        // Selecting PL2 loads w1 and w2, then follows NEXT to w3.
        spinner.setSelection(1);
        waitFor(() -> titles(list).contains("Video w3"));
        assertEquals("[Video w1, Video w2, Video w3]", titles(list).subList(0, 3).toString());
        assertTrue(requests.toString().contains("pageToken=NEXT"));
        // A card that shows w2 after w1 follows w2's like and bookmark only.
        RecyclerView.Adapter adapter = list.getAdapter();
        // Binding one holder first to position 0 and then to position 1 copies what recycling
        // does.
        RecyclerView.ViewHolder card = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(card, 0);
        adapter.bindViewHolder(card, 1);
        // These writes change w1's like and bookmark under anonymous-user. The card now bound to
        // w2 must keep a count of "0" and the plain bookmark icon.
        FirebaseDatabase.getInstance().getReference("likes/w1/anonymous-user").setValue(true);
        FirebaseDatabase.getInstance().getReference("bookmarks/w1/anonymous-user").setValue(true);
        idle();
        assertEquals("0", ((TextView) card.itemView.findViewById(R.id.like_count)).getText().toString());
        assertEquals(R.drawable.ic_bookmark, shadowOf(((ImageView) card.itemView.findViewById(R.id.btnBookmark)).getDrawable()).getCreatedFromResId());
        // The last page has no token: scrolling asks for nothing more. Robolectric reports each
        // spinner selection twice, so a playlist may load twice before the requests stop.
        int requestCount = -1;
        // At most 5 rounds. The loop stops after a round adds no request.
        for (int i = 0; i < 5 && requestCount != requests.size(); i++) {
            requestCount = requests.size();
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            Thread.sleep(300);
            idle();
        }
        assertEquals(requestCount, requests.size());

        cards(list).get(0).findViewById(R.id.ivFeedCenter).performClick();
        PostActivity post = Robolectric.buildActivity(PostActivity.class, nextStarted(activity)).setup().get();
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, nextStarted(post)).setup().get();
        // A YouTube card's detail screen sends a view intent for the watch URL with v set to the
        // video id.
        assertEquals("http://www.youtube.com/watch?v=w1", nextStarted(detail).getDataString());
    }
}
