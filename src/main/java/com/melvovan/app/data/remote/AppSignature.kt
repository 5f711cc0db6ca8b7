/*
 * Builds a SHA-256 fingerprint of the app's first signing certificate as colon-separated uppercase
 * hex. From Android P on it reads the signing certificates, and on older versions the deprecated
 * signatures array. It returns an empty string when no signer is found.
 */
package com.melvovan.app.data.remote

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.security.MessageDigest
import java.util.Locale

object AppSignature {
    const val HEADER_NAME = "X-Melvovan-App-Signature"

    fun sha256Fingerprint(context: Context): String {
        val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        }
        val signature = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo.signingInfo?.apkContentsSigners?.firstOrNull()
        } else {
            @Suppress("DEPRECATION")
            packageInfo.signatures?.firstOrNull()
        } ?: return ""
        val digest = MessageDigest.getInstance("SHA-256").digest(signature.toByteArray())
        // Masking with 0xff turns a signed byte such as -1 into 255, so it prints FF and not a
        // negative value. The 32 digest bytes give 32 pairs joined by 31 colons.
        return digest.joinToString(":") { String.format(Locale.US, "%02X", it.toInt() and 0xff) }
    }
}
