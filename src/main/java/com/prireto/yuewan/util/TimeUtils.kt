/*
 * Turns a start time string and a duration in hours into short Chinese labels. changeTime and
 * changeTime2 parse the start as "yyyy-MM-dd HH:mm" and add the hours, which may be fractional.
 * They then label the times through getGSH or getGSH2. A day is shown as 今天, 明天 or 后天 when its
 * month-day key matches today, tomorrow or the day after from getMillisNextEarlyMorning; otherwise
 * it is shown as "MM月dd日 HH:mm". changeTime joins start and end into one range, and changeTime2
 * returns only the end.
 */
package com.prireto.yuewan.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object TimeUtils {
    /**改变时间显示格式
     * @param time 开始时间
     * @param hours 持续时间
     */
    fun changeTime(time: String, hours: String): String {
        val date = getStringToDate(time, "yyyy-MM-dd HH:mm")
        val dateLast = date + (60 * 60 * 1000 * hours.toDouble()).toLong()
        val gsh = getGSH(date)
        val gsh2 = getGSH2(dateLast, hours)
        // Compares the text before the first space, a day word such as "今天" or the month and day.
        // When they match, the end keeps only what follows them, e.g. "今天 10:00- 14:00,4小时".
        val substring = gsh.substringBefore(" ")
        val substring2 = gsh2.substringBefore(" ")
        // The remainder keeps its leading space, which gives the "- 14:00" form on a same-day
        // match.
        val substring3 = gsh2.substring(substring2.length, gsh2.length)
        return if (substring == substring2) {
            gsh + "-" + substring3
        } else {
            gsh + "-" + gsh2
        }
    }

    // 改变时间显示格式
    fun changeTime2(time: String, hours: String): String {
        // Same parsing and addition as changeTime, but only the end label is returned, with no
        // duration suffix.
        val date = getStringToDate(time, "yyyy-MM-dd HH:mm")
        val dateLast = date + (60 * 60 * 1000 * hours.toDouble()).toLong()
        return getGSH(dateLast)
    }

    // 改变时间显示格式
    private fun getGSH(date: Long): String {
        val mCalendar = Calendar.getInstance()
        mCalendar.timeInMillis = date
        // MONTH is zero-based, as it is in getMillisNextEarlyMorning, so the keys stay comparable.
        // The keys hold no year, so the same month and day in another year also match.
        val mouth = mCalendar[Calendar.MONTH]
        val day = mCalendar[Calendar.DAY_OF_MONTH]
        val hour = mCalendar[Calendar.HOUR_OF_DAY]
        val minute = mCalendar[Calendar.MINUTE]
        val todayNext = getMillisNextEarlyMorning(0)
        val tomorrowNext = getMillisNextEarlyMorning(1)
        val last = getMillisNextEarlyMorning(2)
        val data = "" + mouth + "-" + day
        // Pads to two digits so that 9:05 shows as "09:05".
        val hour2 = if (hour < 10) "0$hour" else hour.toString()
        val minute2 = if (minute < 10) "0$minute" else minute.toString()
        return if (data == todayNext) {
            "今天 $hour2:$minute2"
        } else if (data == tomorrowNext) {
            "明天 $hour2:$minute2"
        } else if (data == last) {
            "后天 $hour2:$minute2"
        } else {
            // Dates more than two days from today, or in the past, fall through to the full
            // month-day form.
            getDateToString(date, "MM月dd日 HH:mm")
        }
    }

    // 改变时间显示格式
    private fun getGSH2(date: Long, str2: String): String {
        val mCalendar = Calendar.getInstance()
        mCalendar.timeInMillis = date
        val mouth = mCalendar[Calendar.MONTH]
        val day = mCalendar[Calendar.DAY_OF_MONTH]
        val hour = mCalendar[Calendar.HOUR_OF_DAY]
        val minute = mCalendar[Calendar.MINUTE]
        val todayNext = getMillisNextEarlyMorning(0)
        val tomorrowNext = getMillisNextEarlyMorning(1)
        val last = getMillisNextEarlyMorning(2)
        val data = "" + mouth + "-" + day
        val hour2 = if (hour < 10) "0$hour" else hour.toString()
        val minute2 = if (minute < 10) "0$minute" else minute.toString()

        val showTime = if (data == todayNext) {
            "今天 $hour2:$minute2"
        } else if (data == tomorrowNext) {
            "明天 $hour2:$minute2"
        } else if (data == last) {
            "后天 $hour2:$minute2"
        } else {
            getDateToString(date, "MM月dd日 HH:mm")
        }
        // Appends the duration text as given, e.g. ",4小时".
        return "$showTime,${str2}小时"
    }

    private fun getDateToString(milSecond: Long, pattern: String): String {
        val date = Date(milSecond)
        val format = SimpleDateFormat(pattern)
        return format.format(date)
    }

    /**
     * Returns a "month-day" text key, with the month zero-based, for the day numInt days from now;
     * it is not a millisecond value.
     */
    private fun getMillisNextEarlyMorning(numInt: Int): String {
        val cal = Calendar.getInstance()
        // Adding to DAY_OF_YEAR rolls over into the next month or year as needed.
        cal.add(Calendar.DAY_OF_YEAR, numInt)
        return "" + cal[Calendar.MONTH].toString() + "-" + cal[Calendar.DAY_OF_MONTH].toString()
    }

    private fun getStringToDate(dateString: String, pattern: String): Long {
        val dateFormat = SimpleDateFormat(pattern)
        var date: Date = Date()
        try {
            // If parsing fails, the stack trace is printed and date keeps the current time.
            date = dateFormat.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date.time
    }
}
