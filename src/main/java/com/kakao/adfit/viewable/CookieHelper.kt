/*
 * Wraps WebView cookie handling across Android versions. Below Lollipop, createSyncInstance must
 * create the CookieSyncManager before startSync2, stopSync2 or flushCookies use it, since its
 * getInstance throws otherwise. From Lollipop on, startSync2 and stopSync2 do nothing, and
 * flushCookies calls CookieManager.flush instead. Every call catches any Throwable and reports it
 * to MatrixReporter, except an AndroidRuntimeException caused by NameNotFoundException, which is
 * dropped.
 */
package com.kakao.adfit.viewable

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.AndroidRuntimeException
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import com.kakao.adfit.common.matrix.MatrixReporter

@Suppress("DEPRECATION")
object CookieHelper {

    /**
     * Runs only below Lollipop; on newer versions nothing is created.
     */
    fun createSyncInstance(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                CookieSyncManager.createInstance(context)
            } catch (e: Throwable) {
                // NameNotFoundException 으로 인한 AndroidRuntimeException 은 matrix 로 보고하지 않음
                if (e !is AndroidRuntimeException || e.cause !is PackageManager.NameNotFoundException) {
                    MatrixReporter.report(e)
                }
            }
        }
    }

    fun startSync2() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                CookieSyncManager.getInstance().startSync()
            } catch (e: Throwable) {
                if (e !is AndroidRuntimeException || e.cause !is PackageManager.NameNotFoundException) {
                    MatrixReporter.report(e)
                }
            }
        }
    }

    fun stopSync2() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                CookieSyncManager.getInstance().stopSync()
            } catch (e: Throwable) {
                if (e !is AndroidRuntimeException || e.cause !is PackageManager.NameNotFoundException) {
                    MatrixReporter.report(e)
                }
            }
        }
    }

    /**
     * Creates the sync manager first, so that a later sync on older versions has an instance.
     * Third-party cookies are enabled per WebView only from Lollipop, where that API exists.
     */
    fun acceptCookies(view: WebView) {
        val context = view.context
        createSyncInstance(context)
        try {
            CookieManager.getInstance().setAcceptCookie(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(view, true)
            }
        } catch (e: Throwable) {
            if (e !is AndroidRuntimeException || e.cause !is PackageManager.NameNotFoundException) {
                MatrixReporter.report(e)
            }
        }
    }

    /**
     * Returns null both when no cookie is stored for the url and when CookieManager fails, so
     * callers cannot tell the two cases apart.
     */
    fun getCookie2(url: String): String? {
        return try {
            CookieManager.getInstance().getCookie(url)
        } catch (e: Throwable) {
            if (e !is AndroidRuntimeException || e.cause !is PackageManager.NameNotFoundException) {
                MatrixReporter.report(e)
            }
            null
        }
    }

    /**
     * Null or blank cookie strings are ignored without touching CookieManager. Each stored cookie
     * is flushed straight away, so it is written to persistent storage at once.
     */
    fun setCookie2(url: String, cookie: String?) {
        if (cookie.isNullOrBlank()) return
        try {
            CookieManager.getInstance().setCookie(url, cookie)
            flushCookies()
        } catch (e: Throwable) {
            if (e !is AndroidRuntimeException || e.cause !is PackageManager.NameNotFoundException) {
                MatrixReporter.report(e)
            }
        }
    }

    fun flushCookies() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                CookieSyncManager.getInstance().sync()
            } catch (e: Throwable) {
                // NameNotFoundException 으로 인한 AndroidRuntimeException 은 matrix 로 보고하지 않음
                if (e !is AndroidRuntimeException || e.cause !is PackageManager.NameNotFoundException) {
                    MatrixReporter.report(e)
                }
            }
        } else {
            try {
                CookieManager.getInstance().flush()
            } catch (e: Throwable) {
                if (e !is AndroidRuntimeException || e.cause !is PackageManager.NameNotFoundException) {
                    MatrixReporter.report(e)
                }
            }
        }
    }

}
