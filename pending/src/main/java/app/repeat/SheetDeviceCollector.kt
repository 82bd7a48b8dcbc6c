/*
 * Forwards each combined repeat-day list from RepeatDaysSheet into that sheet's adapter through
 * submitList.
 */
package app.repeat

import kotlinx.coroutines.flow.FlowCollector

/**
 * 重复天数底部选择框 - 列表收集器
 *
 */
internal class SheetDeviceCollector(private val owner: RepeatDaysSheet):FlowCollector<ArrayList<Day>> {
    override suspend fun emit(value: ArrayList<Day>) {
        owner.adapter.submitList(value)
    }

}
