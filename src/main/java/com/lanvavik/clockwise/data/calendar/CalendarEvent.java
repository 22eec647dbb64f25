/*
 * Models one calendar event and works out how to draw it on a 24-hour dial: angles, overlap with a
 * fixed 09:30–14:30 window, and which of five time slots (0–3, 3–9, 9–15, 15–21, 21–24) its start
 * and end fall in. The constructor records the current moment as "today" and rebuilds the shared
 * window and slot intervals. Start and end Dates are turned into Joda DateTimes on first use and
 * cached, so callers must set them before asking for any derived value. Most calculations return
 * 0, false or null for all-day events. Day tests use the stored "today"; the isToday family uses
 * the date at call time.
 */
package com.lanvavik.clockwise.data.calendar;

import android.text.TextUtils;
import android.util.Log;

import com.lanvavik.clockwise.util.TimeInterval;
import com.lanvavik.clockwise.util.TimeUtil;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.Minutes;

/**
 * Cloning relies on the inherited Object behaviour, since no clone override is declared here.
 */
public class CalendarEvent implements Cloneable {

    private final static String TAG = "H_WF CalendarEvent";

    /**
     * Starts as an empty string, unlike the other text fields, which stay null until set.
     */
    private String mTitle = "";
    private String mDisplayColor;
    private String mCalendarDisplayColor;
    private String mLocation;
    private String mDescription;
    /**
     * Integer form of the calendar color, set only through setCalendarDisplayColorVal and kept
     * apart from the string mCalendarDisplayColor.
     */
    private int mDefaultCalendarColor;
    /**
     * Integer form of the event color, set through setDisplayColorVal and independent of the
     * string mDisplayColor.
     */
    private int mColor;
    private Date mStart;
    private Date mEnd;
    private boolean mIsAllDay;
    /**
     * Free value set by callers; printOder logs it as the drawing layer.
     */
    private int mOrder;
    private long mId;

    /**
     * Lazy caches filled from mStart and mEnd by getJodaStart and getJodaEnd on first call, and
     * never refreshed afterwards.
     */
    private DateTime mJodaStart;
    private DateTime mJodaEnd;

    /**
     * Moment at which this instance was built; isStartTomorrow and isEndTomorrow compare against
     * its date, so an object kept past midnight still treats its creation day as today.
     */
    private DateTime mJodaToday;
    /**
     * Static, so every instance shares it, and each new CalendarEvent overwrites it with the
     * window for the date it was built on.
     */
    private static Interval mFlatTyreInterval;
    private static Interval mTomorrowFlatInterval;

    /**
     * Static slot boundaries rebuilt by each constructor; they tile the day with the last slot
     * ending at 23:59:59 rather than midnight.
     */
    private static TimeInterval mSquareInterval_0_3;
    private static TimeInterval mSquareInterval_3_9;
    private static TimeInterval mSquareInterval_9_15;
    private static TimeInterval mSquareInterval_15_21;
    private static TimeInterval mSquareInterval_21_24;

    public CalendarEvent() {
        super();
        initializeJoda();
    }

    /**
     * Captures "now" once and derives the shared window and slot intervals from its year, month
     * and day, so all of them refer to the same calendar date.
     */
    private void initializeJoda() {
        DateTime now = new DateTime();

        int year = now.getYear();
        int month = now.getMonthOfYear();
        int day = now.getDayOfMonth();

        mJodaToday = now;
        // Today's window runs from 09:30 to 14:30 in the default time zone.
        mFlatTyreInterval = new Interval(new DateTime(year, month, day, 9, 30), new DateTime(year, month, day, 14, 30));
        // Same five-hour window shifted by one day, used for events whose start or end date is
        // after today.
        mTomorrowFlatInterval = new Interval(mFlatTyreInterval.getStart().plusDays(1), mFlatTyreInterval.getEnd().plusDays(1));

        mSquareInterval_0_3 = new TimeInterval(new LocalTime(0, 0), new LocalTime(3, 0));
        mSquareInterval_3_9 = new TimeInterval(new LocalTime(3, 0), new LocalTime(9, 0));
        mSquareInterval_9_15 = new TimeInterval(new LocalTime(9, 0), new LocalTime(15, 0));
        mSquareInterval_15_21 = new TimeInterval(new LocalTime(15, 0), new LocalTime(21, 0));
        // 23:59:59 stands in for the end of the day, because the slot's upper bound must stay
        // within a single day.
        mSquareInterval_21_24 = new TimeInterval(new LocalTime(21, 0), new LocalTime(23, 59, 59));
    }

    public void setId(long id) {
        mId = id;
    }

    public long getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Date getStart() {
        return mStart;
    }

    /**
     * Must be called before the first getJodaStart call (including indirect ones such as angle or
     * slot queries), since the converted value is cached.
     */
    public void setStart(Date start) {

        mStart = start;
    }

    public Date getEnd() {
        return mEnd;
    }

    public void setEnd(Date end) {
        mEnd = end;
    }

    public boolean isAllDay() {
        return mIsAllDay;
    }

    /**
     * Treats an event as all-day when it is flagged so or spans at least 24 whole hours, e.g.
     * 08:00 to 08:30 two days later.
     */
    public boolean isDrawnAsAllDay() {
        return mIsAllDay || (getHourBetween() >= 24);
    }

    public void setAllDay(boolean isAllDay) {
        mIsAllDay = isAllDay;
    }

    public String getDisplayColor() {
        return mDisplayColor;
    }

    public void setDisplayColor(String displayColor) {
        mDisplayColor = displayColor;
    }

    public void setDisplayColorVal(int color) {
        mColor = color;
    }

    /**
     * True only when the color string is exactly "0" (case ignored); null or empty gives false.
     */
    public boolean hasEventDefaultColor() {
        return !TextUtils.isEmpty(mDisplayColor) &&
                mDisplayColor.equalsIgnoreCase("0");
    }

    public int getDisplayColorVal() {
        return mColor;
    }

    public void setCalendarDisplayColor(String calendarDisplayColor) {
        mCalendarDisplayColor = calendarDisplayColor;
    }

    public void setCalendarDisplayColorVal(int calendarDisplayColor) {
        mDefaultCalendarColor = calendarDisplayColor;
    }

    public String getCalendarDisplayColor() {
        return mCalendarDisplayColor;
    }

    public int getCalendarDisplayColorVal() {
        return mDefaultCalendarColor;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Without the wrap case, the start angle is the dial angle of the start time; all-day events
     * give 0 through getAngle.
     */
    public float getStartAngle() {
        if (getJodaStart() != null && getJodaEnd() != null) {

            // an event wrapping past midnight starts at a negative angle
            if (isStartOrEndTomorrow() && getJodaStart().toLocalTime().isAfter(getJodaEnd().toLocalTime())) {
                // Algebraically equal to getAngle(start) − 360, so a start angle of 240 becomes
                // −120 and the sweep to the end angle stays positive across midnight.
                return (270 - getAngle(getJodaStart()) + 90) * -1;
            } else {
                return getAngle(getJodaStart());
            }

        } else {
            return getAngle(getJodaStart());
        }
    }

    public float getEndAngle() {
        return getAngle(getJodaEnd());
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public DateTime getJodaStart() {
        if (mJodaStart == null) {
            mJodaStart = new DateTime(getStart());
        }

        return mJodaStart;
    }

    public DateTime getJodaEnd() {
        if (mJodaEnd == null) {
            mJodaEnd = new DateTime(getEnd());
        }
        return mJodaEnd;
    }

    /**
     * Sweep of the event; with a wrapped start of −120 and an end angle of 60 the result is 180.
     */
    public float getAmountAngle() {
        return getEndAngle() - getStartAngle();
    }

    /**
     * Converts the hour and minute to dial degrees through TimeUtil and subtracts 90; seconds are
     * ignored and all-day events or a null date give 0.
     */
    private float getAngle(DateTime date) {
        if (!isAllDay()) {

            if (date != null) {
                return TimeUtil.getHour24Degrees(date.getHourOfDay(), date.getMinuteOfHour()) - 90;
            } else {
                logE("getAngle() - Date date is null");
            }
        }


        return 0;
    }

    /**
     * Long means all-day or at least 12 whole hours, as counted by getHourBetween.
     */
    public boolean isLongEvent() {
        return isAllDay() || getHourBetween() >= 12;
    }

    /**
     * All-day events are excluded first, which also keeps getInterval from returning null here.
     */
    public boolean isFlatTyreEventToHandle() {
        if (!isAllDay()) {

            Interval calendarInterval = getInterval();
            if (isStartOrEndTomorrow()) {
                // Joda overlaps is false for intervals that only touch, so an event from 14:30 to
                // 15:00 does not count.
                return calendarInterval.overlaps(mTomorrowFlatInterval);
            } else {
                return calendarInterval.overlaps(mFlatTyreInterval);
            }

        } else {
            return false;
        }
    }

    public boolean isMultiDayEvent() {
        return !isAllDay() && (getHourBetween() >= 24);
    }

    /**
     * "Tomorrow" means any date after the stored today, not only the next day, so an event ending
     * three days later also gives true.
     */
    public boolean isEndTomorrow() {
        if (!isAllDay()) {

            if (mJodaToday != null && getJodaEnd() != null) {

                LocalDate todayDate = mJodaToday.toLocalDate();
                return getJodaEnd().toLocalDate().isAfter(todayDate);
            } else {
                logW("isEndTomorrow() - mJodaToday or end date is null");
            }
        }

        return false;
    }

    /**
     * Unlike isEndTomorrow, this does not exclude all-day events.
     */
    public boolean isStartTomorrow() {

        if ((getJodaStart() != null) && (mJodaToday != null )) {
            LocalDate todayDate = mJodaToday.toLocalDate();
            return getJodaStart().toLocalDate().isAfter(todayDate);
        } else {
            logW("isStartTomorrow() - mJodaToday or end date is null");
        }

        return false;
    }

    /**
     * Minutes of the event inside the window, clipping each end to the window. Example: today
     * 09:00–11:00 starts before 09:30, so 09:30 is used; 11:00 is not past 14:30, so the end
     * stays; result 90.
     */
    public int getMinuteFlatTyreEvent() {
        if (isFlatTyreEventToHandle()) {

            if (isStartOrEndTomorrow()) {
                // Same clipping as below but against tomorrow's window, chosen when the start or
                // end date is after today.
                return Minutes.minutesBetween(
                        isFlatTyreEventStartAfterCorner1() ? getJodaStart() : mTomorrowFlatInterval.getStart(),
                        isFlatTyreEventEndBeforeCorner2() ? mTomorrowFlatInterval.getEnd() : getJodaEnd()).getMinutes();
            } else {

                // The end helper is true when the event ends after the window end, and in that
                // case the window end is used instead.
                return Minutes.minutesBetween(
                        isFlatTyreEventStartAfterCorner1() ? getJodaStart() : mFlatTyreInterval.getStart(),
                        isFlatTyreEventEndBeforeCorner2() ? mFlatTyreInterval.getEnd() : getJodaEnd()).getMinutes();
            }

        } else {
            return 0;
        }
    }

    public boolean isStartOrEndTomorrow() {
        return isEndTomorrow() || isStartTomorrow();
    }

    public boolean isStartAndEndTomorrow() {
        return isEndTomorrow() && isStartTomorrow();
    }

    /**
     * Also true for events entirely before today, because it only checks that neither date is
     * after today.
     */
    public boolean isStartAndEndToday() {
        return !isEndTomorrow() && !isStartTomorrow();
    }

    public boolean isStartTodayAndEndTomorrow() {
        return isEndTomorrow() && !isStartTomorrow();
    }

    /**
     * Needs an event that starts today, ends on a later date, stays under 24 hours, and has start
     * and end in the same slot, e.g. 03:30 to 03:15 the next day (slots 3 and 9).
     */
    public boolean isMultiDayAndSameLine() {
        return isStartTodayAndEndTomorrow() && isEventInSameLine();
    }

    /**
     * Minutes from the window start to the event start when the event starts inside the window,
     * e.g. a 10:15 start gives 45; otherwise 0.
     */
    public int getCorner1OffsetMinutesFlatTyreEvent() {
        if (isFlatTyreEventToHandle() && isFlatTyreEventStartAfterCorner1()) {

            Interval interval = isStartOrEndTomorrow() ? mTomorrowFlatInterval : mFlatTyreInterval;
            return Minutes.minutesBetween(interval.getStart(), getJodaStart()).getMinutes();

        } else {
            return 0;
        }
    }

    /**
     * Strictly after: an event starting exactly at 09:30 gives false.
     */
    public boolean isFlatTyreEventStartAfterCorner1() {
        Interval interval = isStartOrEndTomorrow() ? mTomorrowFlatInterval : mFlatTyreInterval;
        return getJodaStart().isAfter(interval.getStart());
    }

    /**
     * Returns true when the event ends after the window end, despite the name;
     * getMinuteFlatTyreEvent relies on that meaning.
     */
    public boolean isFlatTyreEventEndBeforeCorner2() {
        Interval interval = isStartOrEndTomorrow() ? mTomorrowFlatInterval : mFlatTyreInterval;
        return getJodaEnd().isAfter(interval.getEnd());
    }

    /**
     * Whole hours only, truncated toward zero: 08:00 to 09:59 gives 1.
     */
    public int getHourBetween() {

        if (!isAllDay()) {
            if (getJodaStart() != null && getJodaEnd() != null) {
                return Hours.hoursBetween(getJodaStart(), getJodaEnd()).getHours();
            } else {
                logW("getHourBetween() - Start or end date is null");
            }
        }

        return 0;

    }

    /**
     * Joda throws IllegalArgumentException when the end is before the start, so callers depend on
     * a valid start and end order.
     */
    public Interval getInterval() {
        return !isAllDay() ? new Interval(getJodaStart(), getJodaEnd()) : null;
    }

    /**
     * Uses only the times of day, so the dates are dropped; the result is null when TimeInterval
     * reports it invalid or the event is all-day.
     */
    public TimeInterval getTimeInterval() {

        if (!isAllDay()) {
            TimeInterval interval = new TimeInterval(getJodaStart().toLocalTime(), getJodaEnd().toLocalTime());
            return interval.isValid() ? interval : null;
        } else {
            return null;
        }
    }

    public int getMinuteBetween() {

        if (!isAllDay()) {
            if (getJodaStart() != null && getJodaEnd() != null) {
                return Minutes.minutesBetween(getJodaStart(), getJodaEnd()).getMinutes();
            } else {
                logW("getMinuteBetween() - Start or end date is null");
            }
        }

        return 0;
    }

    /**
     * For events starting today and ending later, minutes from 00:00 to the end's time of day,
     * e.g. ending at 01:30 gives 90; otherwise 0.
     */
    public int getMinuteAfterMidnight() {

        if (isStartTodayAndEndTomorrow()) {
            if (getJodaEnd() != null) {
                return Minutes.minutesBetween(new DateTime().withTimeAtStartOfDay().toLocalTime(), getJodaEnd().toLocalTime()).getMinutes();
            } else {
                logW("getMinuteAfterMidnight() - end date is null");
            }
        }

        return 0;
    }

    /**
     * Counts up to 23:59:59 and truncates, so a 22:00 start gives 119, not 120.
     */
    public int getMinuteBeforeMidnight() {

        if (isStartTodayAndEndTomorrow()) {
            if (getJodaStart() != null) {
                return Minutes.minutesBetween(getJodaStart().toLocalTime(), new DateTime().withTime(23, 59, 59, 0).toLocalTime()).getMinutes();
            } else {
                logW("getMinuteAfterMidnight() - end date is null");
            }
        }

        return 0;
    }

    /**
     * Both bounds are strict and each reads the clock separately, so the check is false exactly at
     * the start or end instant.
     */
    public boolean isEventStarted() {
        return getJodaStart().isBefore(System.currentTimeMillis()) && getJodaEnd().isAfter(System.currentTimeMillis());
    }

    public String getEventEnd(boolean is24HF) {
        return getReadableEnd(is24HF);
    }

    public String getEventStart(boolean is24HF) {
        return getReadableStart(is24HF);
    }

    /**
     * Negative once the start has passed; -1 is returned only when no start DateTime exists.
     */
    public int getMinutesToStart() {
        DateTime dateTime = getJodaStart();
        return dateTime != null ? Minutes.minutesBetween(new DateTime(System.currentTimeMillis()), dateTime).getMinutes() : -1;
    }

    public String getReadableStart() {
        return getReadableVal(getJodaStart(), true);
    }

    public String getReadableStart(boolean is24HF) {
        return getReadableVal(getJodaStart(), is24HF);
    }

    public String getReadableEnd() {
        return getReadableVal(getJodaEnd(), true);
    }

    public String getReadableEnd(boolean is24HF) {
        return getReadableVal(getJodaEnd(), is24HF);
    }

    public String getReadableVal(DateTime date) {
        return getReadableVal(date, true);
    }

    /**
     * The 12-hour pattern adds the locale's AM/PM marker, e.g. 14:05 becomes "02:05 PM" in
     * English; all-day events and null dates give null.
     */
    public String getReadableVal(DateTime date, boolean is24HF) {
        if (!isAllDay()) {

            if (date != null) {
                return date.toString(is24HF ? "HH:mm" : "hh:mm a");
            } else {
                logW("getReadableVal() - Date is null");
            }
        }

        return null;
    }

    public void print() {
        logD("print() - READABLE------------ start: " + getReadableStart() + " end: " + getReadableEnd());
        logD("print() - ANGLE------------ start: " + getStartAngle() + " end: " + getEndAngle() + " amount: " + getAmountAngle());

        logD("print() - START HOUR: " + getStartIntervalHour() + " END HOUR: " + getEndIntervalHour() + " NEAR CORNER START MINUTE: " + getEventMinuteAfterNearStartCorner() + " NEAR CORNER END MINUTE: " + getEventMinuteBeforeNearEndCorner() + " IS IN SAME LINE: " + isEventInSameLine());
        logD("print() - HOUR between: " + getHourBetween() + " MINUTES between: " + getMinuteBetween() + " isAllDay: " + isAllDay() + " isLong: " + isLongEvent() + " isMultiDay: " + isMultiDayEvent() + " isStartTomorrow: " + isStartTomorrow() + " isEndTomorrow: " + isEndTomorrow());
    }

    public void printOder() {
        logD("printOder() - start: " + getReadableStart() + " end: " + getReadableEnd() + " layer: " + getOrder());
    }

    private void logD(String msg) {
        Log.d(TAG, msg);
    }

    private void logW(String msg) {
        Log.w(TAG, msg);
    }

    private void logE(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * For all-day events both parts come out as "null", since getReadableVal returns null for
     * them.
     */
    @Override
    public String toString() {
        return "start: " + getReadableStart() + " end: " + getReadableEnd();
    }

    public boolean hasLocation() {
        return !TextUtils.isEmpty(mLocation);
    }

    public boolean hasDescription() {
        return !TextUtils.isEmpty(mDescription);
    }

    public boolean needToHandleInInterval_0_3() {
        return needToHandleInInterval(mSquareInterval_0_3);
    }

    public boolean needToHandleInInterval_3_9() {
        return needToHandleInInterval(mSquareInterval_3_9);
    }

    public boolean needToHandleInInterval_9_15() {
        return needToHandleInInterval(mSquareInterval_9_15);
    }

    public boolean needToHandleInInterval_15_21() {
        return needToHandleInInterval(mSquareInterval_15_21);
    }

    public boolean needToHandleInInterval_21_24() {
        return needToHandleInInterval(mSquareInterval_21_24);
    }

    /**
     * Decides whether the event touches one slot. When the start and end are on the same side of
     * today, only times of day are compared; otherwise real dated intervals are used so that the
     * part after midnight is tested too.
     */
    public boolean needToHandleInInterval(TimeInterval squareInterval) {

        if (!isAllDay() && squareInterval != null) {

            // Here both dates are after today, or neither is, so a time-of-day comparison is
            // enough.
            if ((isStartAndEndTomorrow() || isStartAndEndToday())) {
                TimeInterval timeInterval = getTimeInterval();
                return timeInterval != null && timeInterval.overlapsWith(squareInterval);
            } else {
                // Builds the slot on the current system date (not the stored today) at the slot's
                // hour, minute and second, with milliseconds cleared.
                Interval currentDayInterval = new Interval(new DateTime().withTime(squareInterval.getFrom().getHourOfDay(),
                        squareInterval.getFrom().getMinuteOfHour(),
                        squareInterval.getFrom().getSecondOfMinute(), 0),
                        new DateTime().withTime(squareInterval.getTo().getHourOfDay(),
                                squareInterval.getTo().getMinuteOfHour(),
                                squareInterval.getTo().getSecondOfMinute(), 0));
                boolean toHandle = getInterval().overlaps(currentDayInterval);

                // Second try on the following day. Example: 22:00 today to 02:00 tomorrow misses
                // today's 00:00–03:00 but overlaps tomorrow's, so the 0–3 slot is needed.
                if (!toHandle && isEndTomorrow()) {
                    Interval nextDayInterval = new Interval(new DateTime().withTime(squareInterval.getFrom().getHourOfDay(),
                            squareInterval.getFrom().getMinuteOfHour(),
                            squareInterval.getFrom().getSecondOfMinute(), 0).plusDays(1),
                            new DateTime().withTime(squareInterval.getTo().getHourOfDay(),
                                    squareInterval.getTo().getMinuteOfHour(),
                                    squareInterval.getTo().getSecondOfMinute(), 0).plusDays(1));
                    toHandle = getInterval().overlaps(nextDayInterval);
                }

                return toHandle;
            }

        } else {
            return false;
        }
    }

    public boolean iSqEventStartAfterOrEqual0() {
        return iSqEventStartAfterOrEqual(mSquareInterval_0_3);
    }

    public boolean iSqEventEndBeforeOrEqual3() {
        return iSqEventEndBeforeOrEqual(mSquareInterval_0_3);
    }

    public boolean iSqEventStartAfterOrEqual3() {
        return iSqEventStartAfterOrEqual(mSquareInterval_3_9);
    }

    public boolean iSqEventEndBeforeOrEqual9() {
        return iSqEventEndBeforeOrEqual(mSquareInterval_3_9);
    }

    public boolean iSqEventStartAfterOrEqual9() {
        return iSqEventStartAfterOrEqual(mSquareInterval_9_15);
    }

    public boolean iSqEventEndBeforeOrEqual15() {
        return iSqEventEndBeforeOrEqual(mSquareInterval_9_15);
    }

    public boolean iSqEventStartAfterOrEqual15() {
        return iSqEventStartAfterOrEqual(mSquareInterval_15_21);
    }

    public boolean iSqEventEndBeforeOrEqual21() {
        return iSqEventEndBeforeOrEqual(mSquareInterval_15_21);
    }

    public boolean iSqEventStartAfterOrEqual21() {
        return iSqEventStartAfterOrEqual(mSquareInterval_21_24);
    }

    public boolean iSqEventEndBeforeOrEqual24() {
        return iSqEventEndBeforeOrEqual(mSquareInterval_21_24);
    }

    /**
     * Inclusive test: a start exactly on the slot's lower bound counts, and any time of day passes
     * the 00:00 bound.
     */
    public boolean iSqEventStartAfterOrEqual(TimeInterval squareInterval) {
        if ((getJodaStart() != null) && (squareInterval != null)) {

            LocalTime start = getJodaStart().toLocalTime();
            LocalTime squareStart = squareInterval.getFrom();
            return start.isAfter(squareStart) || start.isEqual(squareStart);
        } else {
            return false;
        }
    }

    /**
     * Inclusive test against the slot's upper bound; milliseconds count, so 23:59:59.500 is not at
     * or before 23:59:59.
     */
    public boolean iSqEventEndBeforeOrEqual(TimeInterval squareInterval) {
        if ((getJodaEnd() != null) && (squareInterval != null)) {
            return getJodaEnd().toLocalTime().isBefore(squareInterval.getTo()) || getJodaEnd().toLocalTime().isEqual(squareInterval.getTo());
        } else {
            return false;
        }
    }

    /**
     * Finds the highest bound in 0, 3, 9, 15, 21 that the start time is at or after, stopping at
     * the first failed test. Example 10:20: passes 0, 3 and 9, fails 15, so 9. All-day gives 0.
     */
    public int getStartIntervalHour() {
        if (!isAllDay()) {

            boolean toCheck = true;

            // Always true at this point; the 00:00 test that follows also passes for every start.
            if (toCheck) {
                toCheck = iSqEventStartAfterOrEqual0();
            }
            boolean toCheck0 = toCheck;

            toCheck = false;
            int toRet = 0;
            if (toCheck0) {
                toCheck = iSqEventStartAfterOrEqual3();
                if (toCheck) {
                    toRet = 3;
                } else {
                    toCheck0 = false;
                }
            }
            boolean toCheck3 = toCheck0;

            toCheck = false;
            if (toCheck3) {
                toCheck = iSqEventStartAfterOrEqual9();
                if (toCheck) {
                    toRet = 9;
                } else {
                    toCheck3 = false;
                }
            }
            boolean toCheck9 = toCheck3;

            toCheck = false;
            if (toCheck9) {
                toCheck = iSqEventStartAfterOrEqual15();
                if (toCheck) {
                    toRet = 15;
                } else {
                    toCheck9 = false;
                }
            }
            boolean toCheck15 = toCheck9;

            toCheck = false;
            if (toCheck15) {
                toCheck = iSqEventStartAfterOrEqual21();
                if (toCheck) {
                    toRet = 21;
                } else {
                    toCheck15 = false;
                }
            }

            return toRet;

        } else {
            return 0;
        }
    }

    /**
     * Finds the lowest bound in 3, 9, 15, 21, 24 that the end time is at or before; the first
     * matching test sets the flag so later matches are ignored. Example 16:45 gives 21; all-day
     * gives 24.
     */
    public int getEndIntervalHour() {
        if (!isAllDay()) {
            boolean toCheck0 = false;

            if (iSqEventEndBeforeOrEqual3()) {
                toCheck0 = true;
            }

            // Pre-set to 3 so an end at or before 03:00 keeps it; it also stays 3 if no test
            // matches.
            int toRet = 3;
            if (iSqEventEndBeforeOrEqual9()) {
                if (!toCheck0) {
                    toCheck0 = true;
                    toRet = 9;
                }
            }

            if (iSqEventEndBeforeOrEqual15()) {
                if (!toCheck0) {
                    toCheck0 = true;
                    toRet = 15;
                }
            }

            if (iSqEventEndBeforeOrEqual21()) {
                if (!toCheck0) {
                    toCheck0 = true;
                    toRet = 21;
                }
            }

            if (iSqEventEndBeforeOrEqual24()) {
                if (!toCheck0) {
                    toRet = 24;
                }
            }

            return toRet;
        } else {
            return 24;
        }
    }

    /**
     * Minutes from the start slot's lower bound to the start time, e.g. 10:20 in slot 9 gives 80.
     */
    public int getEventMinuteAfterNearStartCorner() {
        int startHour = getStartIntervalHour();

        TimeInterval near = null;
        switch (startHour) {
            case 0: {
                near = mSquareInterval_0_3;
                break;
            }
            case 3: {
                near = mSquareInterval_3_9;
                break;
            }
            case 9: {
                near = mSquareInterval_9_15;
                break;
            }
            case 15: {
                near = mSquareInterval_15_21;
                break;
            }
            case 21: {
                near = mSquareInterval_21_24;
                break;
            }
        }

        // Only the five listed hours give a slot, and getStartIntervalHour returns only those
        // values.
        return near != null && getJodaStart() != null ? Minutes.minutesBetween(near.getFrom(), getJodaStart().toLocalTime()).getMinutes() : 0;

    }

    /**
     * Minutes from the end time to the end slot's upper bound, e.g. 16:45 to 21:00 gives 255.
     */
    public int getEventMinuteBeforeNearEndCorner() {
        int endHour = getEndIntervalHour();

        TimeInterval near = null;
        int toAddHour = 0;
        switch (endHour) {
            case 3: {
                near = mSquareInterval_0_3;
                break;
            }
            case 9: {
                near = mSquareInterval_3_9;
                break;
            }
            case 15: {
                near = mSquareInterval_9_15;
                break;
            }
            case 21: {
                near = mSquareInterval_15_21;
                break;
            }
            case 24: {
                // The last slot stops at 23:59:59, so one minute is added: an end at 23:00 gives
                // 59 + 1 = 60.
                toAddHour = 1;
                near = mSquareInterval_21_24;
                break;
            }
        }

        return near != null && getJodaEnd() != null ? toAddHour + Minutes.minutesBetween(getJodaEnd().toLocalTime(), near.getTo()).getMinutes() : 0;

    }

    /**
     * True when a single-day, timed event starts and ends within the same slot: 0–3, 21–24, or a
     * six-hour slot where end bound minus 6 equals the start bound (10:20 to 14:00 gives 9 and
     * 15).
     */
    public boolean isEventInSameLine() {

        int startHour = getStartIntervalHour();
        int endHour = getEndIntervalHour();

        if (!isAllDay() && !isMultiDayEvent()) {

            // The outer slots are three hours wide, so the six-hour rule below cannot match them.
            if ((startHour == 0 && endHour == 3) || (startHour == 21 && endHour == 24)) {
                return true;
            } else if ((endHour - 6) == startHour) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * It compares to the current day
     *
     * @return true if equals false otherwise
     */
    public boolean isToday(DateTime dateTime) {
        // Uses the date at call time in the default zone, not the stored today.
        LocalDate today = LocalDate.now();
        LocalDate start = new LocalDate(dateTime);

        return today.compareTo(start) == 0;
    }

    /**
     * It compares to the next day
     *
     * @return true if equals false otherwise
     */
    public boolean isTomorrow(DateTime dateTime) {
        // Unlike isStartTomorrow, only the day right after the current date matches.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        LocalDate start = new LocalDate(dateTime);

        return tomorrow.compareTo(start) == 0;
    }

    /**
     * It compares to the previous day
     *
     * @return true if equals false otherwise
     */
    public boolean isYesterday(DateTime dateTime) {
        // Uses the current date at call time, so the answer can change for the same argument after
        // midnight.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        LocalDate start = new LocalDate(dateTime);

        return yesterday.compareTo(start) == 0;
    }
}
