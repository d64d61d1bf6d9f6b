package com.ralletor.util.xml;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Base of readers of an XML properties file: loads the file and hands the document to
 * {@link #parse(Document)}. With load policy {@link #LOAD_ALWAYS} every {@link #load(File)}
 * reads the file again; with {@link #LOAD_ONCE} a file that is already loaded is not read again.
 */
public abstract class AbstractPropertiesFileReader {

    public static final byte LOAD_ALWAYS = 0;
    public static final byte LOAD_ONCE = 1;

    private byte loadPolicy = LOAD_ALWAYS;

    private String filename;

    private boolean loaded;

    public void setLoadPolicy(byte policy) {
        this.loadPolicy = policy;
    }

    /** Sets the file name without reading it. */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /** The file name (full path) of the file read. */
    public String getFilename() {
        return filename;
    }

    /** The folder of the file read, ending with a separator, or null when no file is set. */
    public String getPath() {
        if (filename == null) {
            return null;
        }
        File parent = new File(filename).getAbsoluteFile().getParentFile();
        // "/data/cfg/props.xml" gives "/data/cfg/" on Unix; a relative name is resolved against
        // the working directory first.
        return parent == null ? null : parent.getPath() + File.separator;
    }

    /** Reads and parses the file, as the load policy allows. */
    public void load(File file) throws Exception {
        String name = file.getAbsolutePath();
        // LOAD_ONCE skips reading only when this absolute path is the one loaded last; any other
        // file is read and becomes the current one.
        if (loaded && loadPolicy == LOAD_ONCE && name.equals(filename)) {
            return;
        }
        // Rejects a folder as well as a missing file.
        if (!file.isFile()) {
            throw new Exception("File '" + name + "' does not exist");
        }
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // External entities are not fetched or expanded, so the parser reads only this file and no
        // other files or URLs that the document refers to.
        f.setFeature("http://xml.org/sax/features/external-general-entities", false);
        f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        f.setExpandEntityReferences(false);
        Document doc = f.newDocumentBuilder().parse(file);
        // The name is set before parse(), so parse() can use getFilename() and getPath().
        setFilename(name);
        parse(doc);
        // Set only after parse() has returned without an exception.
        loaded = true;
    }

    /** Reads the document's content. */
    protected abstract void parse(Document doc) throws Exception;
}
