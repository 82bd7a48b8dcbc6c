package app.db.factory

import android.content.Context
import app.db.DatabaseConfiguration
import app.db.OpenHelper
import app.db.OpenHelperFactory
import app.db.framework.FrameworkOpenHelper

class FrameworkOpenHelperFactory(private val context: Context) : OpenHelperFactory {


    override fun create(configuration: DatabaseConfiguration): OpenHelper {
        val name = configuration.name
        val callback = configuration.callback
        // A null or empty name (an in-memory database) throws only with the no backup directory;
        // both flags are the configuration's.
        return if (configuration.noBackupDirectory && (name == null || name == "")) {
            throw IllegalArgumentException(
                    "Must set a non-null database name to a configuration that uses the no backup directory.")
        } else FrameworkOpenHelper(context, name, callback, allowDataLoss = configuration.allowDataLoss, noBackupDirectory = configuration.noBackupDirectory)
    }
}
