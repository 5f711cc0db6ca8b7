/*
 * Lists the states a search screen can be in, one at a time, including success holding results or
 * an error message.
 */
package com.melvovan.app.ui.search

import com.melvovan.app.data.model.GlobalSearchResults

sealed interface SearchUiState {
    data object Idle : SearchUiState
    data object Loading : SearchUiState
    data object Empty : SearchUiState
    data class Success(val results: GlobalSearchResults) : SearchUiState
    data class Error(val message: String) : SearchUiState
}
