package app.mapping

import java.util.ArrayList

/**
 * Library repeat, kept out of the build: R8 merged Glide's transcoder-registry lookup (the
 * transcode classes registered from one resource class to another; x3.b_2 is its entry of from/to
 * classes) into RecordStack as findMatchingTypes. No app code calls it; the served Glide holds
 * this code itself. Moved here unchanged.
 */
class RecordStackLibraryCallbacks(val records: ArrayList<Any>) {

    @Synchronized
    fun findMatchingTypes(fromClass: Class<*>, class_: Class<*>): ArrayList<Class<*>> {
        val arrayList = ArrayList<Class<*>>()
        if (class_.isAssignableFrom(fromClass)) {
            arrayList.add(class_)
            return arrayList
        } else {
            val it = records.iterator()
            while (it.hasNext()) {
                val next = it.next() as x3.b_2<*, *>
                if (next.a.isAssignableFrom(fromClass) && class_.isAssignableFrom(next.b) && !arrayList.contains(next.b)) {
                    arrayList.add(next.b)
                }
            }
            return arrayList
        }
    }

}
