/*
 * Checks `isUnreleased` on a `MetaPreview` that carries only a release string, against a fixed
 * day.
 */
package com.valvorio.tv.core.util

import com.valvorio.tv.domain.model.ContentType
import com.valvorio.tv.domain.model.MetaPreview
import com.valvorio.tv.domain.model.PosterShape
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test

class ReleaseDateTest {
    private fun released(releaseInfo: String?) = MetaPreview(
        "tt1", ContentType.MOVIE, "A title", null, PosterShape.POSTER, null, null, null, releaseInfo, null, emptyList(),
    )

    @Test
    fun aTitleIsUnreleasedByItsDateOrItsFirstYear() {
        val today = LocalDate.of(2030, 6, 15)
        val unreleased = listOf("2030-07-01", "2030-06-15T00:00:00.000Z", "2031", "2031-2033", "2030", "2029-2031", "TBA", "", null)
            .map { released(it).isUnreleased(today) }
        // Against 15 June 2030, only a later day, a later year, or a range starting in a later
        // year counts as unreleased. The same day, the same year, an earlier start, TBA, an empty
        // string and null all count as released.
        assertEquals(listOf(true, false, true, true, false, false, false, false, false), unreleased)
    }
}
