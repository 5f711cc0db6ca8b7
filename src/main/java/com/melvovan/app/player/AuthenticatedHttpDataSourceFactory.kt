/*
 * Supplies media playback with HTTP data sources that send a bearer token from the token store
 * and, when set, an app signature header.
 */
package com.melvovan.app.player

import android.util.Log
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource
import com.melvovan.app.data.auth.SecureTokenStore

class AuthenticatedHttpDataSourceFactory(
    private val tokenStore: SecureTokenStore,
    private val appSignature: String = ""
) : DataSource.Factory {
    override fun createDataSource(): DataSource {
        // The token is read on every call, so each new source uses the token current at that
        // moment. A null or blank token means no Authorization header is sent.
        val token = tokenStore.accessToken()
        Log.d("MelvovanStreamAuth", "ExoPlayer data source created authorizationHeaderAttached=${!token.isNullOrBlank()}")
        val headers = buildMap {
            if (!token.isNullOrBlank()) {
                put("Authorization", "Bearer $token")
            }
            if (appSignature.isNotBlank()) {
                put("X-Melvovan-App-Signature", appSignature)
            }
        }
        return DefaultHttpDataSource.Factory()
            .setDefaultRequestProperties(headers)
            .createDataSource()
    }
}
