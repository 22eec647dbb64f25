package com.lanvavik.clockwise.util;

import org.joda.time.LocalTime;

/**
 * A span between two times of day, with no date. Valid when both ends are set and from is not
 * after to.
 */
public class TimeInterval {
    private final LocalTime mFrom;
    private final LocalTime mTo;

    public TimeInterval(LocalTime from, LocalTime to) {
        mFrom = from;
        mTo = to;
    }

    public LocalTime getFrom() {
        return mFrom;
    }

    public LocalTime getTo() {
        return mTo;
    }

    public boolean isValid() {
        return mFrom != null && mTo != null && !mFrom.isAfter(mTo);
    }

    /**
     * True when the two spans share some time; spans that only touch (one ends when the other
     * starts) do not overlap, as with Joda's Interval.
     */
    public boolean overlapsWith(TimeInterval other) {
        return other != null && isValid() && other.isValid()
                && mFrom.isBefore(other.mTo) && other.mFrom.isBefore(mTo);
    }
}
