/*
 * Holds a call outcome: a success flag, an optional error code and a reason.
 */
package app.device2

data class WssResult(
  val success: Boolean,
  val errorCode: Int?,
  val reason: String
)
