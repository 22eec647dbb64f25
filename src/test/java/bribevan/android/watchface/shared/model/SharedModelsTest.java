/*
 * Checks values computed by the shared models against numbers worked out by hand. The values
 * covered are calendar event angles and intervals, a 7-day fitness graph and its averages,
 * complication bitmaps in normal, burn-in and inverse form, the screen brightness level, launcher
 * icons, and custom time zone fields. The calendar events are built on today's date, so the
 * expected values depend only on times of day.
 */
package bribevan.android.watchface.shared.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.provider.Settings;

import com.lanvavik.clockwise.data.calendar.CalendarEvent;
import com.lanvavik.clockwise.model.AssetItem;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bribevan.android.watchface.base.App;
import bribevan.android.watchface.shared.model.fit.BaseFitItem;
import bribevan.android.watchface.shared.model.fit.Fit7Day;
import bribevan.android.watchface.shared.model.fit.FitDayItem;
import bribevan.android.watchface.shared.util.Util;

/** The shared models' computed values and bitmaps. */
@RunWith(RobolectricTestRunner.class)
public class SharedModelsTest {

    /**
     * Joins each day with its time of day in the default time zone and stores both ends as Dates.
     */
    private static CalendarEvent event(LocalDate startDay, LocalTime start, LocalDate endDay, LocalTime end) {
        CalendarEvent event = new CalendarEvent();
        event.setStart(startDay.toDateTime(start).toDate());
        event.setEnd(endDay.toDateTime(end).toDate());
        return event;
    }

    @Test
    public void calendarEventsOfADayAndAcrossMidnight() {
        LocalDate today = LocalDate.now();
        CalendarEvent day = event(today, new LocalTime(10, 15), today, new LocalTime(14, 0));
        // The dial runs at 0.25° per minute (a 24-hour dial), offset by −90: 10:15 is 615 min, so
        // 153.75 − 90 = 63.75; the 225-minute duration gives 56.25°.
        assertEquals(63.75f, day.getStartAngle(), 0.001f);
        assertEquals(56.25f, day.getAmountAngle(), 0.001f);
        // The event falls in the 9–15 interval: 75 min from 9:00 to 10:15, and 60 min from 14:00
        // to 15:00.
        assertEquals(9, day.getStartIntervalHour());
        assertEquals(15, day.getEndIntervalHour());
        assertTrue(day.isEventInSameLine());
        assertEquals(75, day.getEventMinuteAfterNearStartCorner());
        assertEquals(60, day.getEventMinuteBeforeNearEndCorner());
        assertTrue(day.needToHandleInInterval_9_15());
        assertFalse(day.needToHandleInInterval_3_9());
        assertFalse(day.needToHandleInInterval_15_21());
        // 225 is the event's length in minutes, from 10:15 to 14:00.
        assertEquals(225, day.getMinuteFlatTyreEvent());

        CalendarEvent night = event(today, new LocalTime(23, 0), today.plusDays(1), new LocalTime(1, 30));
        // 23:00 is 1380 min, so 345 − 90 = 255°, which is expected as −105, i.e. 360 less; the 150
        // minutes it lasts give 37.5°.
        assertEquals(-105f, night.getStartAngle(), 0.001f);
        assertEquals(37.5f, night.getAmountAngle(), 0.001f);
        // The minutes from midnight up to the end at 1:30 on the next day.
        assertEquals(90, night.getMinuteAfterMidnight());
        assertTrue(night.needToHandleInInterval_21_24());
        assertTrue(night.needToHandleInInterval_0_3());
        assertFalse(night.needToHandleInInterval_9_15());
    }

    @Test
    public void fit7DayGraphAndAverages() {
        // Only f1 and f2 are set; the other days count as zero in the sum and the average.
        Fit7Day week = new Fit7Day(BaseFitItem.TYPE_STEPS, "steps");
        week.f1 = new FitDayItem();
        week.f1.value = 700;
        week.f2 = new FitDayItem();
        week.f2.value = 700;
        assertEquals(1400f, week.getSum(), 0f);
        // The average is 1400 over all seven days, which is 200, not 700 over the two filled days.
        assertEquals("7-day average: 200.0 steps", week.getAverageToString(RuntimeEnvironment.getApplication()));
        GraphItem graph = week.getAxisValues();
        assertEquals(7, graph.data.size());
        // The expected bounds lie 500 beyond the values: 700 + 500 = 1200 and 0 − 500 = −500, a
        // span of 1700.
        assertEquals(1200f, graph.maxVal, 0f);
        assertEquals(-500f, graph.minVal, 0f);
        // Each point is (value − min) / span: f1 gives (700 + 500) / 1700, and the empty last day
        // gives (0 + 500) / 1700.
        assertEquals(1200f / 1700f, graph.data.get(0), 0.0001f);
        assertEquals(500f / 1700f, graph.data.get(6), 0.0001f);

        Fit7Day distance = new Fit7Day(BaseFitItem.TYPE_DISTANCE, "distance");
        // Reuses f1's value of 700, now as day three of a distance week.
        distance.f3 = week.f1;
        // true gives 700 / 1000 = 0.70; false gives 0.43, which is that 0.70 times about 0.621, as
        // miles.
        assertEquals("0.70", distance.getSumDistanceFormatted(true));
        assertEquals("0.43", distance.getSumDistanceFormatted(false));
    }

    @Test
    public void complicationBitmapsNormalAndBurnIn() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        ComplicationBitmapItem item = new ComplicationBitmapItem();
        item.setDrawable(new BitmapDrawable(res, Bitmap.createBitmap(48, 24, Bitmap.Config.ARGB_8888)));
        // A 48×24 drawable drawn at size 96 keeps its 2:1 ratio, so it comes out 96 wide and 48
        // high.
        Bitmap normal = item.getBitmap(96, false, false);
        assertEquals(96, normal.getWidth());
        assertEquals(48, normal.getHeight());
        assertEquals(48, item.getBitmapCircle(96, false, false).getHeight());

        item.setBurnInDrawable(new LayerDrawable(new Drawable[]{new BitmapDrawable(res, Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888))}));
        // The burn-in drawable is square (30×30), so it fills the full 96×96.
        Bitmap burnIn = item.getBitmapBurnIn(96, false, false);
        assertEquals(96, burnIn.getWidth());
        assertEquals(96, burnIn.getHeight());
    }

    @Test
    public void normalIconRebuiltAfterTheInverseIsDrawnUntinted() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // the tint the icon is drawn with (pixels of a tinted draw need native graphics)
        final ColorStateList[] tint = new ColorStateList[1];
        // Records every tint set on the icon, including null when the tint is cleared.
        Drawable icon = new BitmapDrawable(res, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)) {
            @Override
            public void setTintList(ColorStateList tintList) {
                tint[0] = tintList;
                super.setTintList(tintList);
            }
        };
        ComplicationBitmapItem item = new ComplicationBitmapItem();
        item.setInverseColor(Color.BLUE);
        item.setDrawable(new LayerDrawable(new Drawable[]{icon}));
        // Drawing the inverse tints the icon with the inverse color.
        item.getBitmapInverse(16, false, false);
        assertEquals(Color.BLUE, tint[0].getDefaultColor());
        // The normal draw that follows sets the tint back to null instead of leaving blue on the
        // shared drawable.
        item.getBitmap(16, false, true);
        assertNull(tint[0]);
    }

    @Test
    public void brightnessBetweenLevelThreeAndFourIsTheFullLevel() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Mode 0 is manual brightness in Settings.System; 220 is the value the test name places
        // between levels three and four.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 220);
        assertEquals(4, Util.getBrightness(RuntimeEnvironment.getApplication(), true));
    }

    @Test
    public void launcherIconsByName() {
        App app = (App) RuntimeEnvironment.getApplication();
        // The list for the prefix ic_w_ at size 40; its first entry is expected to be the
        // volume-down action, 40 px wide.
        AssetItem first = app.getListOfWatchPackages("ic_w_", 40f).get(0);
        assertEquals("PHONE_ACTION_DECREASE_VOLUME", first.identifier);
        assertEquals("Volume down", first.name);
        assertEquals(40, first.bitmap.getWidth());

        // An icon name that matches no resource gives null instead of a bitmap.
        assertNull(new LauncherItem("X", null, null, "no_such_icon", "ic_w_").getBitmap(40f, false, app));
    }

    @Test
    public void customTimeZoneRowsAndOffset() {
        // The offset is given in minutes: −210 × 60 000 = −12 600 000 ms. Row one shows the zone's
        // short name with the UTC label in brackets.
        CustomTimeZone zone = new CustomTimeZone(20, "NST", -210, "UTC-03:30", "Newfoundland", "NST");
        assertEquals("NST (UTC-03:30)", zone.getRow1());
        assertEquals(-12600000, zone.getOffsetInMillis());
    }
}
