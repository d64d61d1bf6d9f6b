/*
 * Orders files by the wrapped update file's full name, case-sensitively, whereas FileToInstall's
 * own ordering uses lower-cased filenames.
 */
package com.ralletor.plugin.common.flm.updater;

import com.ralletor.plugin.common.flm.updater.updatepkg.AbstractBaseUpdateFile;

import java.util.Comparator;

public class FileToInstallFullFilenameComparator implements Comparator<FileToInstall> {

    public int compare(FileToInstall fileToInstall01, FileToInstall fileToInstall02) {
        AbstractBaseUpdateFile uf1 = fileToInstall01.getUpdateFile();
        AbstractBaseUpdateFile uf2 = fileToInstall02.getUpdateFile();

        return uf1.getName().compareTo(uf2.getName());

    }

}
