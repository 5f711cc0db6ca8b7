/*
 * Declares the backend HTTP contract as a Retrofit interface, where each suspend method maps to
 * one endpoint and returns the response body parsed into a DTO, map or raw body. Paths have no
 * leading slash, so Retrofit resolves them under the base URL's own path. Callers pass the
 * Authorization value on each call rather than through shared state, so the token string must be
 * built before every request. Nullable header and query parameters are dropped when null, which
 * lets those endpoints run without credentials or filters. A non-2xx status or a parse failure
 * surfaces as an exception thrown from the suspend call.
 */
package com.melvovan.app.data.remote

import com.melvovan.app.data.remote.dto.AccountSettingsDto
import com.melvovan.app.data.remote.dto.AccountUpdateRequestDto
import com.melvovan.app.data.remote.dto.ActivityDto
import com.melvovan.app.data.remote.dto.AnnouncementDto
import com.melvovan.app.data.remote.dto.AppContentDto
import com.melvovan.app.data.remote.dto.AppVersionDto
import com.melvovan.app.data.remote.dto.AuthResponseDto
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
import com.melvovan.app.data.remote.dto.EisyaChatRequestDto
import com.melvovan.app.data.remote.dto.EisyaChatResponseDto
import com.melvovan.app.data.remote.dto.GlobalSearchDto
import com.melvovan.app.data.remote.dto.HomeDto
import com.melvovan.app.data.remote.dto.InboxDto
import com.melvovan.app.data.remote.dto.LoginRequestDto
import com.melvovan.app.data.remote.dto.LyricsDto
import com.melvovan.app.data.remote.dto.MessageDto
import com.melvovan.app.data.remote.dto.MessageRequestDto
import com.melvovan.app.data.remote.dto.MusicDto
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
import com.melvovan.app.data.remote.dto.RefreshRequestDto
import com.melvovan.app.data.remote.dto.RefreshResponseDto
import com.melvovan.app.data.remote.dto.RegisterRequestDto
import com.melvovan.app.data.remote.dto.RegisterResponseDto
import com.melvovan.app.data.remote.dto.SongDto
import com.melvovan.app.data.remote.dto.SongListResponseDto
import com.melvovan.app.data.remote.dto.StatusLikeResponseDto
import com.melvovan.app.data.remote.dto.TwoStepVerifyRequestDto
import com.melvovan.app.data.remote.dto.UserSummaryDto
import com.melvovan.app.data.remote.dto.WallStatusRequestDto
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface MelvovanApiService {
    /**
     * This method has no Authorization parameter, so the interface sends no token with it.
     */
    @GET("api/mobile/home/")
    suspend fun getHome(): HomeDto

    @GET("api/mobile/app/content/")
    suspend fun getAppContent(): AppContentDto

    /**
     * Every filter is optional, and Retrofit omits any query whose value is null. With no
     * arguments the request is plain api/mobile/music/, while getMusic(genre = "pop", hasLrc = 1)
     * yields ?genre=pop&has_lrc=1. The has_* flags go out as integers, not booleans.
     */
    @GET("api/mobile/music/")
    suspend fun getMusic(
        @Query("q") query: String? = null,
        @Query("genre") genre: String? = null,
        @Query("type") type: String? = null,
        @Query("sort") sort: String? = null,
        @Query("mood") mood: String? = null,
        @Query("has_video") hasVideo: Int? = null,
        @Query("has_lrc") hasLrc: Int? = null,
        @Query("has_karaoke") hasKaraoke: Int? = null,
    ): MusicDto

    @GET("api/mobile/discography/")
    suspend fun getDiscography(): DiscographyDto

    @GET("api/mobile/songs/{id}/")
    suspend fun getSong(@Path("id") songId: Int): SongDto

    @GET
    suspend fun getSongs(@Url url: String): SongListResponseDto

    /**
     * This uses the api/v1 prefix, unlike the song detail endpoint above, which sits under
     * api/mobile.
     */
    @GET("api/v1/songs/{id}/lyrics/")
    suspend fun getLyrics(@Path("id") songId: Int): LyricsDto

    /**
     * The ResponseBody comes back raw, with no converter applied, so the caller must read and
     * close it and do its own parsing. The address is again supplied whole by the caller.
     */
    @GET
    suspend fun getAdvancedLyrics(@Url url: String): ResponseBody

    @GET("api/mobile/app/version/")
    suspend fun getAppVersion(): AppVersionDto

    /**
     * Because the header is nullable, a null token sends the request with no Authorization header
     * at all rather than an empty one.
     */
    @POST("api/mobile/songs/{id}/comments/")
    suspend fun postSongComment(
        @Header("Authorization") authorization: String?,
        @Path("id") songId: Int,
        @Body request: CommentRequestDto,
    ): BlogCommentDto

    /**
     * No Authorization header is declared, so the chat request carries only the DTO body.
     */
    @POST("api/mobile/eisya/chat/")
    suspend fun askEisya(@Body request: EisyaChatRequestDto): EisyaChatResponseDto

    @Multipart
    @POST("api/mobile/songs/{id}/karaoke-covers/")
    suspend fun saveKaraokeCover(
        @Header("Authorization") authorization: String?,
        @Path("id") songId: Int,
        @Part audioFile: MultipartBody.Part,
        @Part("title") title: RequestBody,
        @Part("duration") duration: RequestBody,
        @Part("key_shift") keyShift: RequestBody,
        @Part("mic_volume") micVolume: RequestBody,
        @Part("instrumental_volume") instrumentalVolume: RequestBody,
        @Part("sync_delay") syncDelay: RequestBody,
    ): Map<String, Any?>

    /**
     * No page parameter is declared, so this fetches only the server's default page of the
     * paginated list.
     */
    @GET("api/v1/blog/")
    suspend fun getBlog(): PaginatedDto<BlogSummaryDto>

    @GET("api/v1/blog/{slug}/")
    suspend fun getBlogDetail(@Path("slug") slug: String): BlogDetailDto

    /**
     * Unlike the song endpoints, the header is non-null here, so a token must be supplied.
     */
    @GET("api/mobile/broadcasts/{id}/")
    suspend fun getBroadcastDetail(
        @Header("Authorization") authorization: String,
        @Path("id") announcementId: Int,
    ): AnnouncementDto

    /**
     * Blog posts are read under api/v1, but comments are posted under api/mobile. The reply has
     * the same BlogCommentDto type used for song comments.
     */
    @POST("api/mobile/blog/{slug}/comments/")
    suspend fun postBlogComment(
        @Header("Authorization") authorization: String,
        @Path("slug") slug: String,
        @Body request: CommentRequestDto,
    ): BlogCommentDto

    @GET("api/v1/activity/")
    suspend fun getActivity(): PaginatedDto<ActivityDto>

    /**
     * login, refresh and register send no Authorization header; everything they need travels in
     * the request body.
     */
    @POST("api/v1/auth/login/")
    suspend fun login(@Body request: LoginRequestDto): AuthResponseDto

    @POST("api/v1/auth/refresh/")
    suspend fun refresh(@Body request: RefreshRequestDto): RefreshResponseDto

    @POST("api/v1/auth/register/")
    suspend fun register(@Body request: RegisterRequestDto): RegisterResponseDto

    @GET("api/mobile/me/profile/edit/")
    suspend fun getProfileEditOptions(
        @Header("Authorization") authorization: String,
    ): ProfileEditOptionsDto

    @PATCH("api/mobile/me/profile/edit/")
    suspend fun updateMyProfile(
        @Header("Authorization") authorization: String,
        @Body request: ProfileUpdateRequestDto,
    ): ProfileDetailDto

    /**
     * With no return type, Retrofit treats the body as Unit and discards it, though error statuses
     * still throw.
     */
    @POST("api/v1/auth/logout/")
    suspend fun logout(@Header("Authorization") authorization: String)

    @GET("api/v1/me/")
    suspend fun me(@Header("Authorization") authorization: String): UserSummaryDto

    /**
     * This endpoint and getMobileMessages below both return InboxDto, one under api/v1 and one
     * under api/mobile.
     */
    @GET("api/v1/inbox/")
    suspend fun getInbox(@Header("Authorization") authorization: String): InboxDto

    @GET("api/mobile/messages/")
    suspend fun getMobileMessages(
        @Header("Authorization") authorization: String,
    ): InboxDto

    @GET("api/mobile/messages/{id}/")
    suspend fun getMobileConversation(
        @Header("Authorization") authorization: String,
        @Path("id") conversationId: Int,
    ): ConversationDetailDto

    /**
     * Sending a message and archiving a conversation share this path and differ only by HTTP
     * method, POST here and DELETE below.
     */
    @POST("api/mobile/messages/{id}/")
    suspend fun sendMobileMessage(
        @Header("Authorization") authorization: String,
        @Path("id") conversationId: Int,
        @Body request: MessageRequestDto,
    ): MessageDto

    @DELETE("api/mobile/messages/{id}/")
    suspend fun archiveMobileConversation(
        @Header("Authorization") authorization: String,
        @Path("id") conversationId: Int,
    ): Map<String, String>

    /**
     * page is a non-null Int with a Kotlin default, so the query is always sent, for example
     * ?page=1 when the caller omits it.
     */
    @GET("api/mobile/memory-wall/")
    suspend fun getMemoryWall(
        @Header("Authorization") authorization: String,
        @Query("page") page: Int = 1,
    ): PaginatedDto<ProfileStatusDto>

    @GET("api/mobile/profiles/{username}/")
    suspend fun getProfile(
        @Header("Authorization") authorization: String?,
        @Path("username") username: String,
    ): ProfileDetailDto

    /**
     * page must be given, while visitor is left out of the query when null. A null token also
     * fetches posts anonymously.
     */
    @GET("api/mobile/profiles/{username}/posts/")
    suspend fun getProfilePosts(
        @Header("Authorization") authorization: String?,
        @Path("username") username: String,
        @Query("page") page: Int,
        @Query("visitor") visitor: Int? = null,
    ): PaginatedDto<ProfileStatusDto>
    /**
     * This endpoint has neither the api/mobile nor the api/v1 prefix and takes no token.
     */
    @GET("api/search/")
    suspend fun search(@Query("q") query: String): GlobalSearchDto

    /**
     * The reply is a bare JSON array mapped straight to a list, not a PaginatedDto.
     */
    @GET("api/mobile/profiles/{username}/playlists/")
    suspend fun getProfilePlaylists(
        @Header("Authorization") authorization: String?,
        @Path("username") username: String,
    ): List<PlaylistSummaryDto>

    @GET("api/mobile/playlists/{id}/")
    suspend fun getPlaylistDetail(
        @Header("Authorization") authorization: String?,
        @Path("id") playlistId: Int,
    ): PlaylistDetailDto

    @GET("api/mobile/me/account/")
    suspend fun getAccountSettings(
        @Header("Authorization") authorization: String,
    ): AccountSettingsDto

    /**
     * PATCH sends only what AccountUpdateRequestDto serialises, and the updated settings come
     * back.
     */
    @PATCH("api/mobile/me/account/")
    suspend fun updateAccountSettings(
        @Header("Authorization") authorization: String,
        @Body request: AccountUpdateRequestDto,
    ): AccountSettingsDto

    /**
     * Requesting a code returns only a plain string map, while verifying and disabling return the
     * full AccountSettingsDto.
     */
    @POST("api/mobile/me/account/two-step/request/")
    suspend fun requestTwoStepCode(
        @Header("Authorization") authorization: String,
    ): Map<String, String>

    @POST("api/mobile/me/account/two-step/verify/")
    suspend fun verifyTwoStepCode(
        @Header("Authorization") authorization: String,
        @Body request: TwoStepVerifyRequestDto,
    ): AccountSettingsDto

    @POST("api/mobile/me/account/two-step/disable/")
    suspend fun disableTwoStep(
        @Header("Authorization") authorization: String,
    ): AccountSettingsDto

    /**
     * Password change and account deletion also reply with a plain string map rather than a DTO.
     */
    @POST("api/mobile/me/account/password/")
    suspend fun changePassword(
        @Header("Authorization") authorization: String,
        @Body request: PasswordChangeRequestDto,
    ): Map<String, String>

    @POST("api/mobile/me/account/delete/")
    suspend fun deleteAccount(
        @Header("Authorization") authorization: String,
        @Body request: DeleteAccountRequestDto,
    ): Map<String, String>

    @GET("api/v1/me/profile/")
    suspend fun getMyProfile(@Header("Authorization") authorization: String): ProfileDetailDto

    /**
     * The counts come back as a map from server-defined keys to integers, with no fixed field
     * names in the client.
     */
    @GET("api/mobile/notifications/counts/")
    suspend fun getNotificationCounts(
        @Header("Authorization") authorization: String,
    ): Map<String, Int>

    /**
     * Posting, editing and deleting a wall status each return a ProfileDetailDto rather than the
     * single status.
     */
    @POST("api/mobile/me/wall/")
    suspend fun postWallStatus(
        @Header("Authorization") authorization: String,
        @Body request: WallStatusRequestDto,
    ): ProfileDetailDto

    @PATCH("api/mobile/profile-statuses/{id}/")
    suspend fun updateProfileStatus(
        @Header("Authorization") authorization: String,
        @Path("id") statusId: Int,
        @Body request: WallStatusRequestDto,
    ): ProfileDetailDto

    @DELETE("api/mobile/profile-statuses/{id}/")
    suspend fun deleteProfileStatus(
        @Header("Authorization") authorization: String,
        @Path("id") statusId: Int,
    ): ProfileDetailDto

    /**
     * The same POST is used both to like and to unlike a status, and StatusLikeResponseDto carries
     * the result.
     */
    @POST("api/mobile/profile-statuses/{id}/like/")
    suspend fun toggleProfileStatusLike(
        @Header("Authorization") authorization: String,
        @Path("id") statusId: Int,
    ): StatusLikeResponseDto

    @POST("api/mobile/profile-statuses/{id}/comments/")
    suspend fun postProfileStatusComment(
        @Header("Authorization") authorization: String,
        @Path("id") statusId: Int,
        @Body request: CommentRequestDto,
    ): ProfileStatusCommentDto

    /**
     * The notification is marked read by POSTing to its id, and the updated NotificationDto is
     * returned.
     */
    @POST("api/mobile/notifications/{id}/read/")
    suspend fun markNotificationRead(
        @Header("Authorization") authorization: String,
        @Path("id") notificationId: Int,
    ): NotificationDto

    @GET("api/mobile/echo-shop/")
    suspend fun getEchoShop(
        @Header("Authorization") authorization: String,
    ): EchoShopDto

    /**
     * username is omitted from the query when null, so the same endpoint serves the gift list with
     * or without a named user.
     */
    @GET("api/mobile/echo-gifts/")
    suspend fun getEchoGifts(
        @Header("Authorization") authorization: String,
        @Query("username") username: String? = null,
    ): EchoGiftShopDto

    /**
     * Transferring points and sending a gift both return the refreshed EchoGiftShopDto.
     */
    @POST("api/mobile/echo-transfer/")
    suspend fun transferEchoPoints(
        @Header("Authorization") authorization: String,
        @Body request: EchoTransferRequestDto,
    ): EchoGiftShopDto

    @POST("api/mobile/echo-gifts/{id}/send/")
    suspend fun sendEchoGift(
        @Header("Authorization") authorization: String,
        @Path("id") giftId: Int,
        @Body request: EchoGiftSendRequestDto,
    ): EchoGiftShopDto

    /**
     * Buying returns the whole EchoShopDto, not just the purchased item.
     */
    @POST("api/mobile/echo-shop/{id}/buy/")
    suspend fun buyEchoShopItem(
        @Header("Authorization") authorization: String,
        @Path("id") itemId: Int,
    ): EchoShopDto
}
