package com.ralletor.ptoolset.diagnostics.ui;

/**
 * One line of a diagnostics log: its text and its level ({@link #TYPE_INFO}, ...). Subclasses
 * read the lines of their own log format in {@link #parse(String)}.
 */
public class DiagnosticsItem {

    public static final String TYPE_DEBUG = "Debug";
    public static final String TYPE_INFO = "Info";
    public static final String TYPE_WARNING = "Warning";
    public static final String TYPE_ERROR = "Error";

    protected String text = "";
    protected String type = TYPE_INFO;

    /** @throws Exception when the line cannot be read */
    public DiagnosticsItem(String line) throws Exception {
        // parse is overridable and runs inside this constructor. Fields initialised in a subclass
        // are set only after it returns, so a subclass parse that writes them has its values
        // overwritten.
        parse(line);
    }

    /** Reads a line: the whole line is the text; its level is found from the words error and warning in it. */
    protected void parse(String line) throws Exception {
        text = line;
        String l = line.toLowerCase();
        // "error" wins over "warn" (which "warning" also contains). This reading never yields
        // Debug.
        type = l.contains("error") ? TYPE_ERROR : l.contains("warn") ? TYPE_WARNING : TYPE_INFO;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }
}
