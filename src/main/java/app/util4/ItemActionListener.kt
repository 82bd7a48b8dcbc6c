package app.util4

import app.fade.RequestBuilder

/** A request block as the AI-model calls take it: it fills the request before it is sent. */
typealias ItemActionListener = (RequestBuilder) -> Unit
