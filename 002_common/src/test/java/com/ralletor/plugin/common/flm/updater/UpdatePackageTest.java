package com.ralletor.plugin.common.flm.updater;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ralletor.plugin.common.flm.updater.updatepkg.UpdatePackage;
import com.ralletor.plugin.common.flm.updater.updatepkg.UpdatePackageScanner;
import com.ralletor.util.io.ZipExtracter;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdatePackageTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards.
     */
    @TempDir
    Path dir;

    /**
     * A package kept in a folder, as the program's scanner finds it, has no zip. The installation
     * page's extraction opens the package's zip as below and, on the IOException, enables the
     * wizard's buttons again; the page shows a progress dialog before, so it needs a screen.
     */
    @Test
    void packageFromAFolderIsFoundAndHasNoZipToExtract() throws Exception {
        // The description lies directly in the scanned folder, as in an unpacked package.
        Files.writeString(dir.resolve("updatedescription.xml"), "<updatedescription>"
                + "<updatehandler protocol=\"FLM\"><setting name=\"telnet.install.cmd\" value=\"./install.sh\"/>"
                + "<setting name=\"cleanup.before.upload\" value=\"no\"/></updatehandler>"
                + "<updatepackage name=\"main\" version=\"1.5.0\" deviceid=\"barco.clm\"><files><cat name=\"flash\">"
                + "<file name=\"01-main-1.5.0.tar.gz\"/></cat></files></updatepackage></updatedescription>");
        // The device id given here matches the package's deviceid, "barco.clm", so the package is
        // kept.
        UpdatePackageScanner scanner = new UpdatePackageScanner("barco.clm");
        scanner.scan(dir.toString());

        // Assumes exactly this one package is found; an empty list fails here with an index error.
        UpdatePackage pkg = scanner.getPackages().get(0);
        assertNull(pkg.getZipFile());
        // A null zip file makes the extracter's constructor fail with an IOException, the case the
        // installation page handles.
        assertThrows(IOException.class, () -> new ZipExtracter(pkg.getZipFile()));
    }
}
