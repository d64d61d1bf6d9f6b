/*
 * Lists saved DMX data files and lets the user apply one, save the current values as a new file,
 * or delete one. Values come from and go to the DMXInteraction supplied by the caller. Saving
 * reads getValues and writes the values as text, and applying parses a file back into integers and
 * passes them to setValues. The list model is refreshed after each approved save, each delete and
 * on refreshUI. cleanUp detaches the selection listener and the list action.
 */
package com.ralletor.plugin.projector.hdx.projectionconfig.ui.tabs.dmx.ui;

import com.ralletor.afw.Framework;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.plugin.projector.hdx.HDXProjectorPlugin;
import com.ralletor.ptoolset.core.ui.dmx.datafiles.DMXDataFilesListModel;
import com.ralletor.ptoolset.core.ui.dmx.datafiles.DataFilesListCellRenderer;
import com.ralletor.toolset.core.configmngt.WorkspaceManager;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.UIUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel containing the buttons to manipulate the dmx data files
 * and the list of dmx data files itself on the storage.
 */
public class HDXDMXDataFilePanel extends AbstractToolsetPanel implements ListSelectionListener
{
   private Translator translator = Translator.getInstanceFor(HDXProjectorPlugin.class);
   /**
    * Backs the file list; refresh is called after every save and delete so the list reflects the
    * change.
    */
   private DMXDataFilesListModel dmxDataFilesListModel;
   private JList filesList;
   private AbstractAction applyFileAction;
   private AbstractAction saveFileAction;
   private AbstractAction removeFileAction;
   private DMXInteraction dmxInteraction;

   public HDXDMXDataFilePanel( DMXInteraction dmxInteraction )
   {
      this.dmxInteraction = dmxInteraction;

      // Created before initUI because the list built there wraps this model.
      dmxDataFilesListModel = new DMXDataFilesListModel();

      initUI();
   }

   @Override
   protected void initUI()
   {
      filesList = new JList( dmxDataFilesListModel );
      // Single selection keeps apply and remove working on one file at a time.
      filesList.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
      filesList.getSelectionModel().addListSelectionListener( this );
      filesList.setCellRenderer( new DataFilesListCellRenderer() );
      filesList.setPreferredSize( new Dimension( 150, 300 ) );

      // Runs the same apply as the button, through the action UIUtils attaches to the list.
      UIUtils.addActionToList( filesList, new AbstractAction()
      {
         public void actionPerformed( ActionEvent e )
         {
            doApplyFile();
         }
      } );

      JButton applyData = new JButton( getApplyFileAction() );
      JButton saveDataToFile = new JButton( getSaveToFileAction() );
      JButton removeFile = new JButton( getRemoveFileAction() );

      applyData.setToolTipText( translator.translate( "dmx.file.apply" ) );
      saveDataToFile.setToolTipText( translator.translate( "dmx.file.save" )  );
      removeFile.setToolTipText( translator.translate( "dmx.file.delete" ) );

      JScrollPane scrollPane = new JScrollPane( filesList );
      scrollPane.setPreferredSize( new Dimension( 300, 500 ) );

      setLayout( new GridBagLayout() );
      // The scroll pane spans four rows in column 0 and takes all extra space; the three buttons
      // stack in column 1, rows 0 to 2.
      add( scrollPane, new GridBagConstraints( 0, 0, 1, 4, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
      add( applyData, new GridBagConstraints( 1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 5, 0, 5 ), 0, 0 ) );
      add( saveDataToFile, new GridBagConstraints( 1, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 5, 0, 5 ), 0, 0 ) );
      add( removeFile, new GridBagConstraints( 1, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 5, 5, 0, 5 ), 0, 0 ) );
      
      refreshButtonsEnabled();
   }

   private AbstractAction getApplyFileAction()
   {
      if( applyFileAction == null )
      {
         // The action's name is empty, so the button shows only the icon and the tooltip set in
         // initUI. Each getter builds its action once, so the button and setEnabled share the same
         // action.
         applyFileAction = new AbstractAction( "", ImageLoader.getImageIcon("/images/dmx/check2.png") )
         {
            public void actionPerformed( ActionEvent e )
            {
               doApplyFile();
            }   
         };
      }
      
      return applyFileAction;
   }

   private AbstractAction getSaveToFileAction()
   {
      if( saveFileAction == null )
      {
         saveFileAction = new AbstractAction( "", ImageLoader.getImageIcon("/images/dmx/disk_blue.png") )
         {
            public void actionPerformed( ActionEvent e )
            {
               doSaveFile();
            }   
         };
      }
      
      return saveFileAction;
   }
   
   private AbstractAction getRemoveFileAction()
   {
      if( removeFileAction == null )
      {
         removeFileAction = new AbstractAction( "", ImageLoader.getImageIcon("/images/dmx/delete2.png") )
         {
            public void actionPerformed( ActionEvent e )
            {
               doRemoveFile();
            }   
         };
      }
      
      return removeFileAction;
   }
   
   private void doApplyFile()
   {
      getLogger().debug( "doApplyFile" );
      Object selectedObject = filesList.getSelectedValue();
      // Only File entries are applied; with nothing selected the call does nothing.
      if ( selectedObject != null && selectedObject instanceof File )
      {
         applyData( (File)selectedObject );
      }
   }

   private void doSaveFile()
   {
      getLogger().debug( "doSaveFile" );
      // Saves start in a dmx folder inside the active workspace, which is created on the first
      // save if it does not exist.
      File dmxDirectory = new File( WorkspaceManager.getInstance().getActiveWorkspace().getPath(), "dmx" );
      if ( ! dmxDirectory.isDirectory() )
      {
         dmxDirectory.mkdir();
      }
      JFileChooser fileChooser = new JFileChooser(dmxDirectory);
      fileChooser.setMultiSelectionEnabled( false );
      
      // 0 is JFileChooser.APPROVE_OPTION; cancelling or closing the dialog writes nothing and
      // skips the list refresh.
      if ( 0 ==  fileChooser.showDialog( Framework.getParentFrame(), translator.translate( "Save" ) ) )
      {
         File file = fileChooser.getSelectedFile();
         if ( file != null )
         {
            List<Integer> values = dmxInteraction.getValues();
            PrintWriter printWriter = null;
            try
            {
               printWriter = new PrintWriter( new BufferedWriter( new FileWriter( file ) ) );
               // Output format: a [dmx] header line, then a blank line, then lines starting with
               // "dmx= " and holding values separated by ", ".
               printWriter.println( "[dmx]" );
               // One line has 10 values
               for ( int i = 0; i < values.size(); i++ )
               {
                  if ( i % 10 == 0 )
                  {
                     printWriter.println();
                     printWriter.print( "dmx= " );
                  }
                  else
                  {
                     printWriter.print( ", " );
                  }

                  // Values below 100 are left-padded to three characters, so 5, 42 and 255 give
                  // the line "dmx=   5,  42, 255".
                  int dmxValueToWrite = values.get( i ); 
                  if ( dmxValueToWrite < 100 )
                  {
                     if (dmxValueToWrite < 10)
                     {
                        printWriter.print( "  " );
                     }
                     else
                     {
                        printWriter.print( " " );
                     }
                  }
                  printWriter.print( dmxValueToWrite );
               }
            }
            catch ( IOException e )
            {
               getLogger().error( "IOException while saving DMX data to a file ", e );
            }
            finally
            {
               // Closed in finally so the file handle is released even when writing fails;
               // PrintWriter reports print errors through checkError rather than exceptions, so
               // the catch only sees failures opening the file.
               if ( printWriter != null )
                  printWriter.close();
            }
         }
         // Refreshed after any approved dialog so a newly written file appears in the list.
         dmxDataFilesListModel.refresh();
      }
   }

   private void doRemoveFile()
   {
      getLogger().debug( "doRemoveFile" );
      // Deletes each selected File, at most one under single selection, then clears the selection
      // before the refresh so no removed entry stays selected.
      for (Object fileObject : filesList.getSelectedValues())
      {
         if ( fileObject != null && fileObject instanceof File )
         {
            ((File)fileObject).delete();
         }
      }
      filesList.clearSelection();
      dmxDataFilesListModel.refresh();
   }

   private void applyData( File file )
   {
      if(file != null)
      {
         Scanner scanner = null;
         try
         {
            scanner = new Scanner( new BufferedReader( new FileReader( file ) ) );
            // The delimiter is any single one of the characters ( d m x = ) , or whitespace, so
            // "dmx=   5,  42" splits into empty pieces plus the numbers 5 and 42.
            scanner.useDelimiter("[(dmx=),\\s]");
            // 85 is only an initial capacity; the list grows to however many numbers the file
            // holds.
            List<Integer> values = new ArrayList<Integer>( 85 );
            // The header is dropped; the blank line and the "dmx=" prefixes that follow produce
            // only non-numeric or empty tokens.
            scanner.nextLine(); // Skip first line (which contains: [dmx]).
            while( scanner.hasNext() )
            {
               // Any token that is not an integer, including the empty ones between adjacent
               // delimiters, is discarded, so only the numbers in file order reach setValues, with
               // no range check and no fixed count.
               if ( scanner.hasNextInt() )
               {
                  values.add( scanner.nextInt() );
               }
               else
               {
                  scanner.next(); // Skip non-numeric token
               }
            }
            dmxInteraction.setValues( values );
            scanner.close();
         }
         catch( IOException ex )
         {
            getLogger().error( "Encountered an IOException.", ex );
         }
      }
   }

   private void refreshButtonsEnabled()
   {
   }
   
   @Override
   public void refreshFromHardware()
   {
   }

   @Override
   public void refreshUI()
   {
      // Only the file list needs reloading; this panel reads nothing from hardware.
      dmxDataFilesListModel.refresh();
   }

   @Override
   public void cleanUp()
   {
      // The null check makes a second cleanUp harmless. After cleanUp, filesList is null, so
      // setEnabled and the apply and remove actions must not run again.
      if ( filesList != null )
      {
         filesList.getSelectionModel().removeListSelectionListener( this );
         UIUtils.removeActionFromList( filesList );
         filesList = null;
      }
   }

   public void valueChanged( ListSelectionEvent e )
   {
      // Reacts only to events from this list's own selection model.
      if ( filesList.getSelectionModel() == e.getSource() )
      {
         refreshButtonsEnabled();
      }

   }

   @Override
   public void setEnabled( boolean enabled )
   {
      super.setEnabled( enabled );
      // The actions are disabled with the panel so the three buttons follow its state.
      getApplyFileAction().setEnabled( enabled );
      getSaveToFileAction().setEnabled( enabled );
      getRemoveFileAction().setEnabled( enabled );
      filesList.setEnabled( enabled );
      
      if ( enabled )
      {
         refreshButtonsEnabled();
      }
   }

}
