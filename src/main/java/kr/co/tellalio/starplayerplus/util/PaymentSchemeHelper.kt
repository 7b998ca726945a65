/*
 * Opens external payment apps for non-web URLs and, when the target app is missing, sends the user
 * to a market page. isCompPaymentProcess parses the URL as an intent URI and views its data. On
 * ActivityNotFoundException it tries the ISP and bank-pay schemes first, then the package named in
 * the intent.
 */
package kr.co.tellalio.starplayerplus.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.net.URISyntaxException

object PaymentSchemeHelper {
    var ISP = "ispmobile"
        private set
    var BANKPAY = "kftc-bankpay"
        private set
    var HYUNDAI_APPCARD = "hdcardappcardansimclick"
        private set
    var KB_APPCARD = "kb-acp"
        private set

    var PACKAGE_ISP = "kvp.jjy.MispAndroid320"
        private set
    var PACKAGE_BANKPAY = "com.kftc.bankpay.android"
        private set

    /**
     * Compares scheme case-insensitively with the ISP and bank-pay schemes and opens the matching
     * package's market page; any other scheme returns false.
     */
    fun handleNotFoundPaymentScheme(scheme: String, context: Context): Boolean {
        if (ISP.equals(scheme, ignoreCase = true)) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_ISP)))
            return true
        } else if (BANKPAY.equals(scheme, ignoreCase = true)) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_BANKPAY)))
            return true
        }
        return false
    }

    fun isCompPaymentProcess(url: String, context: Context): Boolean {
        // http, https and javascript URLs are left to the caller and return false.
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("javascript:")) {
            var intent: Intent? = null
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                // An intent with no data has nothing to open, so this returns false without
                // starting anything.
                val dataString = intent!!.dataString ?: return false
                val uri = Uri.parse(dataString)
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                return true
            } catch (ex: URISyntaxException) {
                return false
            } catch (e: ActivityNotFoundException) {
                if (intent == null) return false

                if (handleNotFoundPaymentScheme(intent.scheme!!, context))
                    return true

                val packageName = intent.`package`
                if (packageName != null) {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))
                    return true
                }
                return false
            }

        }
        return false
    }
}
