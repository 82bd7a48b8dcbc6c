package app.device2

import android.util.Log
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Timer(
  @SerialName("mId") val timerId: String? = null,
  @SerialName("coolkit_timer_type") val timerType: String? = null,
  val type: String? = null,
  val at: String? = null,//如果 period 不为空则是时间戳 否则是一天中的时间 分钟 小时 星期
  val enabled: Int? = null,
  @SerialName("do") val action: Action? = null, //the action when the timer is triggered
  val period: String? = null,//default is null, it's mean trigger at the specific time on the specific weekdays
  val atLocal: String? = null,
  @SerialName("startDo") val startAction: Action? = null,
  @SerialName("endDo") val endAction: Action? = null,
) {
  
  
  /**
   * Returns hour and minute in the system time zone. A null "at" or any parse failure is logged,
   * not thrown, and yields (0, 0).
   */
  fun parseTime(): Pair<Int, Int> {
    var hour = 0
    var minute = 0
    if (this.at == null) {
      return Pair(hour, minute)
    }
    
    
    if (period == null) {
      // format: space separated fields, minute at index 0, hour at index 1, weekdays at index 4
      try {
        // Example: "30 14 * * 1,3" is 14:30 UTC, which becomes 16:30 in a UTC+2 zone. Today's date
        // is used, so today's offset applies.
        val eles = this.at.split(" ")
        val utcMinute = eles[0].toInt()
        val utcHour = eles[1].toInt()
        val localTime =
          LocalDate.now() // get the local date, but that's not important in our case.
            .atTime(utcHour, utcMinute) // hour and minute as stored
            .atZone(ZoneOffset.UTC) // the stored time is in UTC
            .withZoneSameInstant(ZoneId.systemDefault()) // convert to the system zone
        hour = localTime.hour
        minute = localTime.minute
      } catch (e: Exception) {
        Log.e("SocketTimer", "parse hour and minute error ", e)
      }
    } else {
      // format:  timestamp
      try {
        val startTime = Instant.parse(at)
        val now = Instant.now() // current time (UTC)
        
        // while the start is still ahead, use the time between start and now;
        // otherwise (or if that is zero) use the local time of the start
        if (now.isBefore(startTime)) {
          val duration = Duration.between(
            now.truncatedTo(ChronoUnit.MINUTES),
            startTime.truncatedTo(ChronoUnit.MINUTES)
          )
          hour = duration.toHours().toInt()
          minute = (duration.toMinutes() % 60).toInt()
          if (hour == 0 && minute == 0) {
            val localDateTime = startTime.atZone(ZoneId.systemDefault())
            hour = localDateTime.hour
            minute = localDateTime.minute
          }
        }else{
          val localDateTime = startTime.atZone(ZoneId.systemDefault())
          hour = localDateTime.hour
          minute = localDateTime.minute
        }
      } catch (e: Exception) {
        Log.e("SocketTimer", "parse hour and minute error ", e)
      }
    }
    
    return Pair(hour, minute)
    
  }
  
  fun getWeekdays(): List<WeekMode> {
    if (isDelayedOnce()) {
      return emptyList()
    }
    val weekdays = mutableListOf<WeekMode>()
    try {
      this.at?.let {
        val weeksStr = it.split(" ")
        // Field 4 is a comma-separated list such as "1,3,5". Fewer than five fields throws and is
        // logged.
        val weeks = weeksStr[4].split(",")
        // The days are those of the UTC time: each moves back with the hour when the local time
        // falls on the day after or before it.
        val utc = LocalDate.now().atTime(weeksStr[1].toInt(), weeksStr[0].toInt()).atZone(ZoneOffset.UTC)
        val shift = ChronoUnit.DAYS.between(utc.toLocalDate(), utc.withZoneSameInstant(ZoneId.systemDefault()).toLocalDate()).toInt()
        for (week in weeks) {
          val weekNum = week.toInt()
          // 7 is accepted as Sunday as well
          val day = (WeekMode.entries.find { weekday -> weekday.value == weekNum || (weekNum == 7 && weekday == WeekMode.SUNDAY) })
          // Numbers with no matching Weekday are dropped. If parsing fails midway, the days found
          // so far are still returned.
          day?.let { found ->
            weekdays.add(WeekMode.entries[Math.floorMod(found.value + shift, 7)])
          }
        }
      }
    } catch (e: Exception) {
      Log.e("SocketTimer", "parse weeks error ", e)
    }
    return weekdays
  }
  
  /**
   * All three must hold. A delay timer without a period does not count.
   */
  fun isDelayedOnce(): Boolean {
    return this.timerType == "delay" && this.type == "once" && this.period != null
  }
  
  
}
