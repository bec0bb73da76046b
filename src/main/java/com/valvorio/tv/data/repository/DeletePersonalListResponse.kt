/*
 * Asks traktApi to delete list listId of user "me", with authHeader.
 */
package com.valvorio.tv.data.repository

internal suspend fun TraktLibraryService.deletePersonalListResponse(authHeader: String, listId: String) =
    traktApi.deleteUserList(authHeader, "me", listId)
