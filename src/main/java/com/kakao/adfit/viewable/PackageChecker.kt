/*
 * Finds a package's first signing certificate through the package manager and reduces it to its
 * hash code, so packages can be compared by signer with one integer.
 */
package com.kakao.adfit.viewable

import android.content.Context
import android.content.pm.PackageManager

/**
 * Identifies installed packages by their signing certificate.
 */
object PackageChecker {

    /**
     * The hash code of the package's first signing certificate, or 0 when it is not installed.
     */
    @Suppress("DEPRECATION")
    fun hashOf(context: Context, packageName: String): Int {
        // A package that lists no signatures also gives 0, so a result of 0 cannot tell that case
        // from a missing package.
        return try {
            val info = context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            info.signatures?.firstOrNull()?.hashCode() ?: 0
        } catch (e: PackageManager.NameNotFoundException) {
            0
        }
    }
}
