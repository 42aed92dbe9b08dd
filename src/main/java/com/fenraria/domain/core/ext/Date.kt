/*
 * Formats a Date as 12-hour time, so 14:05 becomes "02:05 PM".
 */
package com.fenraria.domain.core.ext

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Date.toTimeAmPm(): String = SimpleDateFormat("hh:mm a", Locale.US).format(this)
