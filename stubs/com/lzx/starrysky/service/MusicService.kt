// Stands for StarrySky's music service (com.lzx.starrysky.service.MusicService, the music player library,
// not served): the Android service the player runs in; the app binds it and reads its system services.
package com.lzx.starrysky.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

class MusicService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
