package com.ralletor.ptoolset.service.ui.advanced.common;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.ptoolset.service.ServiceModule;
import com.ralletor.ptoolset.service.ui.AbstractServicePanel;
import com.ralletor.util.io.FileUtils;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Service panel that shows the contents of the toolset's log file; Refresh reads it again.
 */
public class TestCase005ServicePanel extends AbstractServicePanel {

  private static final long serialVersionUID = 1L;

  private Translator translationCore = Translator.getInstanceFor(ServiceModule.class);

  private JTextArea logArea;

  public void lazyInitUI() {
    setLayout(new GridBagLayout());

    JLabel logFile = new JLabel(translationCore.translate("The toolset log file:") + " " + Logger.getLogFilename());
    JButton refresh = new JButton(translationCore.translate("refresh"), ImageLoader.getImageIcon("/images/service_refresh.png"));
    refresh.setPreferredSize(new Dimension(110, 25));
    refresh.addActionListener(e -> refreshUI());

    logArea = new JTextArea();
    logArea.setEditable(false);
    logArea.setFont(new Font("Courier", Font.PLAIN, 12));
    JScrollPane scrollPane = new JScrollPane(logArea);
    scrollPane.setPreferredSize(new Dimension(300, 300));

    add(logFile, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    add(refresh, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    add(scrollPane, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    // refreshUI needs logArea, so it may run only after the area exists.
    refreshUI();
  }

  /** Reads the log file again and shows its end. */
  public void refreshUI() {
    try {
      logArea.setText(new String(FileUtils.readTextFile(Logger.getLogFilename()), StandardCharsets.UTF_8));
    } catch (Exception e) {
      // Any failure, not only an I/O error, is shown in the area instead of being thrown to the
      // service module.
      logArea.setText("Cannot read file " + Logger.getLogFilename() + "\nError: " + e.getMessage());
    }
    // Moving the caret to the end scrolls the area to the latest lines of the log.
    logArea.setCaretPosition(logArea.getDocument().getLength());
  }

  public boolean isServiceImplemented() {
    return true;
  }
}
