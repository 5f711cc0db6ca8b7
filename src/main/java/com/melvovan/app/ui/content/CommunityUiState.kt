package com.melvovan.app.ui.content

import com.melvovan.app.data.remote.dto.AccountSettingsDto
import com.melvovan.app.data.remote.dto.ActivityDto
import com.melvovan.app.data.remote.dto.AnnouncementDto
import com.melvovan.app.data.remote.dto.AppContentDto
import com.melvovan.app.data.remote.dto.AppVersionDto
import com.melvovan.app.data.remote.dto.BlogDetailDto
import com.melvovan.app.data.remote.dto.BlogSummaryDto
import com.melvovan.app.data.remote.dto.ConversationDetailDto
import com.melvovan.app.data.remote.dto.DiscographyDto
import com.melvovan.app.data.remote.dto.EchoGiftShopDto
import com.melvovan.app.data.remote.dto.EchoShopDto
import com.melvovan.app.data.remote.dto.InboxDto
import com.melvovan.app.data.remote.dto.NotificationDto
import com.melvovan.app.data.remote.dto.PlaylistDetailDto
import com.melvovan.app.data.remote.dto.PlaylistSummaryDto
import com.melvovan.app.data.remote.dto.ProfileDetailDto
import com.melvovan.app.data.remote.dto.ProfileEditOptionsDto
import com.melvovan.app.data.remote.dto.ProfileStatusDto

/**
 * UI state for the community content screens. Single items are nullable when absent;
 * lists default to empty.
 */
data class CommunityUiState(
    val loading: Boolean = true,
    val appContent: AppContentDto? = null,
    val appVersion: AppVersionDto? = null,
    val discography: DiscographyDto? = null,
    val discographyLoading: Boolean = false,
    val discographyError: String? = null,
    val accountSettings: AccountSettingsDto? = null,
    val activity: List<ActivityDto> = emptyList(),
    val blog: List<BlogSummaryDto> = emptyList(),
    val memoryWall: List<ProfileStatusDto> = emptyList(),
    val profile: ProfileDetailDto? = null,
    val visitorProfile: ProfileDetailDto? = null,
    val visitorEchoGifts: EchoGiftShopDto? = null,
    /** Options for editing the profile. */
    val profileEditOptions: ProfileEditOptionsDto? = null,
    /** Wall-status archive, loaded page by page. */
    val wallArchive: List<ProfileStatusDto> = emptyList(),
    val wallArchivePage: Int = 0,
    val wallArchiveHasMore: Boolean = false,
    val wallArchiveIsOwner: Boolean = false,
    val playlists: List<PlaylistSummaryDto> = emptyList(),
    /** Detail of the currently open playlist. */
    val playlistDetail: PlaylistDetailDto? = null,
    /** Echo shop content. */
    val echoShop: EchoShopDto? = null,
    /** Echo-gift shop. */
    val echoGifts: EchoGiftShopDto? = null,
    /** True while an echo action is in flight. */
    val echoActionLoading: Boolean = false,
    /** Last echo action failure, if any. */
    val echoError: String? = null,
    val inbox: InboxDto? = null,
    val blogDetail: BlogDetailDto? = null,
    /** Currently open conversation. */
    val conversationDetail: ConversationDetailDto? = null,
    /** Currently open broadcast. */
    val broadcastDetail: AnnouncementDto? = null,
    /** Currently open notification. */
    val notificationDetail: NotificationDto? = null,
    val unreadCount: Int = 0,
    val error: String? = null,
)
