/*
 * Maps a controller to its runtime simple class name for log text.
 */
package app.action

import app.controller.HomeCoroutineLambda

class SimpleNameMapper : (HomeCoroutineLambda) -> String {
    override fun invoke(it: HomeCoroutineLambda): String {
        return it.javaClass.simpleName
    }

    companion object {
        val SIMPLE_NAME_MAPPER = SimpleNameMapper()
    }
}
