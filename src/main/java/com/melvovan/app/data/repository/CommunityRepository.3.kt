package com.melvovan.app.data.repository

import com.melvovan.app.data.auth.AuthRepository
import com.melvovan.app.data.remote.MelvovanApiService
import com.melvovan.app.data.remote.dto.AccountSettingsDto
import com.melvovan.app.data.remote.dto.DeleteAccountRequestDto
import com.melvovan.app.data.remote.dto.ProfileDetailDto
import com.melvovan.app.data.remote.dto.ProfileEditOptionsDto
import com.melvovan.app.data.remote.dto.ProfileUpdateRequestDto
import com.melvovan.app.data.remote.dto.TwoStepVerifyRequestDto

class CommunityRepository(
  private val api: MelvovanApiService,
  private val auth: AuthRepository,
) {

  /**
   * The code is trimmed so stray surrounding whitespace from input is not sent with it.
   */
  suspend fun verifyTwoStepCode(code: String): Result<AccountSettingsDto> = authorized { token ->
    api.verifyTwoStepCode(token, TwoStepVerifyRequestDto(code.trim()))
  }

  suspend fun disableTwoStep(): Result<AccountSettingsDto> = authorized { token ->
    api.disableTwoStep(token)
  }

  suspend fun deleteAccount(password: String): Result<Map<String, String>> = authorized { token ->
    val deleted = api.deleteAccount(
      token = token,
      body = DeleteAccountRequestDto(password = password),
    )
    // The stored token is cleared only after the delete call returns without throwing, so a failed
    // deletion such as a wrong password leaves the session signed in.
    auth.tokenStore.clear()
    deleted
  }

  suspend fun profileEditOptions(): Result<ProfileEditOptionsDto> = authorized { token ->
    api.getProfileEditOptions(token)
  }

  suspend fun updateProfile(request: ProfileUpdateRequestDto): Result<ProfileDetailDto> = authorized { token ->
    api.updateMyProfile(token, request)
  }
}
