package app.db

import android.content.Context
import app.core.DatabaseCallback

/**
 * 数据库配置参数
 *
 * @property context Context
 * @property name String? DB名称
 * @property callback DatabaseCallback 回调
 * @property allowDataLoss Boolean
 * @property noBackupDirectory Boolean
 */
class DatabaseConfiguration constructor (
   val context :Context?,
   val name: String?,
   val callback :DatabaseCallback ,
   val allowDataLoss:Boolean,
   val noBackupDirectory:Boolean
)
