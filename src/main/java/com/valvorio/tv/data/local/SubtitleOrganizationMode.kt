/*
 * Names three subtitle organization modes; nothing here gives them behavior.
 */
package com.valvorio.tv.data.local

enum class SubtitleOrganizationMode {
    NONE, BY_LANGUAGE, BY_ADDON
}
