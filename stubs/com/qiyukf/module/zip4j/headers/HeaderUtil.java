/*
 * Stand-in for the zip4j copy inside the Qiyu SDK (com.qiyukf.module.zip4j, not served): a() tells
 * whether a header is the one being looked for, that is names the same zip entry.
 */
package com.qiyukf.module.zip4j.headers;

import com.qiyukf.module.zip4j.model.FileHeader;

public class HeaderUtil {
    public static boolean a(FileHeader wanted, FileHeader header) {
        return wanted.fileName != null && wanted.fileName.equals(header.fileName);
    }
}
