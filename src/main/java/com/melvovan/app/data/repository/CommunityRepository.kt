/*
 * Wraps the remote API service in suspend calls that return Result instead of throwing. Public
 * data (app content, version, discography, activity, blog) goes straight through runCatching.
 * Account-bound calls go through the private authorized helper, which refreshes the session
 * through AuthRepository, reads the access token from its token store and hands "Bearer <token>"
 * to the request lambda. An HTTP error inside such a request comes back as a failed Result whose
 * message is the server's own text, found by serverMessage. Some calls trim their text input
 * before building request objects, while others send it exactly as given.
 */
package com.melvovan.app.data.repository

import com.melvovan.app.data.auth.AuthRepository
import com.melvovan.app.data.remote.MelvovanApiService
import com.melvovan.app.data.remote.dto.AccountPreferencesUpdateDto
import com.melvovan.app.data.remote.dto.AccountSettingsDto
import com.melvovan.app.data.remote.dto.AccountUpdateRequestDto
import com.melvovan.app.data.remote.dto.ActivityDto
import com.melvovan.app.data.remote.dto.AnnouncementDto
import com.melvovan.app.data.remote.dto.AppContentDto
import com.melvovan.app.data.remote.dto.AppVersionDto
import com.melvovan.app.data.remote.dto.BlogCommentDto
import com.melvovan.app.data.remote.dto.BlogDetailDto
import com.melvovan.app.data.remote.dto.BlogSummaryDto
import com.melvovan.app.data.remote.dto.CommentRequestDto
import com.melvovan.app.data.remote.dto.ConversationDetailDto
import com.melvovan.app.data.remote.dto.DeleteAccountRequestDto
import com.melvovan.app.data.remote.dto.DiscographyDto
import com.melvovan.app.data.remote.dto.EchoGiftSendRequestDto
import com.melvovan.app.data.remote.dto.EchoGiftShopDto
import com.melvovan.app.data.remote.dto.EchoShopDto
import com.melvovan.app.data.remote.dto.EchoTransferRequestDto
import com.melvovan.app.data.remote.dto.InboxDto
import com.melvovan.app.data.remote.dto.MessageDto
import com.melvovan.app.data.remote.dto.MessageRequestDto
import com.melvovan.app.data.remote.dto.NotificationDto
import com.melvovan.app.data.remote.dto.PaginatedDto
import com.melvovan.app.data.remote.dto.PasswordChangeRequestDto
import com.melvovan.app.data.remote.dto.PlaylistDetailDto
import com.melvovan.app.data.remote.dto.PlaylistSummaryDto
import com.melvovan.app.data.remote.dto.ProfileDetailDto
import com.melvovan.app.data.remote.dto.ProfileEditOptionsDto
import com.melvovan.app.data.remote.dto.ProfileStatusCommentDto
import com.melvovan.app.data.remote.dto.ProfileStatusDto
import com.melvovan.app.data.remote.dto.ProfileUpdateRequestDto
import com.melvovan.app.data.remote.dto.StatusLikeResponseDto
import com.melvovan.app.data.remote.dto.TwoStepVerifyRequestDto
import com.melvovan.app.data.remote.dto.WallStatusRequestDto
import org.json.JSONObject
import retrofit2.HttpException

/**
 * Keeps no state of its own; the session lives in auth's token store, which this class reads on
 * every authorized call and clears in deleteAccount.
 */
class CommunityRepository(
    private val api: MelvovanApiService,
    private val auth: AuthRepository,
) {
    /**
     * The public calls need no token, and any exception, HTTP errors included, becomes a failed
     * Result carrying the raw exception message without the server-text lookup that authorized
     * does.
     */
    suspend fun appContent(): Result<AppContentDto> = runCatching { api.getAppContent() }

    suspend fun appVersion(): Result<AppVersionDto> = runCatching { api.getAppVersion() }

    suspend fun discography(): Result<DiscographyDto> = runCatching { api.getDiscography() }

    /**
     * Only the response's results list is returned, so callers of activity and blog see none of
     * the response's other fields.
     */
    suspend fun activity(): Result<List<ActivityDto>> = runCatching { api.getActivity().results }

    suspend fun blog(): Result<List<BlogSummaryDto>> = runCatching { api.getBlog().results }

    suspend fun blogDetail(slug: String): Result<BlogDetailDto> = runCatching { api.getBlogDetail(slug) }

    suspend fun profile(): Result<ProfileDetailDto> = authorized { api.getMyProfile(it) }

    suspend fun accountSettings(): Result<AccountSettingsDto> = authorized { api.getAccountSettings(it) }

    /**
     * Email and username are trimmed before sending, so a value made only of spaces reaches the
     * server as an empty string.
     */
    suspend fun updateAccountSettings(email: String, username: String): Result<AccountSettingsDto> = authorized {
        api.updateAccountSettings(it, AccountUpdateRequestDto(email = email.trim(), username = username.trim()))
    }

    /**
     * Builds the same account update as updateAccountSettings plus a preferences object; theme is
     * trimmed and the four flags go as given.
     */
    suspend fun updateAccountPreferences(
        email: String,
        username: String,
        privacyShield: Boolean,
        maskSensitiveText: Boolean,
        showMessageBadges: Boolean,
        keepScreenAwake: Boolean,
        theme: String,
    ): Result<AccountSettingsDto> = authorized {
        api.updateAccountSettings(
            it,
            AccountUpdateRequestDto(
                email = email.trim(),
                username = username.trim(),
                preferences = AccountPreferencesUpdateDto(
                    privacyShield = privacyShield,
                    maskSensitiveText = maskSensitiveText,
                    showMessageBadges = showMessageBadges,
                    keepScreenAwake = keepScreenAwake,
                    theme = theme.trim(),
                ),
            ),
        )
    }

    /**
     * The three password fields are not trimmed, unlike most text here, so leading or trailing
     * spaces reach the server as typed.
     */
    suspend fun changePassword(
        currentPassword: String,
        newPassword: String,
        confirmPassword: String,
    ): Result<Map<String, String>> = authorized {
        api.changePassword(
            it,
            PasswordChangeRequestDto(
                currentPassword = currentPassword,
                newPassword = newPassword,
                confirmPassword = confirmPassword,
            ),
        )
    }

    suspend fun requestTwoStepCode(): Result<Map<String, String>> = authorized { api.requestTwoStepCode(it) }

    /**
     * The code is trimmed, so a pasted " 123456 " is sent as "123456".
     */
    suspend fun verifyTwoStepCode(code: String): Result<AccountSettingsDto> = authorized { token ->
        api.verifyTwoStepCode(token, TwoStepVerifyRequestDto(code.trim()))
    }

    suspend fun disableTwoStep(): Result<AccountSettingsDto> = authorized { token ->
        api.disableTwoStep(token)
    }

    /**
     * The password is sent untrimmed, and the token store is cleared only after the delete request
     * returns.
     */
    suspend fun deleteAccount(password: String): Result<Map<String, String>> = authorized { token ->
        val deleted = api.deleteAccount(
            authorization = token,
            request = DeleteAccountRequestDto(password = password),
        )
        // If deleteAccount throws, this line is skipped and the stored session stays in place; the
        // failure surfaces through authorized's Result.
        auth.tokenStore.clear()
        // The server's reply map is the block's result, so it becomes the value of the successful
        // Result.
        deleted
    }

    suspend fun profileEditOptions(): Result<ProfileEditOptionsDto> = authorized { token ->
        api.getProfileEditOptions(token)
    }

    suspend fun updateProfile(request: ProfileUpdateRequestDto): Result<ProfileDetailDto> = authorized { token ->
        api.updateMyProfile(token, request)
    }

    // Each lookup runs its request through the authorized helper, which supplies the token.
    suspend fun visitorProfile(username: String): Result<ProfileDetailDto> =
        authorized { token -> api.getProfile(token, username) }

    /**
     * visitor true sends 1 to the service and false sends null, so only a visitor request carries
     * a value for that argument.
     */
    suspend fun profilePosts(
        username: String,
        page: Int,
        visitor: Boolean = false,
    ): Result<PaginatedDto<ProfileStatusDto>> =
        authorized { token -> api.getProfilePosts(token, username, page, if (visitor) 1 else null) }

    /**
     * Without an argument the first page is requested.
     */
    suspend fun memoryWall(page: Int = 1): Result<PaginatedDto<ProfileStatusDto>> =
        authorized { token -> api.getMemoryWall(token, page) }

    suspend fun profilePlaylists(username: String): Result<List<PlaylistSummaryDto>> =
        authorized { token -> api.getProfilePlaylists(token, username) }

    suspend fun playlistDetail(playlistId: Int): Result<PlaylistDetailDto> =
        authorized { token -> api.getPlaylistDetail(token, playlistId) }

    suspend fun echoShop(): Result<EchoShopDto> = authorized { api.getEchoShop(it) }

    suspend fun buyEchoShopItem(itemId: Int): Result<EchoShopDto> =
        authorized { api.buyEchoShopItem(it, itemId) }

    /**
     * username defaults to null, which is passed straight through to getEchoGifts.
     */
    suspend fun echoGifts(username: String? = null): Result<EchoGiftShopDto> =
        authorized { api.getEchoGifts(it, username) }

    suspend fun sendEchoGift(giftId: Int, receiver: String): Result<EchoGiftShopDto> =
        authorized { api.sendEchoGift(it, giftId, EchoGiftSendRequestDto(receiver.trim())) }

    /**
     * The receiver is trimmed; amount is passed to the request exactly as given.
     */
    suspend fun transferEchoPoints(receiver: String, amount: Int): Result<EchoGiftShopDto> =
        authorized { api.transferEchoPoints(it, EchoTransferRequestDto(receiver.trim(), amount)) }

    // Profile and wall status calls: posting, liking, updating and deleting statuses,
    // and posting status comments. Each call runs with the current auth token.
    suspend fun postWallStatus(content: String, mood: String): Result<ProfileDetailDto> = authorized { token ->
        api.postWallStatus(token, WallStatusRequestDto(content = content, mood = mood))
    }

    suspend fun toggleProfileStatusLike(statusId: Int): Result<StatusLikeResponseDto> = authorized { token ->
        api.toggleProfileStatusLike(token, statusId)
    }

    /**
     * Calling this with only statusId and content sends an empty mood and isPublic true, replacing
     * whatever the status held before.
     */
    suspend fun updateProfileStatus(statusId: Int, content: String, mood: String = "", isPublic: Boolean = true): Result<ProfileDetailDto> = authorized { token ->
        api.updateProfileStatus(token, statusId, WallStatusRequestDto(content = content, mood = mood, isPublic = isPublic))
    }

    suspend fun deleteProfileStatus(statusId: Int): Result<ProfileDetailDto> = authorized { token ->
        api.deleteProfileStatus(token, statusId)
    }

    /**
     * Status comments are trimmed and always sent with a null parent id.
     */
    suspend fun postProfileStatusComment(statusId: Int, content: String): Result<ProfileStatusCommentDto> = authorized { token ->
        api.postProfileStatusComment(token, statusId, CommentRequestDto(content.trim(), null))
    }

    /*
     * Account-bound community data: the message inbox and blog comments.
     * Every call runs through [authorized], which hands the session token to the API.
     */
    suspend fun inbox(): Result<InboxDto> = authorized { api.getMobileMessages(it) }

    suspend fun conversation(id: Int): Result<ConversationDetailDto> =
        authorized { api.getMobileConversation(it, id) }

    /**
     * The message content is sent untrimmed.
     */
    suspend fun sendMessage(id: Int, content: String): Result<MessageDto> =
        authorized { api.sendMobileMessage(it, id, MessageRequestDto(content)) }

    suspend fun archiveConversation(id: Int): Result<Map<String, String>> =
        authorized { api.archiveMobileConversation(it, id) }

    /**
     * Blog and song comments send content untrimmed and pass parentId through unchanged, null
     * included, unlike status comments.
     */
    suspend fun postBlogComment(
        slug: String,
        content: String,
        parentId: Int?,
    ): Result<BlogCommentDto> =
        authorized { api.postBlogComment(it, slug, CommentRequestDto(content, parentId)) }

    /**
     * Song comments come back as the same BlogCommentDto type that blog comments use.
     */
    suspend fun postSongComment(songId: Int, content: String, parentId: Int?): Result<BlogCommentDto> =
        authorized { token -> api.postSongComment(token, songId, CommentRequestDto(content, parentId)) }

    /**
     * Counts arrive as a map from string keys to integers, as the service returns them.
     */
    suspend fun notificationCounts(): Result<Map<String, Int>> = authorized { api.getNotificationCounts(it) }
    suspend fun markNotificationRead(id: Int): Result<NotificationDto> = authorized { api.markNotificationRead(it, id) }
    suspend fun broadcastDetail(id: Int): Result<AnnouncementDto> = authorized { api.getBroadcastDetail(it, id) }

    // Refreshes the access token if needed, then passes it to block as a bearer header value.
    private suspend fun <T> authorized(block: suspend (String) -> T): Result<T> = runCatching {
        // A failed refresh is rethrown here, so the whole call fails before any request is made
        // and the HTTP mapping below never runs.
        auth.refreshAccessTokenIfNeeded().getOrThrow()
        // A missing token after a successful refresh also fails the Result, with this sign-in
        // message.
        val token = auth.tokenStore.accessToken() ?: error("Sign in to continue.")
        try {
            // The block receives the complete header value, for example "Bearer abc", and must not
            // add the prefix again.
            block("Bearer $token")
        } catch (failure: HttpException) {
            // The screens show the failure's message: the server's reason, not "HTTP 400".
            throw IllegalStateException(serverMessage(failure) ?: failure.message(), failure)
        }
    }

    // The first non-blank of the error body's detail, message, email, username and password, as
    // the sign-in screens read it.
    private fun serverMessage(failure: HttpException): String? = runCatching {
        // With no error body the text is "", JSONObject("") throws, runCatching turns that into
        // null, and authorized falls back to failure.message(). Reading the error body consumes
        // it, so a second read of it elsewhere would not find the text.
        val json = JSONObject(failure.response()?.errorBody()?.string().orEmpty())
        // optString yields "" for absent keys, so they are skipped like blank ones. For the body
        // {"detail":"","email":"Taken"}, detail is blank, message is absent and "Taken" is
        // returned.
        listOf("detail", "message", "email", "username", "password").firstNotNullOfOrNull { key -> json.optString(key).takeIf { it.isNotBlank() } }
    }.getOrNull()
}
