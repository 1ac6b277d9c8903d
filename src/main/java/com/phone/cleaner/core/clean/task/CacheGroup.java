/*
 * Pairs a package name with the list it is given. The list is stored by reference, so the found
 * list that CleanScanner fills becomes the group's files.
 */
package com.phone.cleaner.core.clean.task;

import java.io.File;
import java.util.List;

/**
 * The cache files CleanScanner found for one installed package.
 */
public class CacheGroup {

    public String packageName;

    public List<File> files;

    public CacheGroup(String packageName, List<File> files) {
        this.packageName = packageName;
        this.files = files;
    }
}
