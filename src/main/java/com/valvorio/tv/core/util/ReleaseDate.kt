/*
 * Decides whether a preview's release info lies in the future, trying a full date first and then a
 * leading year.
 */
package com.valvorio.tv.core.util

import com.valvorio.tv.domain.model.MetaPreview
import java.time.LocalDate
import java.time.format.DateTimeParseException

/**
 * Whether this title is not out yet on [today]. Its release info is a date ("2031-05-01..."), a
 * year or a year range ("2031", "2031-2033"): a date must be after today, a year after this year.
 * A title without a readable year counts as released.
 */
fun MetaPreview.isUnreleased(today: LocalDate): Boolean {
    val info = releaseInfo?.trim().orEmpty()
    // A "YYYY-YYYY" range has nine characters, so it skips date parsing and goes to the year
    // check.
    if (info.length >= 10) {
        try {
            // A date equal to today is not after it, so it counts as released.
            return LocalDate.parse(info.take(10)).isAfter(today)
        } catch (e: DateTimeParseException) {
            // Not a date: a year or a year range.
        }
    }
    // Only the first year counts, so a range is unreleased only when it starts after this year.
    val year = Regex("^\\d{4}").find(info)?.value?.toInt() ?: return false
    return year > today.year
}
