// Stand-in for the multiplatform Markdown renderer (com.mikepenz:multiplatform-markdown-renderer),
// which no registry here serves: the members this app's code calls. org.jetbrains:markdown parses.
package com.mikepenz.markdown.utils

import org.intellij.markdown.MarkdownElementTypes
import org.intellij.markdown.ast.ASTNode
import org.intellij.markdown.ast.findChildOfType
import org.intellij.markdown.ast.getTextInNode

/**
 * Puts each link definition under [node] (`[label]: destination`) into [links], the label
 * without its brackets; [recursive] also looks inside nested blocks.
 */
fun lookupLinkDefinition(links: MutableMap<String, String>, node: ASTNode, content: String, recursive: Boolean) {
    for (child in node.children) {
        if (child.type == MarkdownElementTypes.LINK_DEFINITION) {
            val label = child.findChildOfType(MarkdownElementTypes.LINK_LABEL)?.getTextInNode(content)
            val destination = child.findChildOfType(MarkdownElementTypes.LINK_DESTINATION)?.getTextInNode(content)
            if (label != null && destination != null) {
                links[label.trim('[', ']').toString()] = destination.trim('<', '>').toString()
            }
        } else if (recursive) {
            lookupLinkDefinition(links, child, content, true)
        }
    }
}
