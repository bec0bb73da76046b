/*
 * Extends MetaDetailsViewModel with a loader that stores MDBList ratings, and LazyListScope with a
 * single ratings row. The loader fetches by the view model's itemId and itemType and writes
 * mdbListRatings into its state. The screen passes that list to mdbListRatingsItem, which formats
 * each entry with displayValue.
 */
package com.valvorio.tv.ui.screens.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.domain.model.MDBListRating
import com.valvorio.tv.domain.model.MDBListRatingSource
import com.valvorio.tv.ui.screens.settings.titleRes
import com.valvorio.tv.ui.theme.ValvorioColors
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.update

/** Puts the title's MDBList ratings into the state; without an active MDBList there are none. */
internal suspend fun MetaDetailsViewModel.loadMDBListRatings() {
    val ratings = mdbListRepository.getRatings(itemId, itemType)
    _uiState.update { it.copy(mdbListRatings = ratings) }
}

/** The rating on its source's scale: tenths out of 10 or 5, whole points or percent out of 100. */
internal fun MDBListRating.displayValue(): String = when (source) {
    // Locale.US forces a decimal point whatever the device locale; for example, 7.46 becomes
    // "7.5".
    MDBListRatingSource.IMDB, MDBListRatingSource.LETTERBOXD -> String.format(Locale.US, "%.1f", value)
    // These two sources round to whole percent, so 86.6 becomes "87%".
    MDBListRatingSource.TOMATOES, MDBListRatingSource.AUDIENCE -> "${value.roundToInt()}%"
    else -> value.roundToInt().toString()
}

/** One line with each source's name and rating, when there are ratings. */
internal fun LazyListScope.mdbListRatingsItem(ratings: List<MDBListRating>) {
    // An empty list adds no item, so there is no blank row.
    if (ratings.isEmpty()) return
    // The fixed key means this item can appear only once per list.
    item(key = "mdblist ratings") {
        Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
            ratings.forEach {
                // Each entry shows the source's localized name followed by its formatted value.
                Text("${stringResource(it.source.titleRes)} ${it.displayValue()}", color = ValvorioColors.textPrimary, style = MaterialTheme.typography.bodyLarge)
            }
        }
    }
}
