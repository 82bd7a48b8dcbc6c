/*
 * Keeps BrowserRecord snapshots in an ArrayList used as a stack, pushing at the end and popping
 * the last one; popRecord gives null when the list is empty.
 */
package app.mapping

import app.serializer.BrowserRecord
import com.dalmerix.cloud.bean.FileModel
import java.util.ArrayList

class RecordStack(i: Int) {

    val records: ArrayList<Any> = when (i) {
        1 ->  ArrayList()
        2 ->  ArrayList()
        else -> ArrayList()
    }

    fun addRecord(current_folder: FileModel,files: ArrayList<FileModel>, i: Int, i2: Int) {
        val browserRecord = BrowserRecord(current_folder,files, i, i2)
        records.add(browserRecord)
    }

    fun hasRecords(): Boolean {
        return !records.isEmpty()
    }

    fun popRecord(): BrowserRecord? {
        if (records.size > 0) {
            return records.removeAt(records.size - 1) as BrowserRecord
        }
        return null
    }

    fun removeRecordsFrom(i: Int): BrowserRecord? {
        val values = i + 1
        println("xxx removeLastBrowserRecords index:$values ")
        println("xxx removeLastBrowserRecords stacks:${records.size} ")
        // Keeps records 0..i and pops index i: with 5 records and i = 1, indexes 2 to 4 are
        // cleared and record 1 is returned, leaving one. If i + 1 is not a valid index, nothing is
        // cleared and the top is popped.
        if (values in 0 until  records.size) {
            records.subList(values, records.size).clear()
            println("xxx removeLastBrowserRecords stacks2:${records.size} ")
        }
        return popRecord()
    }
}
