package app.action

import kotlinx.coroutines.flow.FlowCollector

class FirstAvailableSuspend {
    // Emits the first state that differs from the satisfied one, or the satisfied state itself
    suspend operator fun invoke(collector: FlowCollector<ConstraintsState>, states: Array<ConstraintsState>) {
        // An empty array also emits the satisfied state.
        collector.emit(states.find { it != ConstraintsSatisfied.INSTANCE } ?: ConstraintsSatisfied.INSTANCE)
    }
}
