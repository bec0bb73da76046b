/*
 * Parses markdown input into an AST on a background dispatcher and publishes the result through
 * observable flows. The state starts as Loading. Parsing builds the tree and can collect reference
 * link definitions into both the input's handler and the links flow. It then replaces the state
 * with Success or Error.
 */
package com.mikepenz.markdown.model

import com.mikepenz.markdown.utils.lookupLinkDefinition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

public class MarkdownState(
    public val input: Input,
) {
    /**
     * Starts as Loading, so collectors have a value before any parse runs.
     */
    private val stateFlow: MutableStateFlow<State> = MutableStateFlow(State.Loading(input.referenceLinkHandler))

    /**
     * The state of the markdown parsing.
     * Use this to observe the state of the markdown parsing.
     */
    public val state: StateFlow<State> = stateFlow.asStateFlow()

    private val linkStateFlow: MutableStateFlow<Map<String, String>> = MutableStateFlow(emptyMap())

    /**
     * The current link state.
     */
    public val links: StateFlow<Map<String, String>> = linkStateFlow.asStateFlow()

    /**
     * Parse the state.
     */
    public suspend fun parse(): State {
        // Moves the parsing work onto the Default dispatcher, away from the caller's thread.
        return withContext(Dispatchers.Default) {
            parseBlocking()
        }
    }

    internal fun parseBlocking(): State {
        val result = try {
            val tree = input.parser.buildMarkdownTreeFromString(input.content)

            if (input.lookupLinks) {
                val links = mutableMapOf<String, String>()
                lookupLinkDefinition(links, tree, input.content, true)
                for ((key, link) in links) {
                    input.referenceLinkHandler.store(key, link)
                }
                // The links are published before the state becomes Success, so a collector that
                // sees Success can already read them.
                linkStateFlow.value = links
            }

            State.Success(
                astTree = tree,
                content = input.content,
                linked = input.lookupLinks,
                referenceLinkHandler = input.referenceLinkHandler,
            )
        } catch (ex: Throwable) {
            // Any throwable, including one thrown during link lookup, becomes an Error state
            // instead of propagating.
            State.Error(ex, input.referenceLinkHandler)
        }
        stateFlow.value = result
        return result
    }
}
