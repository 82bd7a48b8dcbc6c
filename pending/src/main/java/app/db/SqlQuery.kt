/*
 * Holds a raw query string with an integer code and binds no arguments to a statement. accept()
 * throws SourceException carrying the query whatever the code. The one-argument constructor sets
 * the code to 0, so toString() gives the default form.
 */
package app.db

import app.error.SourceException
import app.util3.QueryableSource
import com.qiyukf.zd0

class SqlQuery(query: String?, errorCode: Int) : Query, QueryableSource {

    constructor(query: String) : this(query, 0)

    // Selects the behaviour variant; 3 makes toString() wrap the query in angle brackets.
    val errorCode: Int

    override val query: String? = query

    override fun bindStatement(statement: StatementBinder) = Unit

    override fun accept(): Any =
        when (errorCode) {
            1 -> throw SourceException(query)
            else -> throw SourceException(query)
        }

    init {
        this.errorCode = errorCode
    }

    override fun toString(): String {
        if (errorCode == 3) {
            return zd0.p(StringBuilder("<"), query, '>')
        }
        return super.toString()
    }
}
