// Stand-in for the Net library (com.drake.net, not served): how far a transfer has come.
package com.drake.net.component

class Progress(val currentBytes: Long)
