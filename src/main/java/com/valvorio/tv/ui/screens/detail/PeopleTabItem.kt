/*
 * Pairs a people section tab with its label and focus requester.
 */
package com.valvorio.tv.ui.screens.detail

import androidx.compose.ui.focus.FocusRequester

internal data class PeopleTabItem(val tab: PeopleSectionTab, val label: String, val focusRequester: FocusRequester)
