package app.config

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.qiyukf.unicorn.api.OnBotEventListener

class UrlClickListener : OnBotEventListener() {
    override fun onUrlClick(context: Context, url: String?): Boolean {
        // Every clicked link goes to whichever app handles ACTION_VIEW for that URI.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(intent)
        // Returning true marks the click as handled by this listener.
        return true
    }
}
