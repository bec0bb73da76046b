/*
 * Shared parts for the integration pages: a page frame holding a lazy list of rows and at most one
 * dialog, a row that shows a masked key, and the dialog that edits it. The page owns which dialog
 * is shown. It gives its rows a function that sets the dialog and gives the dialog one that clears
 * it. After a close, the page sends focus back to the list.
 */
package com.valvorio.tv.ui.screens.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Button
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.valvorio.tv.R
import com.valvorio.tv.ui.components.requestFocusWhenLaidOut
import com.valvorio.tv.ui.theme.ValvorioColors

/**
 * An integration's page: its [rows], which may open a dialog with the [open] they are given, and
 * over them that [dialog] while it is open. Closing the dialog returns focus to the rows.
 */
@Composable
internal fun <T : Any> IntegrationPage(
    rows: LazyListScope.(open: (T) -> Unit) -> Unit,
    dialog: @Composable (shown: T, close: () -> Unit) -> Unit,
) {
    // Null means no dialog is shown. T lets a page with several dialogs tell which one to show.
    var shown by remember { mutableStateOf<T?>(null) }
    // Set by close and read by the effect below, which makes the focus request outside composition
    // and then clears the flag.
    var restoreListFocus by remember { mutableStateOf(false) }
    val listFocusRequester = remember { FocusRequester() }
    Box(Modifier.fillMaxSize()) {
        // focusRestorer sends focus that enters the list back to the child that last held it,
        // normally the row that opened the dialog.
        LazyColumn(
            modifier = Modifier.fillMaxSize().focusRequester(listFocusRequester).focusRestorer(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            contentPadding = PaddingValues(bottom = 32.dp),
        ) {
            rows { shown = it }
        }
        shown?.let {
            // Close removes the dialog on the next recomposition and asks for focus to return to
            // the list.
            dialog(it) {
                shown = null
                restoreListFocus = true
            }
        }
    }
    // Keyed on the flag: it acts when close sets the flag to true. Resetting it to false reruns
    // the effect, which then does nothing.
    LaunchedEffect(restoreListFocus) {
        if (restoreListFocus) {
            listFocusRequester.requestFocusWhenLaidOut()
            restoreListFocus = false
        }
    }
}

/** A key's row: [error], when the last key was refused, stands for [subtitle]; the key shows masked. */
@Composable
internal fun ApiKeyRow(title: String, subtitle: String, error: String?, apiKey: String, onClick: () -> Unit) {
    // Example: a 15-character key shows as eight dots and its last 4 characters, because the
    // padded length stops at 12. A key of 4 characters or fewer shows whole.
    SettingsRow(title, error ?: subtitle, onClick) {
        Text(
            if (apiKey.isEmpty()) stringResource(R.string.mdblist_not_set) else apiKey.takeLast(4).padStart(apiKey.length.coerceAtMost(12), '•'),
            color = ValvorioColors.textSecondary,
        )
    }
}

/**
 * The dialog that takes a key: its field, where the keyboard's done key saves, and Save. [error]
 * says why the last key was refused; Save waits while a key is [checking].
 */
@Composable
internal fun ApiKeyDialog(
    title: String,
    subtitle: String,
    placeholder: String,
    initial: String,
    error: String?,
    checking: Boolean,
    onSave: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Seeded once from initial; later changes to initial do not reset the field while the dialog
    // stays open.
    var text by remember { mutableStateOf(initial) }
    SettingsDialog(title, onDismiss) {
        item { Text(subtitle, color = ValvorioColors.textSecondary, style = MaterialTheme.typography.bodyMedium) }
        item {
            // Both the done key and Save pass the untrimmed text; the view models do the trimming.
            OutlinedTextField(
                value = text,
                onValueChange = { text = it },
                singleLine = true,
                placeholder = { Text(placeholder) },
                isError = error != null,
                supportingText = error?.let { { Text(it) } },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { onSave(text) }),
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // Disabled while checking, so this button cannot start a second check.
        item { Button(onClick = { onSave(text) }, enabled = !checking) { Text(stringResource(R.string.action_save)) } }
    }
}
