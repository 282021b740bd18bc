/*
 * Checks the time helpers of Utils and its daily alarm under Robolectric. Times reach the helpers
 * as Graph API strings, a local time followed by an offset such as +0200, or as epoch
 * milliseconds; graphTime writes the strings from milliseconds in a chosen zone, so the same
 * instant can be given both ways. The tests expect the two forms to give the same result, and 0,
 * false or an empty string for text that does not parse. The alarm test fires the scheduled
 * PendingIntent by hand and checks which activity it starts.
 */
package com.calnovel.startupnews.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

import com.calnovel.startupnews.ui.activity.InstaMainActivity;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private static String graphTime(long millis, String zone) {
        // Z writes the offset as +hhmm, e.g. +0530 for GMT+05:30, the form the Graph times use.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(new Date(millis));
    }

    /** The Graph time of millis in the zone where its hour is 12. */
    private static String noonTime(long millis) {
        int hour = Integer.parseInt(graphTime(millis, "UTC").substring(11, 13));
        // The offset is 12 minus the UTC hour, from -11 to +12: at 08 UTC the zone is GMT+04:00,
        // at 20 UTC it is GMT-08:00, and either way the text reads 12; %+03d keeps the sign and
        // two digits.
        return graphTime(millis, String.format(Locale.US, "GMT%+03d:00", 12 - hour));
    }

    @Test
    public void graphTimesBecomeMillisecondsWithTheirOffset() {
        long epoch = Instant.parse("2026-12-16T08:30:00Z").toEpochMilli();
        assertEquals(epoch, Utils.dateToMiliseconds("2026-12-16T08:30:00+0000"));
        // The same instant written at +0200 must parse to the same milliseconds.
        assertEquals(epoch, Utils.dateToMiliseconds("2026-12-16T10:30:00+0200"));
        // A long is returned unchanged.
        assertEquals(epoch, Utils.dateToMiliseconds(epoch));
        // Hour 12 must parse as noon, four hours after 08:30.
        assertEquals(epoch + 4 * 3600000L, Utils.dateToMiliseconds("2026-12-16T12:30:00+0000"));
        assertEquals(0, Utils.dateToMiliseconds("yesterday"));
        assertEquals(0, Utils.dateToMiliseconds(null));
    }

    @Test
    public void inHoursIsTrueOnlyWithinTheDuration() {
        long now = System.currentTimeMillis();
        assertTrue(Utils.inHours(graphTime(now - 3600000L, "UTC"), Utils.TWO_HOURS));
        // One hour ago lies within two hours; three hours ago does not.
        assertFalse(Utils.inHours(graphTime(now - 3 * 3600000L, "UTC"), Utils.TWO_HOURS));
        // The same instant written with hour 12 in a non-zero offset must still lie within two
        // hours.
        assertTrue(Utils.inHours(noonTime(now - 3600000L), Utils.TWO_HOURS));
        assertTrue(Utils.inHours(now - 3600000L, Utils.TWO_HOURS));
        assertFalse(Utils.inHours(now - 3 * 3600000L, Utils.TWO_HOURS));
        assertFalse(Utils.inHours(null, Utils.TWO_HOURS));
        assertFalse(Utils.inHours("yesterday", Utils.TWO_HOURS));
    }

    @Test
    public void localDateStringIsTheTimeSinceTheGraphTimeOrTheMilliseconds() {
        // One second past five minutes, so the expected wording does not rest on the exact
        // boundary.
        long fiveMinutesAgo = System.currentTimeMillis() - 5 * 60000L - 1000L;
        // Sets Robolectric's SystemClock to the real time, so a "now" read from SystemClock agrees
        // with the times built from System.currentTimeMillis.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        assertEquals("5 minutes ago", Utils.GetLocalDateStringFromUTCString(graphTime(fiveMinutesAgo, "UTC")));
        // A half-hour offset must be applied in full.
        assertEquals("5 minutes ago", Utils.GetLocalDateStringFromUTCString(graphTime(fiveMinutesAgo, "GMT+05:30")));
        assertEquals("5 minutes ago", Utils.GetLocalDateStringFromUTCString(fiveMinutesAgo));
        // Hour 12 parses twelve hours early, and "now" moves back as far: the span stays right.
        String noon = noonTime(fiveMinutesAgo);
        // The string is the failure message, so a zone that did not give hour 12 shows itself.
        assertTrue(noon, noon.contains("T12:"));
        assertEquals("5 minutes ago", Utils.GetLocalDateStringFromUTCString(noon));
        // Text that does not parse gives an empty string.
        assertEquals("", Utils.GetLocalDateStringFromUTCString("yesterday"));
    }

    @Test
    public void theDailyAlarmOpensTheApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Utils.scheduleNotification(context);
        // The clock never reaches the alarm, so its PendingIntent is sent directly; Robolectric
        // records the activity it starts.
        shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        assertEquals(InstaMainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
