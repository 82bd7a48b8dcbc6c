package app.serializer

import app.action.LoginAction

/** Log in by phone number (the default login action). */
object PrimaryLoginAction : LoginAction()

/** Log in by email. */
object SecondaryLoginAction : LoginAction()
