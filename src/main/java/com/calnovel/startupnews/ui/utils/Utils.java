/*
 * Groups unrelated app helpers: cached screen measurements, the user's location in the default
 * shared preferences, and relative-time and window checks on post timestamps. It also covers link
 * handling, a daily alarm, a location picker dialog, sharing, connectivity checks and native ad
 * placement. Most members are static. The location picker is an instance method because its dialog
 * is kept in a field that the spinner listener later dismisses. addNativeExpressAds places ads at
 * every fifth list position, and loadNativeExpressAd then loads them one at a time at the same
 * spacing.
 */
package com.calnovel.startupnews.ui.utils;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.crash.FirebaseCrash;
import com.calnovel.startupnews.MyApplication;
import com.calnovel.startupnews.R;
import com.calnovel.startupnews.ui.activity.InstaMainActivity;
import com.calnovel.startupnews.ui.activity.LocalNews;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.bluecabin.textoo.LinksHandler;
import org.bluecabin.textoo.Textoo;

public class Utils {

    /**
     * Zero means not yet measured; the first call's value is kept afterwards, even if the
     * orientation changes.
     */
    private static int screenWidth = 0, screenHeight = 0;
    /**
     * Durations in milliseconds; TWO_HOURS is 7,200,000 and TWO_DAYS is 172,800,000, both within
     * int range before widening to long.
     */
    public static long TWO_HOURS= 2 * 60 * 60 * 1000;
    public static long TWO_DAYS= 48 * 60 * 60 * 1000;
    public static  long TWELVE_HOURS=12*60*60*1000;
    public static  long EIGHTEEN_HOURS=18*60*60*1000;

    /**
     * Set by inputUserLocation so OnSpinnerItemClicked can dismiss the dialog after a pick.
     */
    AlertDialog alertDialog=null;

    /**
     * Uses the system display density and truncates, so 10 dp at density 2.75 gives 27 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Writes to the default shared preferences, not the AppPref file; getUserLocation reads the
     * same Location key and gives null until a save.
     */
    public static void saveUserLocation(Context context, String location) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("Location", location)
                .apply();
        return;
    }

    public static String getUserLocation(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("Location", null);
    }

    public static int getScreenHeight(Context c) {
        if (screenHeight == 0) {
            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
        }
        return screenHeight;
    }

    public static int getScreenWidth(Context c) {
        if (screenWidth == 0) {
            WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
        }
        return screenWidth;
    }

    /**
     * True on API level 21 or higher.
     */
    public static boolean isAndroid5() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * A String is parsed as a timestamp with offset and shown relative to now. Anything else must
     * be a Long epoch in milliseconds, or the cast throws. A parse failure returns "".
     */
    public static String GetLocalDateStringFromUTCString(Object utcLongDateTime) {
        long epoch;
        String ago = "";

        if (utcLongDateTime instanceof String) {
            try {
                long now = System.currentTimeMillis();
                // With hh, an hour of 12 and no AM/PM marker parses as hour 0, twelve hours early,
                // so moving now back by TWELVE_HOURS keeps the gap between the two times
                // unchanged.
                if (((String)utcLongDateTime).contains("T12:")) {
                    now = System.currentTimeMillis() - TWELVE_HOURS;
                }
                SimpleDateFormat fb_dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ssZZZZZ");
                fb_dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = fb_dateFormat.parse((String) utcLongDateTime);
                epoch = date.getTime();

                // The SECOND_IN_MILLIS resolution lets spans under a minute show in seconds.
                ago = DateUtils.getRelativeTimeSpanString(epoch, now, DateUtils.SECOND_IN_MILLIS).toString();
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            ago = DateUtils.getRelativeTimeSpanString((long)utcLongDateTime).toString();
        }
        return ago;
    }

    /**
     * Turns web URLs in sentence into links; a tap goes to openWebView, and returning true marks
     * the tap as handled.
     */
    public static Spanned makeLinkClickableSpanned(final Context context, String sentence) {
        return Textoo.config(sentence)
                .linkifyWebUrls()
                .addLinksHandler(new LinksHandler() {
                    @Override
                    public boolean onClick(View view, String url) {
                        openWebView(url, context);
                        return true;
                    }
                })
                .apply();
    }

    /**
     * Sends ACTION_VIEW to whatever app handles the URL; no new-task flag is added, so callers
     * pass an Activity context.
     */
    public static void openWebView(String url, Context context) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(browserIntent);
    }

    /**
     * Set daily notification which is repeated daily at 12 Noon
     */
    public static void scheduleNotification(Context context) {
        // Request code 0 and flags 0 give the same PendingIntent on every call, so AlarmManager
        // replaces the earlier alarm instead of adding one. The alarm opens the app's main screen.
        Intent myIntent = new Intent(context, InstaMainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar firingCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();
        // Called at 09:40 it fires at 12:00 today; called at 13:05 it fires at 12:00 tomorrow. The
        // interval is a day, and RTC does not wake the device.
        firingCal.set(Calendar.HOUR_OF_DAY, 12); // At the hour you wanna fire
        firingCal.set(Calendar.MINUTE, 0);
        firingCal.set(Calendar.SECOND, 0);
        long intendedTime = firingCal.getTimeInMillis();
        long currentTime = currentCal.getTimeInMillis();
        // With >=, a call at exactly 12:00:00 still schedules today's run.
        if (intendedTime >= currentTime) {
            // set from today
            alarmManager.setRepeating(AlarmManager.RTC, intendedTime, AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            // set from next day
            firingCal.add(Calendar.DATE,1);
            intendedTime = firingCal.getTimeInMillis();
            alarmManager.setRepeating(AlarmManager.RTC, intendedTime, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    /**
     * Inflates the location picker layout into a dialog and stores it in alertDialog before
     * showing it, so the spinner listener always has a dialog to dismiss.
     */
    public void inputUserLocation(Context context) {
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.location_picker, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setView(promptsView);

        alertDialogBuilder.setTitle("Select Location...");
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher);

        this.alertDialog = alertDialogBuilder.create();
        Spinner mSpinner = (Spinner) promptsView.findViewById(R.id.location_spinner);
        // Spinners report their initial selection once laid out, normally position 0, which the
        // listener skips so the dialog does not close at once.
        mSpinner.setOnItemSelectedListener(new OnSpinnerItemClicked());

        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Non-static so it reaches the enclosing instance's alertDialog.
     */
    class OnSpinnerItemClicked implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view,
                                   int pos, long id) {
            // Position 0 is not a location
            if (pos > 0) {
                // Saves the picked location first, then opens LocalNews with the same value as the
                // Location extra, then closes the dialog.
                Utils.saveUserLocation(parent.getContext(), parent.getItemAtPosition(pos).toString());

                parent.getContext().startActivity(new Intent(parent.getContext(), LocalNews.class).putExtra("Location", parent.getItemAtPosition(pos).toString()));
                if (alertDialog != null){
                    alertDialog.dismiss();
                }

            }
        }

        public void onNothingSelected(AdapterView parent) {
            // Do nothing.
        }
    }

    /**
     * Offers the link as plain text through a chooser, with the app name as subject; any exception
     * is printed and not rethrown.
     */
    public static void inviteFriends(Context context, String link) {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            i.putExtra(Intent.EXTRA_TEXT, link);
            context.startActivity(Intent.createChooser(i, "choose one"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Queries the network through MyApplication's application context. A network that is still
     * connecting counts as connected; any exception yields false and is logged to FirebaseCrash.
     */
    public static boolean isConnected(Context context) {
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    MyApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            connected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        }
        catch(Exception e){
            e.printStackTrace();
            FirebaseCrash.log(e.toString());
        }
        return connected;
    }

    /**
     * Loads the ad at index, then continues at index + 5 whether that ad loaded or failed, so ads
     * load one after another. The chain stops once index passes the end of the list or lands on an
     * item that is not an ad view; an exception is logged and also ends it.
     */
    public static void loadNativeExpressAd(final List<Object> mRecyclerViewItems, final int index) {

        try{
            if (index >= mRecyclerViewItems.size()) {
                return;
            }

            Object item = mRecyclerViewItems.get(index);
            if (item instanceof NativeExpressAdView) {
            final NativeExpressAdView adView = (NativeExpressAdView) item;

            // Set an AdListener on the NativeExpressAdView to wait for the previous Native Express ad
            // to finish loading before loading the next ad in the items list.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The previous Native Express ad loaded successfully, call this method again to
                    // load the next ad in the items list.
                    Utils.loadNativeExpressAd(mRecyclerViewItems, index + 5);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The previous Native Express ad failed to load. Call this method again to load
                    // the next ad in the items list.
                    Log.e("MainActivity", "The previous Native Express ad failed to load. Attempting to"
                            + " load the next Native Express ad in the items list.");
                    Utils.loadNativeExpressAd(mRecyclerViewItems, index + 5);
                }
            });

                AdRequest adRequest = new AdRequest.Builder()
                        .build();
            adView.loadAd(adRequest);
            }
        }
        catch(Exception e){
            FirebaseCrash.log(e.toString());
        }

    }

    /**
     * Lists with fewer than five items get no ads. Each insert grows the list, and the bound is
     * re-read on every pass. Ten items get an ad at 5 (size 11) and at 10 (size 12), then i = 15
     * stops. Five items get one ad appended at the end.
     */
    public static void addNativeExpressAds(Context context, List<Object> mRecyclerViewItems) {
        if (mRecyclerViewItems == null || mRecyclerViewItems.size() < 5) {
            return;
        }

        // Loop through the items array and place a new Native Express ad in every nth position.
        for (int i = 5; i <= mRecyclerViewItems.size(); i += 5) {
            final NativeExpressAdView adView = new NativeExpressAdView(context);
            mRecyclerViewItems.add(i, adView);
        }
    }

    /**
     * Today's date in the default time zone, as year-month-day.
     */
    public static String getCurrentDate(){
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());
        return formattedDate;
    }

    /**
     * Epoch milliseconds of now, the same value System.currentTimeMillis gives.
     */
    public static long getCurrentTime(){
        Calendar c = Calendar.getInstance();
        Date check = c.getTime();
        return check.getTime();
    }

    /**
     * Strings are read as offset-aware timestamps with a 24-hour clock. Other non-null values must
     * be Long. Null or an unparseable string gives 0.
     */
    public static long dateToMiliseconds(Object date){
        if (date != null){
            if(date instanceof String){
                try {
                    // HH reads a 24-hour clock, so unlike GetLocalDateStringFromUTCString no noon
                    // correction is needed.
                    SimpleDateFormat fb_dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
                    Date dat = fb_dateFormat.parse((String) date);
                    return dat.getTime();
                }
                catch (ParseException | NullPointerException e){
                    e.printStackTrace();
                }
            }
            else{
                return (Long) date;
            }
        }

        return 0;
    }

    /**
     * True when date is no older than duration milliseconds, future times included. With
     * TWO_HOURS, a post from 90 minutes ago passes and one from three hours ago fails. Null or an
     * unparseable string gives false, and any other value must be a Long.
     */
    public static boolean inHours(Object date,long duration){
        if (date != null){
            if(date instanceof String){
                try {
                    SimpleDateFormat fb_dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault());
                    Date dat = fb_dateFormat.parse((String) date);
                    long epoch= dat.getTime();
                    if (epoch >= getCurrentTime()-duration)
                        return true;
                    else
                        return false;
                }
                catch (ParseException | NullPointerException e){
                    e.printStackTrace();
                }
            }
            else{
                if ((Long) date >= getCurrentTime()-duration)
                    return true;
                else
                    return false;
            }
        }

        return false;
    }
}
