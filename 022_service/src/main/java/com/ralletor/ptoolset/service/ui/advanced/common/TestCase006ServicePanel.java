/*
 * Lets the user pick a toolset log file and shows parts of it in a read-only styled text pane,
 * which can then be cleared or saved to a text file. Within each update block, running from a
 * checkupdate start marker to the next done marker, the text between each pair of telnet data
 * markers is extracted. lazyInitUI builds the controls and, through createStyledDocument, the
 * shared document and the style map that append writes with. Choosing a file runs
 * parseToolsetLogFile on the Swing event thread, which clears the pane and then appends one styled
 * chunk per telnet section, framed by start and end notices. Clear and Save are enabled only while
 * a loaded log is shown.
 */
package com.ralletor.ptoolset.service.ui.advanced.common;

import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.service.ServiceModule;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.util.io.FileUtils;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.filechooser.GenericFileExtensionFilter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class TestCase006ServicePanel extends AbstractServicePanel {
  /**
   * Start marker of an update block; INSTALL_END closes it, and a block with no closing marker
   * runs to the end of the file.
   */
  private static final String INSTALL_START = "<checkupdate status=\"start\"/>";
  /**
   * Frame one telnet section; only the text between this pair is shown, minus one character after
   * the start marker and one before the end marker.
   */
  private static final String TELNET_DATA_START = "***Telnet Data - START***";
  private static final String TELNET_DATA_END = "***Telnet Data - END***";
  private static final String INSTALL_END = "<checkupdate status=\"done\"/>";

  /**
   * Keys into the styles map; append falls back to NORMAL for any key not found there.
   */
  private static final String CONSOLE = "console";
  private static final String NORMAL = "normal";
  private static final String ERROR = "error";

  private Translator translationCore = Translator.getInstanceFor(ServiceModule.class);

  private JTextField toolsetLogInput;
  private JButton selectLog;
  private JButton clearLog;
  private JButton saveLog;
  private JTextPane txtPane;

  private StyleContext styleContext;
  private DefaultStyledDocument document;
  /**
   * Filled by createStyledDocument; append reads it, so it must be filled before any text is
   * appended.
   */
  private HashMap<String, Style> styles = new HashMap<String, Style>();


  public void refreshUI() {
    // do nothing
  }

  public void lazyInitUI() {
    setLayout(new GridBagLayout());

    JLabel toolsetLog = new JLabel(translationCore.translate("The toolset log file:"));
    selectLog = new JButton(translationCore.translate("Select..."), ImageLoader.getImageIcon( "/images/service_folder.png" ));
    selectLog.setPreferredSize(new Dimension(110, 25));
    selectLog.setToolTipText(translationCore.translate("Select tooltiptext"));
    selectLog.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doSelectFile();
      }
    });

    clearLog = new JButton(translationCore.translate("Clear"));
    clearLog.setPreferredSize(new Dimension(110, 25));
    clearLog.setToolTipText(translationCore.translate("Clear tooltiptext"));
    clearLog.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doClearLogPane();
      }
    });

    saveLog = new JButton(translationCore.translate("Save..."), ImageLoader.getImageIcon( "/images/service_disk_blue.png" ));
    saveLog.setPreferredSize(new Dimension(110, 25));
    saveLog.setToolTipText(translationCore.translate("Save tooltiptext"));
    saveLog.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        doSave();
      }
    });


    // Both stay disabled until a file has been parsed; doSelectFile enables them and
    // doClearLogPane disables them again.
    clearLog.setEnabled(false);
    saveLog.setEnabled(false);

    // Must run before the pane is built, because the pane wraps this same document and append,
    // doSave and the parser all work on it directly.
    createStyledDocument();
    txtPane = new JTextPane(document);
    txtPane.setEditable(false);
    txtPane.setCaretPosition(0);
    JScrollPane scrollPane = new JScrollPane(txtPane);
    scrollPane.setPreferredSize(new Dimension(300, 300));

    // Row 0 is left empty: the controls go in row 1 and the scroll pane in row 2, spanning all
    // five columns and taking all extra space.
    int row = 0;

    row++;
    add(toolsetLog, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    add(getLogInput(), new GridBagConstraints(1, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    add(selectLog, new GridBagConstraints(2, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    add(clearLog, new GridBagConstraints(3, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 55, 0, 0), 0, 0));
    add(saveLog, new GridBagConstraints(4, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    row++;
    add(scrollPane, new GridBagConstraints(0, row, 5, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
  }

  /**
   * Created on first use so that the layout code and the file handlers share one read-only field
   * showing the loaded path.
   */
  private JTextField getLogInput(){
    if( toolsetLogInput == null ){
      toolsetLogInput = new JTextField();
      toolsetLogInput.setEditable(false);
      toolsetLogInput.setPreferredSize(new Dimension(200, 24));
    }
    return toolsetLogInput;
  }

  /**
   * Builds a new context and document each time it is called, with three styles derived from
   * "default": NORMAL (italic black) for notices, ERROR (italic red) for read failures and CONSOLE
   * (Courier, upright) for telnet text.
   */
  protected void createStyledDocument(){
    styleContext = new StyleContext();
    document = new DefaultStyledDocument(styleContext);

    Style defStyle = styleContext.getStyle("default");
    Style style = styleContext.addStyle(NORMAL, defStyle);
    StyleConstants.setItalic(style, true);
    StyleConstants.setForeground(style, Color.black);
    styles.put(NORMAL, style);

    style = styleContext.addStyle(ERROR, defStyle);
    StyleConstants.setForeground(style, Color.red);
    StyleConstants.setItalic(style, true);
    styles.put(ERROR, style);

    style = styleContext.addStyle(CONSOLE, defStyle);
    StyleConstants.setFontFamily(style, "Courier");
    StyleConstants.setItalic(style, false);
    StyleConstants.setForeground(style, Color.black);
    styles.put(CONSOLE, style);
  }

  /**
   * Appends at the current end of the document and moves the caret there so the pane scrolls to
   * the newest text; any exception is only logged as a warning and the text is dropped.
   */
  private void append(String style, String txt ){
    try {
      Style s = styles.get(style);
      if( s == null ) s = styles.get(NORMAL);
      int docLength = document.getLength();
      document.insertString(docLength, txt, s);
      txtPane.setCaretPosition(document.getLength());
    }catch (Exception e) {
      getLogger().warning("Error while appending text");
    }
  }

  private void doSelectFile(){
    // file filter
    final JFileChooser chooser = new JFileChooser();
    chooser.addChoosableFileFilter(new GenericFileExtensionFilter("log", "")); //$NON-NLS-1$ //$NON-NLS-2$
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    int returnVal = chooser.showOpenDialog(this);
    // Cancelling leaves the current pane content and button states as they are.
    if(returnVal != JFileChooser.APPROVE_OPTION) return; // User has cancelled
    final JFileChooser finalChooser = chooser;
    
    // The Thread is used only as a Runnable: invokeLater runs run() on the event dispatch thread
    // and never starts it, so the UI stays blocked while the file is parsed.
    Thread t = new Thread(){
      public void run() {
        final File f = finalChooser.getSelectedFile();
        parseToolsetLogFile(f);
        getLogInput().setText(f.getAbsolutePath());
        // Enabled even when reading failed, since the parser reports errors into the pane instead
        // of throwing.
        clearLog.setEnabled(true);
        saveLog.setEnabled(true);        
      }
    };
    SwingUtilities.invokeLater(t);
  }

  private void doClearLogPane(){
    // Clearing the pane empties the shared document, because the pane was built on it.
    txtPane.setText("");
    txtPane.setCaretPosition(0);
    getLogInput().setText("");
    clearLog.setEnabled(false);
    saveLog.setEnabled(false);
  }

  protected void doSave(){
    File f = null;
    JFileChooser chooser = new JFileChooser();
    chooser.addChoosableFileFilter( new GenericFileExtensionFilter("txt", ""));
    chooser.addChoosableFileFilter( new GenericFileExtensionFilter("log", ""));
    chooser.setFileSelectionMode( JFileChooser.FILES_ONLY );

    int returnVal = chooser.showSaveDialog(this);
    if(returnVal != JFileChooser.APPROVE_OPTION) return; // User has cancelled
    try{
      f = chooser.getSelectedFile();
      // Saves the whole document text, including the update notices and any error lines, not just
      // the telnet data.
      FileUtils.writeTextFile(document.getText(0, document.getLength()), f.getAbsolutePath(), true);
    }catch (Exception e){
      // A failed write is only logged; the user gets no message.
      getLogger().error("Could not save file", e);
    }
  }

  /**
   * Example: for "…start marker… TELNET START\nhello\nTELNET END …done marker…", tdStart skips the
   * newline after the start marker and the substring stops before the newline ahead of the end
   * marker, so "hello" is appended in CONSOLE style between the start-of-update and end-of-update
   * notices.
   */
  private void parseToolsetLogFile(File file){
    doClearLogPane();
    try{
      byte[] data = FileUtils.readTextFile(file.getAbsolutePath());
      // Decoded with the platform default charset.
      String s = new String(data);
      boolean eof = false;
      int pos = 0;

      // Each pass handles one update block; the next search starts from pos, which after a block
      // is at or near that block's done marker, and eof stops the loop after an unterminated
      // block.
      for(pos = s.indexOf(INSTALL_START, pos); pos != -1 && !eof; pos = s.indexOf(INSTALL_START, pos)){
        append(NORMAL, "\n--- Start of update ---\n");
        int start = pos;
        // The first done marker after the block start ends the block; if there is none, the block
        // runs to the end of the text and eof is set.
        int end = s.indexOf(INSTALL_END, start);
        if( end == -1 ){
          end = s.length();
          eof = true;
        }

        while(pos != -1 && pos < end){
          pos = s.indexOf(TELNET_DATA_START, pos);
          // Stops when no further telnet section begins inside this block.
          if(pos == -1 || pos >= end) break;
          int tdStart = pos + TELNET_DATA_START.length()+1;
          // If no end marker follows, pos becomes -1, Math.max turns the substring into an empty
          // string and the loop then exits.
          pos = s.indexOf(TELNET_DATA_END, pos);
          String telnetData = s.substring(tdStart, Math.max(tdStart, pos-1));
          append(CONSOLE, telnetData);
        }
        // continue searching after the current update instead of restarting at the beginning
        if(pos == -1 || pos > end) pos = end;

        // Picks the closing notice: an unterminated block reports that the end of the file was
        // reached.
        if( eof ){
          append(NORMAL, "\n--- End of file reached (before end of update) ---\n");
        }else{
          append(NORMAL, "\n--- End of update ---\n");
        }
      }
    }catch (Exception e){
      // Read or parse failures are shown in the pane in red instead of being thrown to the caller.
      append(ERROR, "Cannot read file from " + file.getAbsolutePath());
      append(ERROR, "Error: " + e.getMessage());
    }
  }

  public boolean isServiceImplemented() {
    return true;
  }

}//class
