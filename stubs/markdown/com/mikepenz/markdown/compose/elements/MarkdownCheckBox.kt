// Stand-in for the multiplatform Markdown renderer (com.mikepenz:multiplatform-markdown-renderer),
// which no registry here serves: the members this app's code calls. org.jetbrains:markdown parses.
package com.mikepenz.markdown.compose.elements

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.ast.getTextInNode

/** A task list's box, `[x]` or `[ ]` (the [node] in [content]), drawn by [checkBox]. */
@Composable
fun MarkdownCheckBox(content: String, node: ASTNode, style: TextStyle, checkBox: @Composable (Boolean) -> Unit) {
    checkBox(node.getTextInNode(content).contains('x', ignoreCase = true))
}
