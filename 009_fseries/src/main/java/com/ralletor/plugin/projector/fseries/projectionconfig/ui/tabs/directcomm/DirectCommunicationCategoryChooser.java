/*
 * Builds a lazily created Swing panel where a user types a raw command, sends it through an
 * FSeriesReadWriter to the projector held in the data object, and sees the reply. Each UI part
 * comes from a getter that creates it once and caches it in a field, so the layout code, listeners
 * and state methods all share the same components. A send starts from the Send button or the Enter
 * key, records the command in a duplicate-free history list, and shows either the reply or a fixed
 * message. Clicking a history entry copies it back into the input field. Powered and connection
 * state decide whether the input and Send button can be used.
 */
package com.ralletor.plugin.projector.fseries.projectionconfig.ui.tabs.directcomm;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.plugin.projector.fseries.dao.FSeriesProjectorDataObject;
import com.ralletor.plugin.projector.fseries.projectionconfig.ui.ConfigurationPanel;
import com.ralletor.plugin.projector.fseries.readwriter.FSeriesReadWriter;
import com.ralletor.toolset.core.data.dao.AbstractDeviceDataObject;
import com.ralletor.toolset.core.refreshmngr.RefreshablePanel_LazyLoadingThread;
import com.ralletor.toolset.core.ui.AbstractDeviceCategoryChooserComponent;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * DirectCommunication for the F-series projector implementation. This class
 * handles the display of the direct communication field.
 */
public class DirectCommunicationCategoryChooser extends AbstractDeviceCategoryChooserComponent {

  
  /**
   * Data object that commands are sent to, and whose standby and connection flags drive the UI;
   * set by the constructor and replaced by setDevice.
   */
  private FSeriesProjectorDataObject projectorDAO;
  
  
  /**
   * Outer panel, built once by getDirectCommunicationPanel and cached here.
   */
  private JPanel directCommPanel;
  
  /**
   * Starts non-editable; setUIPowered turns editing on or off together with the Send button.
   */
  private JTextField commandToSendInput;
  private JTextField receivedOutput;
  private JButton sendCommand;
  
  private JButton clearHistory;
  
  private JPanel historyPanel;
  private JList historyList;
  private HistoryModel historyModel;
    
  /**
   * The same Dimension instance is the preferred size of both text fields, and buttonDimension is
   * likewise shared by both buttons.
   */
  private Dimension outputDimension = new Dimension(150,24);
  private Dimension buttonDimension = new Dimension(65,24);

  /**
   * Created on the first send in doSendCommand and reused for every later send.
   */
  private FSeriesReadWriter readWriter;
  
  /**
   * Creates a new instance of DirectCommunication.
   * This method creates a new Direct Communication instance.
   * @param projectorDAO FSeriesProjectorDataObject; data object containing
   *                     projector properties.
   */
  public DirectCommunicationCategoryChooser(final FSeriesProjectorDataObject projectorDAO) {
    // Passes the category label to the superclass.
    super("Direct communication");
    this.projectorDAO = projectorDAO;
  }
  
  
  /**
   *  {@inheritDoc}
   */
  protected boolean isLazyLoaded() {
    return true;
  }
  
  /**
   *  {@inheritDoc}
   */
  public void setLazyDimension() {
    this.setPreferredSize(ConfigurationPanel.ONE_SIZE_FITS_ALL);
  }
  
  /**
   * This method initializes the UI (only once!)
   * It will only create a new UI if there isn't one yet.
   */
  public void doLazyInitUI() {
    this.setLayout(new GridBagLayout());
    
    int row = 0;
    
    JPanel directCommunicationPanel = getDirectCommunicationPanel();
        
    // row is pre-incremented, so the panel sits in grid row 1; weights of 1 let it take spare
    // space, while HORIZONTAL fill stretches it only in width.
    this.add(directCommunicationPanel,
        new GridBagConstraints(0,
                               ++row,
                               1,
                               1,
                               1,
                               1,
                               GridBagConstraints.NORTHWEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0,0,0,0),
                               0,
                               0)
    );
    
    // Starts in the unpowered state, so the input and Send button are enabled only if the data
    // object reports a working connection.
    setUIPowered(false);
  }
  
  
  private JPanel getDirectCommunicationPanel() {

    // Built only on the first call; later calls return the cached panel, so components are never
    // added twice.
    if (directCommPanel == null) {
      directCommPanel = new JPanel();
      directCommPanel.setLayout(new GridBagLayout());
      directCommPanel.setOpaque(false);
      directCommPanel.setBorder(BorderFactory.createTitledBorder("Send"));

      
      final JLabel sendLabel = new JLabel("Send");
      final JLabel receivedLabel = new JLabel("Received");
      final JLabel historyLabel = new JLabel("History");
      
      int row = 0;
      
      // Three rows follow: Send holds the input at column 1 and the button at column 3 with column
      // 2 left empty, Received spans the output over five columns, and History spans the history
      // panel over three. The 90-pixel left inset on each label indents the whole label column.
      directCommPanel.add(sendLabel,
          new GridBagConstraints(0,
                                 ++row,
                                 1,
                                 1,
                                 0,
                                 0,
                                 GridBagConstraints.NORTHEAST,
                                 GridBagConstraints.NONE,
                                 new Insets(4,90,0,0),
                                 0,
                                 0)
      );
      directCommPanel.add(getCommandToSendInput(),
          new GridBagConstraints(1,
                                 row,
                                 1,
                                 1,
                                 0,
                                 0,
                                 GridBagConstraints.NORTHWEST,
                                 GridBagConstraints.NONE,
                                 new Insets(0,10,0,0),
                                 0,
                                 0)
      );
      directCommPanel.add(getSendButton(),
          new GridBagConstraints(3,
                                 row,
                                 1,
                                 1,
                                 0,
                                 0,
                                 GridBagConstraints.NORTHWEST,
                                 GridBagConstraints.NONE,
                                 new Insets(0,10,10,0),
                                 0,
                                 0)
      );
      
      directCommPanel.add(receivedLabel,
          new GridBagConstraints(0,
                                 ++row,
                                 1,
                                 1,
                                 0,
                                 0,
                                 GridBagConstraints.NORTHEAST,
                                 GridBagConstraints.NONE,
                                 new Insets(14,90,10,0),
                                 0,
                                 0)
      );
      directCommPanel.add(getReceivedOutput(),
          new GridBagConstraints(1,
                                 row,
                                 5,
                                 1,
                                 0,
                                 0,
                                 GridBagConstraints.NORTHWEST,
                                 GridBagConstraints.NONE,
                                 new Insets(10,10,10,0),
                                 0,
                                 0)
      );
      
      directCommPanel.add(historyLabel,
          new GridBagConstraints(0,
                                 ++row,
                                 1,
                                 1,
                                 0,
                                 0,
                                 GridBagConstraints.NORTHEAST,
                                 GridBagConstraints.NONE,
                                 new Insets(14,90,10,0),
                                 0,
                                 0)
      );
      // Weights of 1 give the history row the spare space, but NONE fill keeps the panel at its
      // preferred size, anchored top-left.
      directCommPanel.add(getHistoryPanel(),
          new GridBagConstraints(1,
                                 row,
                                 3,
                                 1,
                                 1,
                                 1,
                                 GridBagConstraints.NORTHWEST,
                                 GridBagConstraints.NONE,
                                 new Insets(10,10,0,0),
                                 0,
                                 0)
      );
    }
    return directCommPanel;
  }
  
  private JTextField getCommandToSendInput() {
    
    if (commandToSendInput == null) {
      commandToSendInput = new JTextField();
      commandToSendInput.setPreferredSize(outputDimension);
      // Stays read-only until setUIPowered enables it.
      commandToSendInput.setEditable(false);
      commandToSendInput.setHorizontalAlignment(SwingConstants.CENTER);
      
      // this adds an keyListener, so when the ENTER key is pressed, the
      // action is performed as if the Send button was pressed
      commandToSendInput.addKeyListener(new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
          // Only Enter triggers a send; other keys fall through to normal text editing.
          if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            doSendCommand();
          }
        }
      });
    }
    
    return commandToSendInput;
  }
  
  private JTextField getReceivedOutput() {
    
    if (receivedOutput == null) {
      receivedOutput = new JTextField();
      receivedOutput.setPreferredSize(outputDimension);
      receivedOutput.setEditable(false);
      receivedOutput.setHorizontalAlignment(SwingConstants.CENTER);
    }
    
    return receivedOutput;
  }

  private JButton getSendButton() {
    
    if(sendCommand == null) {
      // Create Image Icons
      sendCommand = new JButton(ImageLoader.getImageIcon("/images/general/selcomp_arrow_right.gif", 20, 20));
      sendCommand.setPreferredSize(buttonDimension);
      sendCommand.setToolTipText("Sends the command");
      // Clicks go through the same doSendCommand path as Enter in the input field.
      sendCommand.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent event) {
            doSendCommand();
          }
        });      
    }
    return sendCommand;
  }
  
  private void doSendCommand() {
    
    // The read-writer is made on the first send and kept for all later ones.
    if (readWriter == null) {
      readWriter = new FSeriesReadWriter();
    }
    
    // The untrimmed text is what gets stored in history and sent; trimming is used only for the
    // length checks.
    final String commandToSend = getCommandToSendInput().getText(); 
    
    // Example: input of only spaces gives "No command", "AB " trims to length 2 and gives "Not a
    // valid command", while "ABCD" goes on to the send. Neither rejection touches history or the
    // cursor.
    if (commandToSend.trim().length() == 0) {
      getReceivedOutput().setText("No command");
    }
    else if (commandToSend.trim().length() < 4) {
      getReceivedOutput().setText("Not a valid command");
    }
    else {
      
      // set Wait cursor
      Framework.getParentFrame().setCursor(new Cursor(Cursor.WAIT_CURSOR));
      
      // The send and the reply display run in a later task on the Swing event thread, after the
      // current event finishes, so history, output field and cursor are all updated from that
      // thread.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          
          // The command is recorded before sending, so it appears in history even when no reply
          // comes; resending a command already in the list adds nothing.
          getHistoryModel().addCommand(commandToSend, true);
          
          final String receivedData = readWriter.doSendCommand(projectorDAO, commandToSend);
                    
          // Both a null result and the literal text "null" in any letter case are shown as a
          // missing reply.
          if (receivedData == null || receivedData.equalsIgnoreCase("null")) {
            getReceivedOutput().setText("No (valid) return");
          }
          else {
            getReceivedOutput().setText(receivedData);
          }
          // set original cursor
          Framework.getParentFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
      });
    }    
  }
  
  private JPanel getHistoryPanel() {
    
    if (historyPanel == null) {
      historyPanel = new JPanel();
      historyPanel.setOpaque(false);
      historyPanel.setLayout(new GridBagLayout());
      
      // The HTML markup lets the tooltip span two lines.
      getHistoryList().setToolTipText("<html>This panel holds the history of sent commands.<br>Click command in the list to reuse chosen command.</html>");
      
      final JScrollPane scrollPane = new JScrollPane(getHistoryList());
      // Fixed 150x200 preferred size; the width matches that of the text fields.
      scrollPane.setPreferredSize( new Dimension(150, 200) );
      
      int row = 0;
      
      historyPanel.add(scrollPane,
          new GridBagConstraints(0,
                                 ++row,
                                 1,
                                 1,
                                 0.5,
                                 0.5,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.BOTH,
                                 new Insets(0, 0, 0, 0),
                                 0,
                                 0)
      );
      
      // The Clear button sits in column 1 to the right of the scroll pane, which takes weight 0.5
      // and BOTH fill.
      historyPanel.add(getClearHistoryButton(),
          new GridBagConstraints(1,
                                 row,
                                 1,
                                 1,
                                 0,
                                 0,
                                 GridBagConstraints.NORTHWEST,
                                 GridBagConstraints.NONE,
                                 new Insets(0,10,0,0),
                                 0,
                                 0)
      );
      
    }
    return historyPanel;
  }
  
  private JButton getClearHistoryButton() {
    
    if (clearHistory == null) {
      clearHistory = new JButton("Clear");
      clearHistory.setPreferredSize(buttonDimension);
      clearHistory.setToolTipText("Clears the history");
      clearHistory.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          doClearHistory();
        }
      });
    }
    
    return clearHistory;
  }
  
  private void doClearHistory() {
    
    // The model fires its own removal event; the repaint then redraws the emptied list.
    getHistoryModel().clearHistoryItems();
    getHistoryList().repaint();
  }
  
  /**
   * Reads the historyList field directly; this is only called from that list's own mouse listener,
   * so the field is already set.
   */
  private void doUseHistoryCommand() {
    // getSelectedIndex gives the lowest selected index, or -1 with no selection, in which case the
    // model returns null and the input keeps its text.
    int selected = historyList.getSelectedIndex();
    String command = getHistoryModel().getHistoryCommandAt(selected);
    if (command != null) {
      getCommandToSendInput().setText(command);
    }
  }
  
  
  
  private HistoryModel getHistoryModel() {
    
    // One model instance is shared by the list and by the send and clear paths.
    if (historyModel == null) {
      historyModel = new HistoryModel();
    }
    
    return historyModel;
  }
  
  private JList getHistoryList() {
    
    if (historyList == null) {
      historyList = new JList();
      historyList.setModel(getHistoryModel());
      // Although a range can be selected, doUseHistoryCommand reuses only the lowest selected
      // entry.
      historyList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      historyList.addMouseListener(new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          // Only left clicks copy the entry into the input; other buttons go to MouseAdapter's
          // empty default.
          if (SwingUtilities.isLeftMouseButton(e)) {
            doUseHistoryCommand();
          }
          else {
            super.mouseClicked(e);
          }
        }
      });
    }
    return historyList;
  }
  
  
  // inner class to be used as model for the history list
  static class HistoryModel extends AbstractListModel {
    
    /**
     * Commands in the order they were first added; replaced wholesale by clearHistoryItems.
     */
    private List<String> commands;
    
    public HistoryModel() {
      commands = new ArrayList<String>();
    }
    
    public int getSize() {
      return commands.size();
    }
    
    public Object getElementAt(int index) {
      Object object = null;
      // Indexes outside 0..size-1 give null instead of an exception; getHistoryCommandAt applies
      // the same range check with a String result.
      if ((index > -1) && (index < commands.size())) {
        object = commands.get(index);
      }
      return object;
    }
    
    public String getHistoryCommandAt(int index) {
      String data = null;
      if ((index > -1) && (index < commands.size())) {
        data = commands.get(index);
      }
      return data;
    }
    
    public void addCommand(String command) {
      commands.add(command);
      // Reports only the new last index, e.g. going from 3 to 4 entries fires interval 3..3, so
      // the JList adds one row.
      fireIntervalAdded(this,commands.size()-1, commands.size()-1);
    }
    
    public void addCommand(String command, boolean checkForDuplicates) {
      
      if (checkForDuplicates) {
        // contains uses String equality, so only an exact match, case and spaces included, counts
        // as a duplicate.
        if (!commands.contains(command)) {
          addCommand(command);
        }
      }
      else {
        addCommand(command);
      }
    }
    
    public void clearHistoryItems() {
      int oldSize = commands.size();
      // Swaps in a fresh list, then reports all old rows removed, e.g. 3 entries fire interval
      // 0..2. The event is skipped when the list was empty, since 0..-1 is no valid range.
      commands = new ArrayList<String>();
      if (oldSize > 0) {
        fireIntervalRemoved(this, 0, oldSize - 1);
      }
    }
  }
  
  
    
  
  
  /**
   *  {@inheritDoc}
   */
  public void onSelected() {
    // Sets the size first, then queues a RefreshablePanel_LazyLoadingThread with this panel and
    // the data object to run later on the Swing event thread.
    setLazyDimension();
    RefreshablePanel_LazyLoadingThread lazyLoad = new RefreshablePanel_LazyLoadingThread(this, projectorDAO, false);
    SwingUtilities.invokeLater(lazyLoad);
  }

  
  /**
   *  {@inheritDoc}
   */
  public void adaptUIEnabled(boolean powered, boolean multiSelecton) {
    
  }

  /**
   *  {@inheritDoc}
   */
  public boolean isMultiSelectModePossible() {
    return true;
  }

  /**
   *  {@inheritDoc}
   */
  public void onUnselected() {
    
  }
  
  /**
   *  {@inheritDoc}
   */
  public void setDevice(AbstractDeviceDataObject dao) {
    // The cast throws ClassCastException for any data object that is not an
    // FSeriesProjectorDataObject.
    this.projectorDAO = (FSeriesProjectorDataObject) dao;
  }

  /**
   *  {@inheritDoc}
   */
  public void setUIPowered(boolean isPowered) {
    
    // Example: a device in standby but still connected keeps the send parts enabled; they are
    // disabled only when both the power and the connection checks fail.
    if (!isPowered && !projectorDAO.isDeviceConnectionOK()) {
      // if it is not powered and the connection is not OK, then don't 
      // enable the send component
      getCommandToSendInput().setEditable(false);
      getSendButton().setEnabled(false);
    }
    else {
      getCommandToSendInput().setEditable(true);
      getSendButton().setEnabled(true);
    }
  }
  
  /**
   *  {@inheritDoc}
   */
  public void setUIEnabled(boolean isEnabled) {
    
  }
  
  /**
   *  {@inheritDoc}
   */
  public void refreshUI() {
    // A device not in standby is treated as powered.
    setUIPowered(!projectorDAO.isDeviceInStandby());
  }
  
  /**
   *  {@inheritDoc}
   */
  public void refreshFromHardware() {
    // Standby is queried only over a working connection; a ConnectionException is logged at debug
    // level and otherwise ignored, so the UI keeps its current state.
    if (projectorDAO.isDeviceConnectionOK()) {
      try {
        // refresh to start the status check
        projectorDAO.checkDeviceInStandby();
      }
      catch (ConnectionException e) {
        getLogger().debug("Could not get standby status");
      }
    }
  }
  
  /**
   *  {@inheritDoc}
   */
  public void cleanUp() {
    
  }
}
