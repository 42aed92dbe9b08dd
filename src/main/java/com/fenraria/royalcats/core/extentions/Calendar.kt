/*
 * Formats the Calendar's instant as a year-month-day string with US locale in the default time
 * zone.
 */
package com.fenraria.royalcats.core.extentions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

fun Calendar.toYyyyMmDdString(): String {
    val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    return format.format(this.time)
}
