/*
 * One FlowCollector class switches on kind to act as three different collectors, with target and
 * action cast to whatever that kind needs. The secondary constructor builds the
 * distinct-until-changed variant, which keeps the last emitted value in a shared ObjectRef and
 * passes new values to the downstream collector; its flow argument is not stored.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.action

import app.action.ConstraintsMet
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.AbortFlowException
import kotlinx.coroutines.flow.internal.NULL

class ConstraintFlowCollector(
    private val target: Any?,
    private val kind: Int,
    private val action: Any?
) : FlowCollector<Any?> {

    constructor(flow: Flow<*>, previous: Ref.ObjectRef<Any?>, downstream: FlowCollector<Any?>) : this(previous, 1, downstream)

    // kind 0 forwards states to the listener, 1 passes on only changed values, others stop at the first value the predicate accepts
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> (target as ConstraintsListener).onConstraintsChanged(action as ConstraintsMet, value as ConstraintsState)
            1 -> {
                val previous = target as Ref.ObjectRef<Any?>
                val last = previous.element
                // The NULL sentinel means nothing has passed yet, so the first value always goes
                // through; for A, A, B only A and B reach downstream.
                if (last === NULL || last != value) {
                    previous.element = value
                    (action as FlowCollector<Any?>).emit(value)
                }
            }
            else -> {
                val predicate = target as suspend (Any?) -> Boolean
                if (predicate(value)) {
                    (action as Ref.ObjectRef<Any?>).element = value
                    // The accepted value is stored in the ref before the throw, so it is readable
                    // once the upstream collection is aborted.
                    throw AbortFlowException(this)
                }
            }
        }
    }
}
