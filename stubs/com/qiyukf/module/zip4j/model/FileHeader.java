/*
 * Stand-in for the zip4j copy inside the Qiyu SDK (com.qiyukf.module.zip4j, not served): one entry
 * of a zip file's central directory, by its name.
 */
package com.qiyukf.module.zip4j.model;

public class FileHeader {
    public String fileName;
}
