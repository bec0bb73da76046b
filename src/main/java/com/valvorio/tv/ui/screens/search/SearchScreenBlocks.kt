/*
 * Holds reusable composable lambdas for the search screen. Three are LazyItemScope extensions that
 * can be passed as content of a lazy list item. The other three take no receiver and fit icon or
 * placeholder slots. Each is a val on an object, so every read returns the same lambda instance.
 */
package com.valvorio.tv.ui.screens.search

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import com.valvorio.tv.R
import com.valvorio.tv.ui.components.EmptyScreenState
import com.valvorio.tv.ui.components.LoadingIndicator
import com.valvorio.tv.ui.theme.ValvorioColors

internal object SearchScreenBlocks {
    /**
     * The text fills the row width but is inset 52 dp on each side, and its wording comes from a
     * string resource.
     */
    val keyboardHintItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.search_keyboard_hint),
            modifier = Modifier.fillMaxWidth().padding(
                horizontal = 52.dp
            ),
            color = ValvorioColors.textSecondary,
            style = MaterialTheme.typography.bodySmall
        )
    }

    /**
     * The 80 dp top padding places the centered indicator well below the top of its row.
     */
    val loadingItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth().padding(
                top = 80.dp
            ),
            contentAlignment = Alignment.Center
        ) {
            LoadingIndicator()
        }
    }

    /**
     * The title and message are literal strings passed by position, while the hint and placeholder
     * texts come from string resources.
     */
    val noResultsItem: @Composable LazyItemScope.() -> Unit = {
        EmptyScreenState(
            "No Results",
            "Try searching with different keywords",
            Icons.Default.Search
        )
    }

    /**
     * The contentDescription gives accessibility services a label for an icon that shows no text.
     */
    val discoverIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Explore, contentDescription = "Open discover",
            tint = ValvorioColors.textPrimary
        )
    }

    val voiceSearchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Mic,
            contentDescription = "Voice search",
            tint = ValvorioColors.textPrimary
        )
    }

    /**
     * The placeholder uses the tertiary text color, while the keyboard hint uses the secondary
     * one.
     */
    val searchPlaceholder: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.search_placeholder),
            color = ValvorioColors.textTertiary
        )
    }
}
