package app.ui.start

/** The app's start screen under the name the account closing screen restarts it by. */
typealias StartActivity = com.dalmerix.cloud.ui.activity.SplashActivity
