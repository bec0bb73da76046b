// Stand-in for the multiplatform Markdown renderer (com.mikepenz:multiplatform-markdown-renderer),
// which no registry here serves: the members this app's code calls. org.jetbrains:markdown parses;
// this draws headings, paragraphs (bold, italic, code, link text), lists, task boxes and code
// blocks as plain Compose text.
package com.mikepenz.markdown.m3

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.mikepenz.markdown.m3.elements.MarkdownCheckBox
import com.mikepenz.markdown.model.Input
import com.mikepenz.markdown.model.MarkdownColors
import com.mikepenz.markdown.model.MarkdownState
import com.mikepenz.markdown.model.MarkdownTypography
import com.mikepenz.markdown.model.ReferenceLinkHandler
import com.mikepenz.markdown.model.State
import org.intellij.markdown.MarkdownElementTypes as Element
import org.intellij.markdown.MarkdownTokenTypes as Token
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.ast.getTextInNode
import org.intellij.markdown.flavours.gfm.GFMFlavourDescriptor
import org.intellij.markdown.flavours.gfm.GFMTokenTypes
import org.intellij.markdown.parser.MarkdownParser

fun markdownColor(text: Color): MarkdownColors = MarkdownColors(text)

fun markdownTypography(h1: TextStyle, h2: TextStyle, h3: TextStyle, paragraph: TextStyle): MarkdownTypography =
    MarkdownTypography(h1, h2, h3, paragraph)

/** Draws [content], GitHub-flavoured Markdown; text that fails to parse is shown as it is. */
@Composable
fun Markdown(content: String, colors: MarkdownColors, typography: MarkdownTypography, modifier: Modifier = Modifier) {
    val state = remember(content) {
        MarkdownState(Input(content, lookupLinks = true, parser = MarkdownParser(GFMFlavourDescriptor()), referenceLinkHandler = ReferenceLinkHandler()))
            .parseBlocking()
    }
    Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        when (state) {
            is State.Success -> Blocks(state.astTree, state.content, colors, typography)
            else -> BasicText(content, style = typography.paragraph.copy(color = colors.text))
        }
    }
}

@Composable
private fun Blocks(parent: ASTNode, content: String, colors: MarkdownColors, typography: MarkdownTypography) {
    for (node in parent.children) {
        when (node.type) {
            Element.ATX_1, Element.SETEXT_1 -> Heading(node, content, typography.h1, colors)
            Element.ATX_2, Element.SETEXT_2 -> Heading(node, content, typography.h2, colors)
            Element.ATX_3, Element.ATX_4, Element.ATX_5, Element.ATX_6 -> Heading(node, content, typography.h3, colors)
            Element.PARAGRAPH -> BasicText(inline(node, content), style = typography.paragraph.copy(color = colors.text))
            Element.UNORDERED_LIST, Element.ORDERED_LIST -> Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                node.children.filter { it.type == Element.LIST_ITEM }.forEach { ListItem(it, content, colors, typography) }
            }
            Element.BLOCK_QUOTE -> Column(Modifier.padding(start = 12.dp)) { Blocks(node, content, colors, typography) }
            Element.CODE_FENCE, Element.CODE_BLOCK -> BasicText(
                node.children.filter { it.type == Token.CODE_FENCE_CONTENT || it.type == Token.CODE_LINE || it.type == Token.EOL }
                    .joinToString("") { it.getTextInNode(content) }.trim('\n'),
                style = typography.paragraph.copy(color = colors.text, fontFamily = FontFamily.Monospace),
            )
            // Horizontal rules draw nothing here, whereas the library draws a divider for them.
            Element.LINK_DEFINITION, Token.EOL, Token.WHITE_SPACE, Token.HORIZONTAL_RULE, Token.BLOCK_QUOTE,
            Token.LIST_BULLET, Token.LIST_NUMBER, GFMTokenTypes.CHECK_BOX -> Unit
            else -> BasicText(node.getTextInNode(content).toString().trim(), style = typography.paragraph.copy(color = colors.text))
        }
    }
}

@Composable
private fun Heading(node: ASTNode, content: String, style: TextStyle, colors: MarkdownColors) {
    val text = node.children.firstOrNull { it.type == Token.ATX_CONTENT || it.type == Token.SETEXT_CONTENT }
    val heading = text?.let { inline(it, content) } ?: AnnotatedString("")
    BasicText(heading.subSequence(heading.indexOfFirst { !it.isWhitespace() }.coerceAtLeast(0), heading.length), style = style.copy(color = colors.text))
}

@Composable
private fun ListItem(item: ASTNode, content: String, colors: MarkdownColors, typography: MarkdownTypography) {
    val style = typography.paragraph.copy(color = colors.text)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
        val marker = item.children.firstOrNull { it.type == Token.LIST_NUMBER }?.getTextInNode(content)?.trim() ?: "•"
        BasicText(marker.toString(), style = style)
        item.children.firstOrNull { it.type == GFMTokenTypes.CHECK_BOX }?.let { MarkdownCheckBox(content, it, style) }
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) { Blocks(item, content, colors, typography) }
    }
}

/** A paragraph's or heading's text with its emphasis, code spans and link texts. */
private fun inline(node: ASTNode, content: String): AnnotatedString = buildAnnotatedString {
    fun appendNode(node: ASTNode) {
        when (node.type) {
            Element.STRONG -> withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { node.children.forEach(::appendNode) }
            Element.EMPH -> withStyle(SpanStyle(fontStyle = FontStyle.Italic)) { node.children.forEach(::appendNode) }
            Element.CODE_SPAN -> withStyle(SpanStyle(fontFamily = FontFamily.Monospace)) {
                append(node.getTextInNode(content).trim('`').toString())
            }
            // Link text is only underlined here. The library makes links clickable and opens them
            // through the platform's URI handler.
            Element.INLINE_LINK, Element.FULL_REFERENCE_LINK, Element.SHORT_REFERENCE_LINK -> {
                val text = node.children.firstOrNull { it.type == Element.LINK_TEXT || it.type == Element.LINK_LABEL }?.children.orEmpty()
                withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
                    text.filter { it.type != Token.LBRACKET && it.type != Token.RBRACKET }.forEach(::appendNode)
                }
            }
            Element.IMAGE, Token.EMPH -> Unit
            Token.EOL -> append(" ")
            Token.HARD_LINE_BREAK -> append("\n")
            else -> if (node.children.isEmpty()) append(node.getTextInNode(content).toString()) else node.children.forEach(::appendNode)
        }
    }
    node.children.forEach(::appendNode)
}
