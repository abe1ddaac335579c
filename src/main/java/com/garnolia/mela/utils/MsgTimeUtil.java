/*
 * Turns second counts into clock-style duration strings and epoch-millisecond timestamps into
 * relative "time ago" labels. Both duration overloads split the value into hours, minutes and
 * seconds in the same way; the long overload also logs the parts. timeAgo compares the timestamp
 * with the current clock and returns the first bucket that matches, using AppUtils date formatters
 * for older times.
 */
package com.garnolia.mela.utils;

public class MsgTimeUtil {

  // format seconds as [h:]mm:ss
  public static String formatDuration(final int seconds) {

    final int minute = seconds / 60;
    final int hour = minute / 60;
    // Hours wrap at 24 and days are never shown, so 90000 seconds (25 hours) gives hour 1 and
    // formats as "1:00:00".
    final int finalHour = hour % 24;
    final int finalMinute = minute % 60;
    final int finalSecond = seconds % 60;

    final String secondString;
    final String minuteString;
    final String hourString;

    // The hour part is left out when it is zero, and it is not zero-padded: 125 gives "02:05" and
    // 3725 gives "1:02:05".
    hourString = finalHour == 0 ? "" : finalHour + "";
    minuteString = finalMinute < 10 ? "0" + finalMinute : finalMinute + "";
    secondString = finalSecond < 10 ? "0" + finalSecond : finalSecond + "";
    return finalHour == 0 ? minuteString + ":" + secondString : hourString + ":" + minuteString
        + ":" + secondString;
  }

  public static String formatDuration(long seconds) {

    final int minute = (int) (seconds / 60);
    final int hour = minute / 60;
    final int finalHour = hour % 24;
    final int finalMinute = minute % 60;
    final int finalSecond = (int) (seconds % 60);

    AppUtils.logMessage(0, "MsgTimeUtil", "second = "
        + finalSecond
        + "\n" +
        "minute = "
        + finalMinute
        + "\n" +
        "hour = "
        + finalHour);

    final String secondString;
    final String minuteString;
    final String hourString;

    hourString = finalHour == 0 ? "" : finalHour + "";
    minuteString = finalMinute < 10 ? "0" + finalMinute : finalMinute + "";
    secondString = finalSecond < 10 ? "0" + finalSecond : finalSecond + "";
    return finalHour == 0 ? minuteString + ":" + secondString : hourString + ":" + minuteString
        + ":" + secondString;
  }

  public static String timeAgo(long date) {

    // A date in the future makes the difference negative, so second is below 10 and the result is
    // "Just now".
    final long timeDifference = System.currentTimeMillis() - date;

    final long second = timeDifference / 1000;
    final long minute = timeDifference / (1000 * 60);
    final long hour = timeDifference / (1000 * 60 * 60);
    final long day = timeDifference / (1000 * 60 * 60 * 24);
    // The 1000L keeps the product in long arithmetic, because 31,536,000,000 does not fit in an
    // int.
    final long year = timeDifference / (1000L * 60 * 60 * 24 * 365);

    AppUtils.logMessage(0, "MsgTimeUtil",
        "second = "
            + second +
            "\n" +
            "minute = "
            + minute +
            "\n" +
            "hour = "
            + hour +
            "\n" +
            "day = "
            + day +
            "\n" +
            "year = "
            + year);

    String timeAgoString;
    // Each count is truncated, so 119 seconds gives minute 1 and the label "1 minute ago".
    if (second < 10) {
      timeAgoString = "Just now";
    } else if (second < 60) {
      timeAgoString = String.format("%s seconds ago", second);
    } else if (minute == 1) {
      timeAgoString = "1 minute ago";
    } else if (minute < 60) {
      timeAgoString = String.format("%s minutes ago", minute);
    } else if (hour == 1) {
      timeAgoString = "Last hour";
    } else if (hour < 24) {
      timeAgoString = String.format("%s hours ago", hour);
    } else if (day == 1) {
      timeAgoString = String.format("Yesterday %s", AppUtils.formatLocalDate(date));
    } else if (day < 7) {
      timeAgoString = String.format("%1$s days ago %2$s", day, AppUtils.formatLocalDate(date));
    } else if (year == 1) {
      timeAgoString = AppUtils.formatLocalTime(date);
    } else {
      timeAgoString = AppUtils.formatMinute(date);
    }
    return timeAgoString;
  }
}
