/*
 * Renders a Markdown task-list checkbox by handing the content, node and style to the shared
 * MarkdownCheckBox composable with a Material 3 Checkbox.
 */
package com.mikepenz.markdown.m3.elements

import androidx.compose.material3.Checkbox
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import com.mikepenz.markdown.compose.elements.MarkdownCheckBox
import org.intellij.markdown.ast.ASTNode

@Composable
public fun MarkdownCheckBox(content: String, node: ASTNode, style: TextStyle) {
    // With onCheckedChange set to null, the Checkbox only shows isSelected and does not toggle on
    // click.
    MarkdownCheckBox(
        content = content,
        node = node,
        style = style,
        checkBox = { isSelected ->
            Checkbox(isSelected, onCheckedChange = null)
        }
    )
}
