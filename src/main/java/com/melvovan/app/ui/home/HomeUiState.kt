package com.melvovan.app.ui.home

import com.melvovan.app.data.model.HomeFeed

/**
 * Loading, Success and Error are the only home screen states.
 */
sealed interface HomeUiState {
    /**
     * Loading is a single object, so when matches it by identity. Success and Error compare by
     * their values.
     */
    data object Loading : HomeUiState
    data class Success(val feed: HomeFeed) : HomeUiState
    data class Error(val message: String) : HomeUiState
}
