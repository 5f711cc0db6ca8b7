/*
 * Keeps one Compose-observable CommunityUiState for the community screens and fills it from
 * CommunityRepository, whose calls return Kotlin Result values. Each public action launches a
 * coroutine in viewModelScope, awaits a repository call, then writes a copy of the current state:
 * on success the new data with error cleared, on failure the message. refresh loads every section
 * and then chains loadProfilePlaylists. Mutating actions either patch cached lists in place or
 * call refreshInboxOnly to re-read the inbox and unread count. Factory hands the repository to
 * ViewModelProvider so the ViewModel can be built with it.
 */
package com.melvovan.app.ui.content

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.melvovan.app.data.remote.dto.ProfileStatusDto
import com.melvovan.app.data.remote.dto.ProfileUpdateRequestDto
import com.melvovan.app.data.repository.CommunityRepository
import com.melvovan.app.ui.settings.NativeSettingsState
import kotlinx.coroutines.launch

/**
 * Holds every community screen's data in one CommunityUiState, and each action replaces that state
 * with a modified copy. Every failure that has no dedicated error field is written to
 * error, so a later failure overwrites an earlier one.
 */
class CommunityViewModel(
    internal val repository: CommunityRepository
) : ViewModel() {
    /**
     * Internal rather than private, so other code in the module can write it; composables read the
     * read-only state below. Every write replaces the whole value, which is what makes Compose
     * recompose readers after a copy.
     */
    internal val _state: MutableState<CommunityUiState> = mutableStateOf(CommunityUiState())
    val state: State<CommunityUiState> = _state

    init {
        // Loading starts as soon as the ViewModel is created, so the first screen never shows an
        // empty state with loading false.
        refresh()
    }

    /**
     * Sets loading and clears error right away so the UI can show a spinner before the
     * first request returns.
     */
    fun refresh() {
        // copy keeps the sections already on screen visible during the reload; only the two flags
        // change here.
        _state.value = _state.value.copy(loading = true, error = null)
        viewModelScope.launch {
            // Each call is suspended in turn, not run in parallel, so total time is the sum of all
            // thirteen requests. A failed call becomes null or empty instead of aborting the
            // refresh, so one broken endpoint leaves the other sections filled.
            // When no call succeeds (offline, say), the last failure is the error, so the screens
            // say why they are empty.
            var anyLoaded = false
            var lastFailure: Throwable? = null
            // Local extension shared by all thirteen calls: onSuccess and onFailure return the
            // same Result, so the chain records either the success flag or the failure, then
            // getOrNull yields the value or null. Example: twelve calls fail with "timeout" and
            // inbox succeeds, so anyLoaded is true and error ends up null.
            fun <T> Result<T>.orNull(): T? = onSuccess { anyLoaded = true }.onFailure { lastFailure = it }.getOrNull()
            // orEmpty turns a failed list into an empty list, while single objects such as content
            // and version stay null, so screens can tell a missing section by null.
            val activity = repository.activity().orNull().orEmpty()
            val content = repository.appContent().orNull()
            val version = repository.appVersion().orNull()
            val discography = repository.discography().orNull()
            // The memory wall response is a wrapper; only its results list is kept, and a failure
            // gives an empty list.
            val wall = repository.memoryWall().orNull()?.results.orEmpty()
            val blog = repository.blog().orNull().orEmpty()
            val profile = repository.profile().orNull()
            val profileOptions = repository.profileEditOptions().orNull()
            val account = repository.accountSettings().orNull()
            val echoShop = repository.echoShop().orNull()
            val echoGiftShop = repository.echoGifts().orNull()
            val inbox = repository.inbox().orNull()
            // counts is a map; orEmpty makes a failed call an empty map so the "total" lookup
            // below returns null instead of throwing.
            val counts = repository.notificationCounts().orNull().orEmpty()
            // A fresh CommunityUiState, not a copy, so every field not listed (blog detail,
            // visitor profile, wall archive, playlists, open details, echo flags) returns to its
            // constructor default, and any write made by another coroutine during the refresh is
            // lost. unreadCount example: counts {"total": 5} gives 5; empty counts with inbox
            // total 3 gives 3; neither gives 0.
            _state.value = CommunityUiState(
                loading = false,
                appContent = content,
                appVersion = version,
                discography = discography,
                accountSettings = account,
                activity = activity,
                blog = blog,
                memoryWall = wall,
                profile = profile,
                profileEditOptions = profileOptions,
                echoShop = echoShop,
                echoGifts = echoGiftShop,
                inbox = inbox,
                error = lastFailure?.message?.takeUnless { anyLoaded },
                unreadCount = counts["total"] ?: inbox?.unreadCounts?.get("total") ?: 0
            )
            // Playlists are keyed by the profile's username, so they load only after the profile
            // is known, in a separate coroutine; when the profile fails, playlists keep the
            // default just set.
            profile?.let { loadProfilePlaylists(it.user.username) }
        }
    }


    /**
     * Uses its own loading and error fields, so a discography reload does not touch the global
     * spinner or error.
     */
    fun loadDiscography() {
        // The fallback text covers throwables whose message is null, so discographyError is never
        // null after a failure.
        _state.value = _state.value.copy(discographyLoading = true, discographyError = null)
        viewModelScope.launch {
            repository.discography()
                .onSuccess { discography ->
                    _state.value = _state.value.copy(discography = discography, discographyLoading = false, discographyError = null)
                }
                .onFailure { error ->
                    _state.value = _state.value.copy(
                        discographyLoading = false,
                        discographyError = error.message ?: "Unable to load Discography."
                    )
                }
        }
    }


    /**
     * No loading flag; a failure keeps any earlier blogDetail on screen and only sets the global
     * error.
     */
    fun loadBlogDetail(slug: String) {
        viewModelScope.launch {
            repository.blogDetail(slug)
                .onSuccess { _state.value = _state.value.copy(blogDetail = it, error = null) }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }

    /**
     * On success the whole post is reloaded through loadBlogDetail, so the new comment shows as
     * the server returns it, at the cost of a second request. content is sent untrimmed.
     */
    fun postBlogComment(slug: String, content: String, parentId: Int? = null) {
        viewModelScope.launch {
            repository.postBlogComment(slug, content, parentId)
                .onSuccess { loadBlogDetail(slug) }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }

    /**
     * No state field holds song comments, so onDone is the only success signal; it is not called
     * on failure.
     */
    fun postSongComment(songId: Int, content: String, parentId: Int? = null, onDone: () -> Unit) {
        viewModelScope.launch {
            repository.postSongComment(songId, content, parentId)
                .onSuccess { onDone() }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }

    /**
     * The response is a full profile that replaces profile; memoryWall and wallArchive are left as
     * they are, and the inbox is re-read afterwards.
     */
    fun postWallStatus(content: String, mood: String = "") {
        viewModelScope.launch {
            repository.postWallStatus(content, mood)
                .onSuccess { _state.value = _state.value.copy(profile = it, error = null); refreshInboxOnly() }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }


    /**
     * The server returns the new like state, and the same status can appear in up to four lists,
     * so each copy is patched locally. Example: statusId 7, likeCount 4, isLiked true sets those
     * values on every status with id 7 and leaves the others unchanged.
     */
    fun toggleProfileStatusLike(statusId: Int) {
        viewModelScope.launch {
            repository.toggleProfileStatusLike(statusId)
                .onSuccess { payload ->
                    val current = _state.value
                    // Nested so one matching rule is passed as ::apply to all four lists.
                    fun apply(status: ProfileStatusDto): ProfileStatusDto =
                        if (status.id == payload.statusId) status.copy(likeCount = payload.likeCount, isLiked = payload.isLiked) else status
                    // All four lists are patched from the same snapshot current; a null profile or
                    // visitorProfile stays null.
                    _state.value = current.copy(
                        profile = current.profile?.copy(recentStatuses = current.profile.recentStatuses.map(::apply)),
                        visitorProfile = current.visitorProfile?.copy(recentStatuses = current.visitorProfile.recentStatuses.map(::apply)),
                        wallArchive = current.wallArchive.map(::apply),
                        memoryWall = current.memoryWall.map(::apply),
                        error = null
                    )
                }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }

    /**
     * Trimmed first; whitespace-only input returns without a request or an error. On success the
     * count goes up by one and the returned comment is appended locally instead of reloading.
     */
    fun postProfileStatusComment(statusId: Int, content: String) {
        val cleanContent = content.trim()
        if (cleanContent.isEmpty()) return
        viewModelScope.launch {
            repository.postProfileStatusComment(statusId, cleanContent)
                .onSuccess { comment ->
                    val current = _state.value
                    // The comparison uses the statusId argument, since the returned comment is
                    // appended as is.
                    fun apply(status: ProfileStatusDto): ProfileStatusDto =
                        if (status.id == statusId) status.copy(commentCount = status.commentCount + 1, comments = status.comments + comment) else status
                    _state.value = current.copy(
                        profile = current.profile?.copy(recentStatuses = current.profile.recentStatuses.map(::apply)),
                        visitorProfile = current.visitorProfile?.copy(recentStatuses = current.visitorProfile.recentStatuses.map(::apply)),
                        wallArchive = current.wallArchive.map(::apply),
                        memoryWall = current.memoryWall.map(::apply),
                        error = null
                    )
                }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }

    /**
     * The server's profile replaces profile, while memoryWall and wallArchive are patched locally
     * with the trimmed content and mood. isPublic is sent but not written into the local lists,
     * and visitorProfile is not patched.
     */
    fun updateProfileStatus(statusId: Int, content: String, mood: String = "", isPublic: Boolean = true) {
        val cleanContent = content.trim()
        if (cleanContent.isEmpty()) return
        viewModelScope.launch {
            repository.updateProfileStatus(statusId, cleanContent, mood, isPublic)
                .onSuccess { profile ->
                    val current = _state.value
                    fun patch(status: ProfileStatusDto): ProfileStatusDto =
                        if (status.id == statusId) status.copy(content = cleanContent, mood = mood) else status
                    _state.value = current.copy(
                        profile = profile,
                        memoryWall = current.memoryWall.map(::patch),
                        wallArchive = current.wallArchive.map(::patch),
                        error = null
                    )
                }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }

    /**
     * profile comes from the server; the wall lists drop every status with the deleted id locally.
     */
    fun deleteProfileStatus(statusId: Int) {
        viewModelScope.launch {
            repository.deleteProfileStatus(statusId)
                .onSuccess { profile ->
                    val current = _state.value
                    _state.value = current.copy(
                        profile = profile,
                        memoryWall = current.memoryWall.filterNot { it.id == statusId },
                        wallArchive = current.wallArchive.filterNot { it.id == statusId },
                        error = null
                    )
                }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }

    fun loadProfileEditOptions() {
        viewModelScope.launch {
            repository.profileEditOptions()
                .onSuccess { _state.value = _state.value.copy(profileEditOptions = it, error = null) }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }


    /**
     * On success the username and email from the server response are copied into profile.user, so
     * the profile header matches the account; with no profile loaded, profile stays null.
     */
    fun updateAccountSettings(
        email: String,
        username: String
    ) {
        viewModelScope.launch {
            repository.updateAccountSettings(
                email = email,
                username = username
            ).onSuccess { account ->
                val profile = _state.value.profile
                _state.value = _state.value.copy(
                    accountSettings = account,
                    profile = profile?.copy(
                        user = profile.user.copy(
                            username = account.username,
                            email = account.email
                        )
                    ),
                    error = null
                )
            }.onFailure {
                _state.value = _state.value.copy(
                    error = it.message
                )
            }
        }
    }

    /**
     * Sends the five device preferences from settings with the account fields. Unlike
     * updateAccountSettings, profile.user is not updated here.
     */
    fun updateAccountPreferences(
        email: String,
        username: String,
        settings: NativeSettingsState
    ) {
        viewModelScope.launch {
            repository.updateAccountPreferences(
                email = email,
                username = username,
                privacyShield = settings.privacyShield,
                maskSensitiveText = settings.maskSensitiveText,
                showMessageBadges = settings.showMessageBadges,
                keepScreenAwake = settings.keepScreenAwake,
                theme = settings.theme
            ).onSuccess { account ->
                _state.value = _state.value.copy(accountSettings = account, error = null)
            }.onFailure {
                _state.value = _state.value.copy(error = it.message)
            }
        }
    }

    /**
     * No field confirms the change; success only clears error, so the UI can only tell the outcome
     * by error.
     */
    fun changePassword(currentPassword: String, newPassword: String, confirmPassword: String) {
        viewModelScope.launch {
            repository.changePassword(currentPassword, newPassword, confirmPassword)
                .onSuccess { _state.value = _state.value.copy(error = null) }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }

    /**
     * Same pattern: success leaves nothing in state except a cleared error.
     */
    fun requestTwoStepCode() {
        viewModelScope.launch {
            repository.requestTwoStepCode()
                .onSuccess { _state.value = _state.value.copy(error = null) }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }

    /**
     * accountSettings is replaced with the returned account, so the two-step status shown comes
     * from the server.
     */
    fun verifyTwoStepCode(code: String) {
        viewModelScope.launch {
            repository.verifyTwoStepCode(code)
                .onSuccess { account -> _state.value = _state.value.copy(accountSettings = account, error = null) }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }

    fun disableTwoStep() {
        viewModelScope.launch {
            repository.disableTwoStep()
                .onSuccess { account -> _state.value = _state.value.copy(accountSettings = account, error = null) }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }

    /**
     * On failure the state is kept and onDone is not called.
     */
    fun deleteAccount(password: String, onDone: () -> Unit = {}) {
        viewModelScope.launch {
            repository.deleteAccount(password)
                .onSuccess {
                    // Starts from an empty state with loading false, so no data from the deleted
                    // account stays in memory and no spinner is shown. onDone runs after this
                    // reset.
                    _state.value = CommunityUiState(loading = false)
                    onDone()
                }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }

    /**
     * On sign-out: keeps what every visitor sees (app content, version, discography, activity, the
     * blog) and drops the signed-in user's account, profile, wall, Echo, inbox and open details.
     */
    fun clearPrivateData() {
        val current = _state.value
        // blogDetail is kept as well, since blog posts are public; every other field takes its
        // default.
        _state.value = CommunityUiState(
            loading = false,
            appContent = current.appContent,
            appVersion = current.appVersion,
            discography = current.discography,
            activity = current.activity,
            blog = current.blog,
            blogDetail = current.blogDetail,
        )
    }

    /**
     * onDone runs only on success, after profile is replaced.
     */
    fun updateProfile(request: ProfileUpdateRequestDto, onDone: () -> Unit = {}) {
        viewModelScope.launch {
            repository.updateProfile(request)
                .onSuccess { _state.value = _state.value.copy(profile = it, error = null); onDone() }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }

    /**
     * The two calls run one after the other. A gift failure only leaves visitorEchoGifts null
     * without an error, and the gift result is discarded when the profile fails.
     */
    fun loadVisitorProfile(username: String) {
        viewModelScope.launch {
            val profileResult = repository.visitorProfile(username)
            val giftsResult = repository.echoGifts(username)
            // When the profile fails, the previous visitorProfile stays on screen and only
            // error changes.
            profileResult
                .onSuccess {
                    _state.value = _state.value.copy(
                        visitorProfile = it,
                        visitorEchoGifts = giftsResult.getOrNull(),
                        error = null
                    )
                }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }


    fun loadWallArchive(username: String, visitor: Boolean = false, reset: Boolean = true) {
        // The coroutine body is the block object built here from reset, this ViewModel, username
        // and visitor; this method writes no state itself, so any loading or error handling takes
        // place inside that block.
        viewModelScope.launch(block = CommunityViewModelLoadWallArchiveClosure(reset, this, username, visitor))
    }

    /**
     * Also chained from refresh; the list replaces playlists whole.
     */
    fun loadProfilePlaylists(username: String) {
        viewModelScope.launch {
            repository.profilePlaylists(username)
                .onSuccess { _state.value = _state.value.copy(playlists = it, error = null) }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }

    /**
     * playlistDetail is replaced only on success; a failure keeps the previous detail.
     */
    fun loadPlaylistDetail(playlistId: Int) {
        viewModelScope.launch {
            repository.playlistDetail(playlistId)
                .onSuccess { _state.value = _state.value.copy(playlistDetail = it, error = null) }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }

    /**
     * The returned shop replaces echoShop; failures go to the global error, not echoError.
     */
    fun buyEchoShopItem(itemId: Int) {
        viewModelScope.launch {
            repository.buyEchoShopItem(itemId)
                .onSuccess { _state.value = _state.value.copy(echoShop = it, error = null) }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }

    /**
     * Gift and point transfers share echoActionLoading and echoError, so at most one progress
     * state shows for both.
     */
    fun sendEchoGift(giftId: Int, receiver: String) {
        // A blank receiver returns before any state change, so no progress is shown and no request
        // is made.
        if (receiver.isBlank()) return
        _state.value = _state.value.copy(echoActionLoading = true, echoError = null)
        viewModelScope.launch {
            repository.sendEchoGift(giftId, receiver)
                .onSuccess { shop ->
                    // Reload the visited profile's gifts when that user is the receiver
                    val gifts = if (_state.value.visitorProfile?.user?.username.equals(receiver, ignoreCase = true)) {
                        // If this reload fails, visitorEchoGifts becomes null with no error shown.
                        repository.echoGifts(receiver).getOrNull()
                    } else {
                        _state.value.visitorEchoGifts
                    }
                    // The response of the send replaces echoGifts.
                    _state.value = _state.value.copy(echoGifts = shop, visitorEchoGifts = gifts, echoActionLoading = false, echoError = null)
                }
                .onFailure { _state.value = _state.value.copy(echoActionLoading = false, echoError = it.message ?: "Unable to send this gift.") }
        }
    }

    fun transferEchoPoints(receiver: String, amount: Int) {
        // Returns early for a blank receiver or an amount below 1, so 0 or -5 never reaches the
        // repository.
        if (receiver.isBlank() || amount < 1) return
        _state.value = _state.value.copy(echoActionLoading = true, echoError = null)
        viewModelScope.launch {
            repository.transferEchoPoints(receiver, amount)
                .onSuccess { _state.value = _state.value.copy(echoGifts = it, echoActionLoading = false, echoError = null) }
                .onFailure { _state.value = _state.value.copy(echoActionLoading = false, echoError = it.message ?: "Unable to transfer Echo Points.") }
        }
    }

    /**
     * After the conversation loads, refreshInboxOnly re-reads the inbox and unreadCount.
     */
    fun loadConversation(id: Int) {
        viewModelScope.launch {
            repository.conversation(id)
                .onSuccess { _state.value = _state.value.copy(conversationDetail = it, error = null); refreshInboxOnly() }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }

    /**
     * On success the conversation is reloaded, which in turn refreshes the inbox, so one send
     * makes four requests.
     */
    fun sendMessage(id: Int, content: String) {
        viewModelScope.launch {
            repository.sendMessage(id, content)
                .onSuccess { loadConversation(id) }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }

    fun archiveConversation(id: Int) {
        viewModelScope.launch {
            repository.archiveConversation(id)
                .onSuccess {
                    // Clearing conversationDetail closes the open conversation once the server has
                    // archived it.
                    _state.value = _state.value.copy(conversationDetail = null, error = null)
                    refreshInboxOnly()
                }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }

    /**
     * The returned notification becomes notificationDetail, and the inbox is re-read afterwards.
     */
    fun markNotificationRead(id: Int) {
        viewModelScope.launch {
            repository.markNotificationRead(id)
                .onSuccess { _state.value = _state.value.copy(notificationDetail = it, error = null); refreshInboxOnly() }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }

    /**
     * Purely local: no request, and all three detail fields are cleared together.
     */
    fun closeMessageDetail() {
        _state.value = _state.value.copy(conversationDetail = null, notificationDetail = null, broadcastDetail = null)
    }

    /**
     * Same flow as loadConversation, for broadcasts.
     */
    fun loadBroadcast(id: Int) {
        viewModelScope.launch {
            repository.broadcastDetail(id)
                .onSuccess { _state.value = _state.value.copy(broadcastDetail = it, error = null); refreshInboxOnly() }
                .onFailure { _state.value = _state.value.copy(error = it.message) }
        }
    }

    /**
     * Failures become null or empty and set no error; an inbox failure makes inbox null.
     * unreadCount uses the same fallback as refresh: counts total, then inbox total, then 0.
     */
    private fun refreshInboxOnly() {
        viewModelScope.launch {
            val inbox = repository.inbox().getOrNull()
            val counts = repository.notificationCounts().getOrNull().orEmpty()
            // Also clears loading, so calling this while a full refresh is running hides the
            // spinner early.
            _state.value = _state.value.copy(
                loading = false,
                inbox = inbox,
                unreadCount = counts["total"] ?: inbox?.unreadCounts?.get("total") ?: 0
            )
        }
    }

    /**
     * create ignores modelClass and always returns a CommunityViewModel with the given repository.
     */
    class Factory(
        private val repository: CommunityRepository
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked, so asking this factory for another ViewModel class fails with a
         * ClassCastException where the result is used.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            CommunityViewModel(repository) as T
    }
}
