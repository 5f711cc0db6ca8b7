package com.melvovan.app.data.repository

import com.melvovan.app.data.auth.AuthRepository
import com.melvovan.app.data.remote.MelvovanApiService
import com.melvovan.app.data.remote.dto.ActivityDto
import com.melvovan.app.data.remote.dto.AppContentDto
import com.melvovan.app.data.remote.dto.AppVersionDto
import com.melvovan.app.data.remote.dto.BlogDetailDto
import com.melvovan.app.data.remote.dto.BlogSummaryDto
import com.melvovan.app.data.remote.dto.DiscographyDto
import com.melvovan.app.data.remote.dto.ProfileDetailDto

class CommunityRepository(
    private val api: MelvovanApiService,
    private val auth: AuthRepository,
) {
    /**
     * Each call is wrapped in runCatching, so exceptions thrown by the API call come back as a
     * failed Result instead of reaching the caller.
     */
    suspend fun appContent(): Result<AppContentDto> = runCatching { api.getAppContent() }

    suspend fun appVersion(): Result<AppVersionDto> = runCatching { api.getAppVersion() }

    suspend fun discography(): Result<DiscographyDto> = runCatching { api.getDiscography() }

    /**
     * Only the results list is returned; the rest of the response is dropped.
     */
    suspend fun activity(): Result<List<ActivityDto>> = runCatching { api.getActivity().results }

    suspend fun blog(): Result<List<BlogSummaryDto>> = runCatching { api.getBlog().results }

    suspend fun blogDetail(slug: String): Result<BlogDetailDto> = runCatching { api.getBlogDetail(slug) }

    /**
     * Unlike the other calls, this goes through authorized, which supplies the argument passed to
     * getMyProfile.
     */
    suspend fun profile(): Result<ProfileDetailDto> = authorized { api.getMyProfile(it) }

}
