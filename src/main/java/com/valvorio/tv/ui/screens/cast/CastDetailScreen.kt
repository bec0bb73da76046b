/*
 * Renders CastDetailViewModel's state. While the person is null it shows either a loading
 * indicator or an error with a retry button that calls load again. Once the person is loaded it
 * shows a lazy list with the name, a facts line, the biography, a filmography heading and one
 * CardRow per credit type. Choosing a card hands its MetaPreview to onOpenTitle.
 */
package com.valvorio.tv.ui.screens.cast

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.domain.model.ContentType
import com.valvorio.tv.domain.model.MetaPreview
import com.valvorio.tv.ui.components.CardRow
import com.valvorio.tv.ui.components.LoadingIndicator
import com.valvorio.tv.ui.components.TitleCard
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * A person's page: their name, facts and biography, then their movies and their shows, best rated
 * first. An error offers a retry.
 */
@Composable
fun CastDetailScreen(onOpenTitle: (MetaPreview) -> Unit, viewModel: CastDetailViewModel = viewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    val person = uiState.person
    // A null person covers both loading and failure; the error flag decides which of the two is
    // shown.
    if (person == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // load resets error to false before each fetch, so a retry shows the indicator again.
            if (!uiState.error) {
                LoadingIndicator()
            } else {
                Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    Text(stringResource(R.string.cast_detail_error), color = ValvorioColors.textSecondary, style = MaterialTheme.typography.bodyLarge)
                    Button(onClick = viewModel::load) { Text(stringResource(R.string.cast_detail_retry)) }
                }
            }
        }
        // The early return keeps the list from composing without a person.
        return
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 48.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item { Text(person.name, color = ValvorioColors.textPrimary, style = MaterialTheme.typography.headlineMedium) }
        // listOfNotNull drops any missing facts, and a death date gets a dagger prefix. If only
        // the department and birthplace are known, the line is just those two joined by a middle
        // dot.
        val facts = listOfNotNull(person.knownForDepartment, person.birthday, person.deathday?.let { "† $it" }, person.placeOfBirth)
        // The check leaves out an empty line when no facts are known.
        if (facts.isNotEmpty()) {
            item { Text(facts.joinToString(" · "), color = ValvorioColors.textSecondary, style = MaterialTheme.typography.bodyMedium) }
        }
        person.biography?.let { biography ->
            item { Text(biography, color = ValvorioColors.textPrimary, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.widthIn(max = 760.dp)) }
        }
        item { Text(stringResource(R.string.cast_detail_filmography), color = ValvorioColors.textPrimary, style = MaterialTheme.typography.titleLarge) }
        // Movies come before series, and a type with no credits adds no row.
        listOf(ContentType.MOVIE to person.movieCredits, ContentType.SERIES to person.tvCredits).forEach { (type, credits) ->
            if (credits.isNotEmpty()) {
                // Keying by the type's API value gives each of the two rows a distinct, stable
                // key.
                item(key = type.apiValue) {
                    // The row title is the API value with its first character uppercased. Each
                    // card's subtitle joins the release info and description, leaving out
                    // whichever is null.
                    CardRow(type.apiValue.replaceFirstChar { it.uppercase() }, credits) { credit ->
                        TitleCard(credit.name, listOfNotNull(credit.releaseInfo, credit.description).joinToString(" · "), credit.poster) { onOpenTitle(credit) }
                    }
                }
            }
        }
    }
}
