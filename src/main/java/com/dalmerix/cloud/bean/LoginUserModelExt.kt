package com.dalmerix.cloud.bean

/** The callers read the admin flag as is_admin(). */
fun LoginUserModel.is_admin() = is_admin
