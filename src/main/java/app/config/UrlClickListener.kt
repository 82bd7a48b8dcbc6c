package app.config

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.qiyukf.unicorn.api.OnBotEventListener

class UrlClickListener : OnBotEventListener() {
    override fun onUrlClick(context: Context, url: String?): Boolean {
        // Each clicked link goes to whichever app handles ACTION_VIEW for that URI, if any.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url ?: return true))
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
        // Returning true marks the click as handled by this listener.
        return true
    }
}
