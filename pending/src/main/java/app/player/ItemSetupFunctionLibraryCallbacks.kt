package app.player

import app.result.ResultTransform
import app.result.ResultWrapper

/**
 * Library repeat, kept out of the build: R8 merged two result-mapping steps of a bundled library
 * (its ResultTransform/ResultWrapper pair) into ItemSetupFunction as its cases 12-14. No app code
 * constructs ItemSetupFunction with these cases; moved here unchanged.
 */
internal class ItemSetupFunctionLibraryCallbacks(private val caseId: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (caseId) {
            12 -> {
                val success = p1 as Boolean
                val result = p2 as ResultWrapper
                // Returns the Boolean unchanged; the wrapper is not read.
                success
            }
            13 -> {
                val resultTransform = p1 as ResultTransform
                val wrapper = p2 as ResultWrapper
                resultTransform.transform(wrapper)
            }
            14 -> {
                val resultTransform = p1 as ResultTransform
                val wrapper = p2 as ResultWrapper
                // Same as case 13.
                resultTransform.transform(wrapper)
            }
            else -> null
        }
    }
}
