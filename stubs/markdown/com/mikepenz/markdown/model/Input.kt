// Stand-in for the multiplatform Markdown renderer (com.mikepenz:multiplatform-markdown-renderer),
// which no registry here serves: the members this app's code calls. org.jetbrains:markdown parses.
package com.mikepenz.markdown.model

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.parser.MarkdownParser

/** What [MarkdownState] parses. */
class Input(
    val content: String,
    val lookupLinks: Boolean,
    val parser: MarkdownParser,
    val referenceLinkHandler: ReferenceLinkHandler,
)

/** The link definitions (`[label]: url`) found in the parsed text. */
class ReferenceLinkHandler {
    /**
     * Labels are only stored and nothing reads them back, whereas the library's handler also finds
     * a label's destination.
     */
    private val links = mutableMapOf<String, String>()

    fun store(label: String, destination: String) {
        links[label] = destination
    }
}

sealed interface State {
    class Loading(val referenceLinkHandler: ReferenceLinkHandler) : State

    class Success(
        val astTree: ASTNode,
        val content: String,
        val linked: Boolean,
        val referenceLinkHandler: ReferenceLinkHandler,
    ) : State

    class Error(val result: Throwable, val referenceLinkHandler: ReferenceLinkHandler) : State
}

class MarkdownColors(val text: Color)

class MarkdownTypography(
    val h1: TextStyle,
    val h2: TextStyle,
    val h3: TextStyle,
    val paragraph: TextStyle,
)
