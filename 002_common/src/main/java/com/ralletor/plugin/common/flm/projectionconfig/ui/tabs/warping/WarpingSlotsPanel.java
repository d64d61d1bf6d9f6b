/*
 * Builds a Swing grid of warp-file slots for a projector, one row per slot with upload, download,
 * activate and delete buttons, plus buttons to apply the last warp commands and to stop warping.
 * File transfers go over FTP to the projector's Ethernet address on background threads, which post
 * progress and error dialogs back to the event dispatch thread through invokeLater. A slots file
 * read from the device maps each slot to a file name; updateCurrentContents copies those names
 * into the Slot objects and refreshUI turns them into button states. Activation and stop write one
 * DMX value on one channel when the projector is a DMXDevice, computed from the offset and
 * per-slot range given to the constructor. refreshFromHardware reloads the mapping and enables or
 * disables the panel depending on whether the read succeeds.
 */
package com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping;

import com.ralletor.afw.Framework;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloader;
import com.ralletor.afw.comm.ftp.VanillaFTPDownloaderException;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.plugin.common.flm.FLMCommonConstants;
import com.ralletor.plugin.common.flm.projectionconfig.ui.tabs.warping.util.WarpInvertionUtil;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.data.dao.WarpingDataObject;
import com.ralletor.ptoolset.core.readwriter.WarpingReadWriter;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;
import com.ralletor.toolset.core.comm.dmx.DMXDevice;
import com.ralletor.toolset.core.comm.dmx.DMXValue;
import com.ralletor.toolset.core.ui.AbstractToolsetPanel;
import com.ralletor.toolset.core.ui.AnimatedProgressDialog;
import com.ralletor.util.io.FileUtils;
import com.ralletor.util.ui.ImageLoader;
import com.ralletor.util.ui.cleanable.Cleaner;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class WarpingSlotsPanel extends AbstractToolsetPanel
{

	private static final long serialVersionUID = 8394280094693413546L;

	/**
	 * Shared translator for every label, tooltip and dialog text; keys containing %P% are passed
	 * with one array entry per placeholder.
	 */
	private static Translator translationCore = Translator.getInstanceFor(FLMCommonConstants.class);
	
	/**
	 * Supplies the projector whose Ethernet address, connector and DMX capability every operation
	 * reads, so it must be non-null before any button is used.
	 */
	protected WarpingDataObject warpingDAO;
	
	/**
	 * Set once by the constructor; numberOfSlots sizes the slots array and each WarpingSlotsFile,
	 * and the DMX fields drive activateSlot and the DMX range text in tooltips.
	 */
	private int numberOfSlots;
	private int dmxChannel;
	private int dmxRangeOffset;
	private int dmxRangePerSlot;
	/**
	 * DMX value written by the stop button in place of a slot's range start.
	 */
	private int noWarpDMXRangeOffset;
	
	private Slot[] slots;
	private JButton stopWarping;
	
	private JFileChooser fcUpload;
	private JFileChooser fcDownload;
	
	/**
	 * Guards against overlapping hardware reads; it is set to true on the reading worker thread
	 * and reset on the event dispatch thread once the read finishes.
	 */
	private boolean refreshingFromHardware;

	private JButton applyLastWarpCommands;

	/**
	 * Slots are created before initUI because initUI lays out their lazily created labels and
	 * buttons.
	 */
	public WarpingSlotsPanel( WarpingDataObject warpingDAO, int numberOfSlots, int dmxChannel, int dmxRangeOffset, int dmxRangePerSlot, int noWarpDMXRangeOffset )
	{
		this.warpingDAO = warpingDAO;
		
		this.numberOfSlots = numberOfSlots;
		this.dmxChannel = dmxChannel;
		this.dmxRangeOffset = dmxRangeOffset;
		this.dmxRangePerSlot = dmxRangePerSlot;
		this.noWarpDMXRangeOffset = noWarpDMXRangeOffset;
		
 		slots = new Slot[numberOfSlots];
		for( int i=0; i<slots.length; i++ )
		{
			slots[i] = new Slot(i);
		}
		
		initUI();
	}

	/**
	 * Lays out a header row, then one row per slot in columns 0 to 4 (label, upload, download,
	 * activate, delete), then a row with a fixed label and the apply button, and last the stop
	 * button under the activate column. Column 0 of the header stays empty so the titles sit over
	 * the buttons.
	 */
	protected void initUI()
	{
		setLayout( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		
		int row = 0;
		int col = 1;
		JLabel download = new JLabel( translationCore.translate( "Download" ), JLabel.CENTER );
		// The fixed preferred width on this header gives column 2 its width, where the download
		// buttons show file names.
		download.setPreferredSize( new Dimension( 200, 25 ) );
		
		add( new JLabel( translationCore.translate( "Upload" ), JLabel.CENTER ), new GridBagConstraints( col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		col++;
		add( download, new GridBagConstraints( col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		JLabel label = new JLabel( translationCore.translate( "Activate" ), JLabel.CENTER );
		col++;
		add( label, new GridBagConstraints( col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		JLabel label1 = new JLabel( translationCore.translate( "Delete" ), JLabel.CENTER );		
		col++;
		add( label1, new GridBagConstraints( col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		
		gbc.anchor = GridBagConstraints.CENTER;
		// The row counter starts at 0 for the header, so slot i lands on grid row i+1.
		for( int i=0; i<slots.length; i++ )
		{
			col = 0;
			JLabel label2 = slots[i].getLabel();
			row++;
			add( label2, new GridBagConstraints( col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 8 ), 0, 0 ) );
			JButton uploadButton = slots[i].getUploadButton();
			col++;
			add( uploadButton, new GridBagConstraints( col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
			JButton downloadButton = slots[i].getDownloadButton();
			col++;
			// Only the download button fills its cell, so its text (a file name or the placeholder
			// text) gets the column's full width.
			add( downloadButton, new GridBagConstraints( col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
			JButton activateButton = slots[i].getActivateButton();
			col++;
			add( activateButton, new GridBagConstraints( col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
			JButton deleteButton = slots[i].getDeleteButton();
			col++;
			add( deleteButton, new GridBagConstraints( col, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
		}

		// After the loop, row equals slots.length; this label and the apply button take row
		// slots.length+1.
		JLabel label2 = new JLabel( "16" );
		row++;
		add( label2, new GridBagConstraints( 0, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 8 ), 0, 0 ) );		
		
		// A width of 2 spreads the apply button across the download and activate columns.
		add( getApplyLastWarpCommandButton(), new GridBagConstraints( 2, row, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
				
		JButton stopWarpingButton = getStopWarpingButton();
		row++;
		add( stopWarpingButton, new GridBagConstraints( 3, row, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 4, 0, 0, 0 ), 0, 0 ) );
	}

	/**
	 * Created on the first call and cached, so layout, setEnabled and later calls all work on the
	 * same button.
	 */
	private JButton getApplyLastWarpCommandButton() 
	{
	  if( applyLastWarpCommands == null )
	  {
	    applyLastWarpCommands = new JButton(translationCore.translate("Apply last warp commands"));
	    applyLastWarpCommands.setIcon(ImageLoader.getImageIcon("/images/warping/check.png"));
	    applyLastWarpCommands.setHorizontalAlignment(SwingConstants.RIGHT);
	    applyLastWarpCommands.setHorizontalTextPosition(SwingConstants.LEFT);
	    applyLastWarpCommands.setToolTipText(translationCore.translate("Apply the last warp commands"));
	    applyLastWarpCommands.addActionListener(new ActionListener()
	    {
	      public void actionPerformed(ActionEvent e) 
	      {
	        applyLastWarpCommands();
	      }
	    });
	  }
	  
	  return applyLastWarpCommands;
	}

	  /**
	   * Writes the DMX value 128 to the same channel activateSlot uses; a projector that is not a
	   * DMXDevice gets nothing and no error is raised.
	   */
	  private void applyLastWarpCommands()
	  {
	    AbstractProjectorDataObject projector = warpingDAO.getProjector();
	    if (projector instanceof DMXDevice)
	    {
	      DMXDevice dmxDev = (DMXDevice) projector;
	      dmxDev.sendDMX(dmxChannel, new DMXValue[] { new DMXValue(128) });
	    }
	  }

	  
	/**
	 * Created on the first call; its tooltip shows noWarpDMXRangeOffset, and its listener passes
	 * null to activateSlot, which selects that no-warp value.
	 */
	private JButton getStopWarpingButton()
	{
		if( stopWarping == null )
		{
			stopWarping = new JButton( ImageLoader.getImageIcon( "/images/warping/stop.png" ) );
			stopWarping.setHorizontalAlignment( SwingConstants.RIGHT );
			stopWarping.setHorizontalTextPosition( SwingConstants.LEFT );
			stopWarping.setToolTipText( translationCore.translate( "Switch off warping. (DMX value %P%)", new String[] {""+noWarpDMXRangeOffset} ) );
			stopWarping.addActionListener( new ActionListener()
			{
				public void actionPerformed( ActionEvent e )
				{
					try
					{
						activateSlot( null );
					}
					catch( Exception ex )
					{
						MessageDialog.showErrorDialog( translationCore.translate( "Failed to switch off warping." ), ex );
					}
				}
			} );
		}
		return stopWarping;
	}

	/**
	 * Runs on the event dispatch thread up to the file choice and the button disabling, then hands
	 * FTP, slots-file and projector notification work to a new thread. An exception thrown here,
	 * such as for a missing file, reaches the upload button's listener, which shows it.
	 */
	private void uploadToSlot( final Slot slot ) throws Exception
	{
		final JFileChooser fc = getUploadFileChooser();
		int returnVal = fc.showOpenDialog( Framework.getParentFrame() );
		if( returnVal != JFileChooser.APPROVE_OPTION )
		{
			// user chose cancel ..
			return;
		}
		final File warpFile = fc.getSelectedFile();

		// A chooser can return a typed name that does not exist, so this is checked before any
		// button is disabled.
		if( !warpFile.exists() )
		{
			throw new Exception( "File not found" );
		}
		
		// disable upload buttons
		for( int i=0; i<slots.length; i++ )
		{
			// Every slot's upload button is disabled so a second upload cannot start; refreshUI,
			// called at the end of the worker and in its FTP error handlers, enables them again.
			slots[i].getUploadButton().setEnabled( false );
		}

		final AnimatedProgressDialog progress = new AnimatedProgressDialog( translationCore.translate( "Upload warp file" ) );
		
		Runnable uploadThread = new Runnable()
		{
			@Override
			public void run()
			{
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						progress.setMessage( translationCore.translate( "Uploading warp file to device ..." ) );
						progress.setVisible( true );
					}
				} );
				
				// Remote names are 1-based: slot index 0 is stored as warp1.txt, and its original
				// copy below as Original_warp1.txt.
				final String warpFileName = "warp"+(slot.getSlotNbr()+1)+".txt";
				
				String projectorIP = warpingDAO.getProjector().getCommunicationDAO().getEthernetAddress();
				
				getLogger().debug( "Uploading warpFile(s) to "+projectorIP );
				
		    	WarpInvertionUtil warpInvertionUtil = new WarpInvertionUtil();
		    	
				VanillaFTPDownloader vanillaFTP = null;
				try
				{
					vanillaFTP = new VanillaFTPDownloader( projectorIP, "warp", "<FTP_PASSWORD>" );
					
					// The inverted file, when getInvertedFile returns one, goes to /home/warp
					// under the slot name; the file as chosen then goes to /home/warp/original
					// with the Original_ prefix, which downloadWarpFile later reads back.
					File invertedFile = warpInvertionUtil.getInvertedFile(warpFile);
					if (invertedFile != null)
					{
					  vanillaFTP.changeWorkingDirectory("/home/warp" ); 
					  vanillaFTP.uploadFile( invertedFile, warpFileName );
					}
					
	                vanillaFTP.changeWorkingDirectory("/home/warp/original"); 
	                vanillaFTP.uploadFile( warpFile, "Original_"+warpFileName );
	                
	                vanillaFTP.disconnect();
	                getLogger().debug("Warp files have been uploaded ()");
	            } 
	            catch( final VanillaFTPDownloaderException ex )
	            {
	                // An FTP failure ends the worker here, so the slots file is not touched and
	                // the projector is not notified; the dialog is closed and the panel refreshed
	                // on the event dispatch thread.
	                getLogger().error( "Error while uploading files.", ex );
	    			SwingUtilities.invokeLater(new Runnable() {
	    				public void run()
	    				{
	    					progress.closeDialog();
	    					MessageDialog.showErrorDialog(translationCore.translate("Upload of warp file failed."), ex);
	    					refreshUI();
	    				}
	    			});
	    			return;
	            }
	            catch (final Exception ex) 
	            {
	                // Any other exception, including one from getInvertedFile, takes the same
	                // early exit with a different message.
	                getLogger().error( "Error while inverting file.", ex );
	    			SwingUtilities.invokeLater(new Runnable() {
	    				public void run()
	    				{
	    					progress.closeDialog();
	    					MessageDialog.showErrorDialog(translationCore.translate("Inverting the warp file failed."), ex);
	    					refreshUI();
	    				}
	    			});
	    			return;
	            }
	            finally
				{
					// Runs on success and on both early returns; disconnect errors are only
					// logged, so they do not replace the outcome above.
					if( vanillaFTP != null )
					{
						try
						{
							vanillaFTP.disconnect();
						}
						catch( VanillaFTPDownloaderException e )
						{
							getLogger().error( "Error while disconnecting", e );
						}
					}
				}
				
				/*
				 *  update slot config file
				 */
				
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						progress.setMessage( translationCore.translate( "Updating slots file (for DMX) ..." ) );
					}
				} );
				getLogger().debug( "Updating warp slots file for "+slot.toString()+" --> file: "+warpFile.getName() );
				// The slots file is loaded from the device, this slot's 1-based entry is set to
				// the local file's name (not warpN.txt), and the file is saved back.
				final WarpingSlotsFile slotsFile = new WarpingSlotsFile( numberOfSlots );
				try
				{
					slotsFile.loadFromDevice( projectorIP );
					slotsFile.updateSlotEntry( slot.getSlotNbr()+1, warpFile.getName() );
					slotsFile.saveToDevice( projectorIP );
				}
				catch( final Exception ex )
				{
					// A failure here is reported but does not stop the worker: the projector is
					// still notified and the panel refreshed with whatever slotsFile holds.
					getLogger().error( "Error occured while loading/saving slots file: "+ex.getMessage() );
					SwingUtilities.invokeLater( new Runnable()
					{
						public void run()
						{
							MessageDialog.showErrorDialog( translationCore.translate( "Could not update slots file." ), ex );
						}
					} );
				}

				// inform the projector of the newly uploaded warping file
				int[] data = {slot.getSlotNbr()+1+1};
				AbstractProjectorDataObject projector = warpingDAO.getProjector();
				try
				{
					Abstract_Barco_LCDDLP_Connector connector = projector.getLCDDLPConnector();
					// The status write carries the slot index plus 2 (slot index 0 sends 2) and
					// waits up to 10000 ms; a ConnectionException is only logged, and the user
					// still sees the upload finish.
					Barco_LCDDLP_Command command = new Barco_LCDDLP_Command( projector.getAddress(), WarpingReadWriter.CMD_WARPING_STATUS_WRITE, data );
					connector.sendAndReadCmd( command, false, 10000L );
				}
				catch( final ConnectionException e )
				{
					getLogger().error( "Error while informing "+projector.getName()+" of newly uploade warping file for slot "+(slot.getSlotNbr()+1), e );
				}
				
				// uploading done !
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						progress.setMessage( translationCore.translate( "Uploading warp file done." ) );
						progress.closeDialog();
					}
				} );
				
				// Contents are applied from the slotsFile loaded above rather than read again, and
				// refreshUI then re-enables the upload buttons.
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						updateCurrentContents( slotsFile );
						refreshUI();
					}
				} );
			}
		};
		
		new Thread( uploadThread ).start();
	}

	/**
	 * Suggests the slot's recorded file name, or warpN.txt when none is recorded, then runs the
	 * transfer on a new thread while a progress dialog is shown.
	 */
	private void downloadFromSlot( final Slot slot )
	{
		String suggestedSaveFileName = slot.getFileName();
		if( suggestedSaveFileName == null )
		{
			suggestedSaveFileName = "warp"+(slot.getSlotNbr()+1)+".txt";
		}
		JFileChooser fc = getDownloadFileChooser( suggestedSaveFileName );
		// An open dialog is used, but getDownloadFileChooser labels its approve button "Save", and
		// the chosen path is the destination, which may not exist yet.
		int returnVal = fc.showOpenDialog( Framework.getParentFrame() );
		if( returnVal != JFileChooser.APPROVE_OPTION )
		{
			// user chose cancel ..
			return;
		}
		final File destFilename = fc.getSelectedFile();
		
		final AnimatedProgressDialog progress = new AnimatedProgressDialog( translationCore.translate( "Download warp file" ) );
		Runnable r = new Runnable()
		{
			public void run()
			{
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						progress.setMessage( translationCore.translate( "Downloading warp file from device ..." ) );
						progress.setVisible( true );
					}
				} );
				
				String projectorIP = warpingDAO.getProjector().getCommunicationDAO().getEthernetAddress();
				
				try
				{
			    	getLogger().debug("Downloading warpFile(s) from "+projectorIP);
					// A failure is shown to the user, and the progress dialog is hidden by the
					// runnable below in either case.
					downloadWarpFile( slot, destFilename, projectorIP );
					getLogger().debug("Warp file downloaded to "+destFilename );
				}
				catch( final Exception ex )
				{
					getLogger().error( "Download of warp file failed: "+ex.getMessage() );
					SwingUtilities.invokeLater( new Runnable()
					{
						public void run()
						{
							MessageDialog.showErrorDialog( translationCore.translate( "Failed to download warp file." ), ex );
						}
					} );
				}
				
				SwingUtilities.invokeLater( new Runnable()
				{
					public void run()
					{
						progress.setVisible( false );
					}
				} );
			}
		};
		new Thread( r ).start();
	}
	
	/**
	 * Fetches Original_warpN.txt, the copy uploadToSlot puts under /home/warp/original, into the
	 * temp folder and moves it to destFilename. The remote name comes from the slot index, not
	 * from the slot's recorded file name.
	 */
	private void downloadWarpFile( Slot slot, File destFilename, String ftpServer ) throws Exception
	{
		VanillaFTPDownloader ftp = null;
		try
		{
			// download the original warp file from the projector
			String warpFilename = "Original_warp"+(slot.getSlotNbr()+1)+".txt";
			
			File tmpFolder = FileUtils.checkTempFolder();

			ftp = new VanillaFTPDownloader( ftpServer, tmpFolder, "warp", "<FTP_PASSWORD>" );
			ftp.changeWorkingDirectory( "/home/warp/original" );
			ftp.downloadFile( "/home/warp/original", warpFilename, false );
	
			File dlWarpFilename = new File( tmpFolder, warpFilename );
			// This check catches a download that reported no error but left no local file.
			if( !dlWarpFilename.exists() )
			{
				getLogger().error( "File not downloaded (file not found after download)." );
				throw new Exception( "Cannot find local file "+dlWarpFilename.getAbsolutePath() );
			}
		
			// Moving leaves no temp copy behind, and REPLACE_EXISTING lets the user save over a
			// file picked in the dialog.
			Files.move( dlWarpFilename.toPath(), destFilename.toPath(), StandardCopyOption.REPLACE_EXISTING );
			getLogger().debug( "Downloaded warp file for slot "+slot.getSlotNbr()+" to "+destFilename.getAbsolutePath() );
		}
		finally
		{
			// Disconnect is attempted after success or failure; its errors are only logged, so
			// they cannot replace an exception from the try block.
			if( ftp != null )
			{
				try
				{
					ftp.disconnect();
				}
				catch( VanillaFTPDownloaderException e )
				{
					getLogger().error( "Error while disconnecting", e );
				}
			}
		}				
	}
	
	/**
	 * Picks the DMX value: null selects noWarpDMXRangeOffset, and a slot selects its range start
	 * dmxRangeOffset + slotNbr*dmxRangePerSlot. For example, with offset 10 and 10 per slot, slot
	 * index 2 sends 30. Nothing is sent when the projector is not a DMXDevice, and the call runs
	 * on the caller's thread.
	 */
	protected void activateSlot( Slot slot ) throws Exception
	{
		AbstractProjectorDataObject projector = warpingDAO.getProjector();
		if( projector instanceof DMXDevice )
		{
			DMXDevice dmxDev = (DMXDevice)projector;
			if( slot == null )
			{
				dmxDev.sendDMX( dmxChannel, new DMXValue[] { new DMXValue( noWarpDMXRangeOffset) } );
			}
			else
			{
				int offset = dmxRangeOffset+(slot.getSlotNbr()*dmxRangePerSlot);
				dmxDev.sendDMX( dmxChannel, new DMXValue[] { new DMXValue( offset) } );
			}
		}
	}

	/**
	 * After confirmation, disables this slot's download and activate buttons and every delete
	 * button. A worker then removes the file name from the slots file and deletes the slot's three
	 * files over FTP. Button states come back through refreshUI, reached via updateCurrentContents
	 * on success and through the error handler on failure.
	 */
	protected void deleteSlot( final Slot slot ) throws Exception
	{
		getLogger().debug( "deleting warp files for slot "+slot.getSlotNbr()+", file "+slot.getFileName() );
		
		// The prompt names the recorded file; refreshUI enables the delete button only when that
		// name is non-null.
		final String msg = translationCore.translate( "Are you sure that the warp configuration file '%P%' can be deleted from the device ?", new String[] {slot.getFileName()} );
		if( MessageDialog.showConfirmDialog( msg ) )
		{
			slot.getDownloadButton().setEnabled( false );
			slot.getActivateButton().setEnabled( false );
			for( int i=0; i<slots.length; i++ )
			{
				slots[i].getDeleteButton().setEnabled( false );
			}
			final AnimatedProgressDialog progress = new AnimatedProgressDialog( translationCore.translate( "Deleting selected warp data from device" ) );
			Runnable deletionThread =  new Runnable()
			{
				public void run()
				{
					SwingUtilities.invokeLater( new Runnable()
					{
						public void run()
						{
							progress.setMessage( translationCore.translate( "Deleting warp data from device" ) );
							progress.setVisible( true );
						}
					} );
					
					try
					{
						String projectorIP = warpingDAO.getProjector().getCommunicationDAO().getEthernetAddress();
						final WarpingSlotsFile slotsFile = new WarpingSlotsFile( numberOfSlots );
						slotsFile.loadFromDevice( projectorIP );
						
						/*
						 * find the warp entry in the slotsfile and remove its file name
						 */
						
						String content = slotsFile.getFileContent();
						// Entries in the slots text are found by "warpN.txt:" with a 1-based N; a
						// missing key aborts through the catch below before anything is changed.
						String searchKey01 = "warp"+(slot.getSlotNbr()+1)+".txt:";
						int index01 = content.indexOf( searchKey01 );
						if( index01 == -1 )
						{
							throw new IllegalStateException( "Warp configuration '"+slot.getFileName()+"' is not found in slots.txt, this should not happen." );
						}
						String searchKey02 = slot.getFileName();
						// Only the first occurrence of the recorded name at or after the key is
						// cut out, and the key itself stays. For slot index 0,
						// "warp1.txt:grid.txt" becomes "warp1.txt:". The new text is saved to the
						// device before any FTP delete.
						int index02 = content.indexOf( searchKey02, index01 );
						StringBuffer altered = new StringBuffer();
						altered.append( content.substring( 0, index02 ) );
						altered.append( content.substring( index02+searchKey02.length(), content.length() ) );
						slotsFile.setFileContent( altered.toString() );
						slotsFile.saveToDevice( projectorIP );
						// Slot states are updated from the saved file before the FTP deletes, so
						// the slot can already show as empty even if a delete below fails.
						SwingUtilities.invokeLater( new Runnable()
						{
							public void run()
							{
								updateCurrentContents( slotsFile );
							}
						} );
	
						//	/home/warp has "warpX.txt" & "warpX.tgf"
						//	/home/warp/original has "Original_warpX.txt"
						String fileName01 = "warp"+(slot.getSlotNbr()+1)+".txt";
						String fileName02 = "warp"+(slot.getSlotNbr()+1)+".tgf";
						String fileName03 = "Original_warp"+(slot.getSlotNbr()+1)+".txt";
						
						// Deletes the names uploadToSlot writes (warpN.txt in /home/warp,
						// Original_warpN.txt in /home/warp/original) and also warpN.tgf in
						// /home/warp.
						VanillaFTPDownloader vanillaFTPDownloader = new VanillaFTPDownloader( projectorIP, "warp", "<FTP_PASSWORD>" );
						vanillaFTPDownloader.deleteFile( "/home/warp", fileName01 );
						vanillaFTPDownloader.deleteFile( "/home/warp", fileName02 );
						vanillaFTPDownloader.deleteFile( "/home/warp/original", fileName03 );
					}
					catch( final Exception e )
					{
						getLogger().error( "Error while deleting warp configuration files.", e );
						SwingUtilities.invokeLater( new Runnable()
						{
							public void run()
							{
								progress.setVisible( false );
								MessageDialog.showErrorDialog( translationCore.translate( "Deletion of warping file in slot %P% failed.", new String[] { slot.getSlotLabelText() } ), e );
								refreshUI();
							}
						} );
					}

					// Hides the progress dialog after both success and failure.
					SwingUtilities.invokeLater( new Runnable()
					{
						public void run()
						{
							progress.setVisible( false );
						}
					} );
				}
			};
			
			new Thread( deletionThread ).start();
		}
	}

	
	/**
	 * Reads from the projector the assignments DMX to warping file currently known to the 
	 * projector and applies them to the slots.
	 * @throws Exception if the slots file cannot be loaded
	 */
	private void updateCurrentContents() throws Exception
	{
		// Does a blocking device read, so refreshSlotsContentFromHardware calls it on a worker
		// thread; a load failure propagates so that caller can disable the panel.
		String projectorIP = warpingDAO.getProjector().getCommunicationDAO().getEthernetAddress();

		WarpingSlotsFile slotsFile = new WarpingSlotsFile( numberOfSlots );
		slotsFile.loadFromDevice( projectorIP );
		updateCurrentContents( slotsFile );
	}

	/**
	 * Applies the assignments of the given slots file to the slots and refreshes the UI.
	 * @param slotsFile
	 */
	private void updateCurrentContents( WarpingSlotsFile slotsFile )
	{
		// Entry 0 of assignments is skipped and slot i takes assignments[i+1]. With three slots
		// and an array of length 3, slots 0 and 1 get entries 1 and 2, and slot 2 gets no file.
		// Blank entries also mean no file.
		String[] assignments = slotsFile.getAssignments();
		for( int i=0; i<slots.length; i++ )
		{
			// Slots are null after cleanUp, so they are skipped here.
			if( slots[i] == null )
			{
				getLogger().error( "slot[" + i + "] does not exist (null)!" );
				continue;
			}
			else if( assignments.length-1 <= i )
			{
				slots[i].filename = null;
			}
			else
			{
				String tmp = assignments[i+1].trim();
				if( tmp.equals("") )
				{
					slots[i].setFileName( null );
				}
				else
				{
					slots[i].setFileName( tmp );
				}
			}
		}
		
		// make sure this is called by the EDT 
		Runnable r = new Runnable()
		{
			public void run()
			{
				refreshUI();
			}
		};
		// Called from the worker thread through updateCurrentContents() and from the event
		// dispatch thread after uploads and deletes, so refreshUI runs directly only on the
		// latter. The file names above are written on whichever thread calls this.
		if( SwingUtilities.isEventDispatchThread() )
		{
			r.run();
		}
		else
		{
			SwingUtilities.invokeLater( r );
		}
	}
	
	/**
	 * Built once; it opens in warping_configuration under the working directory, or in the working
	 * directory itself if that folder is missing, and later uploads reuse the chooser's last
	 * directory.
	 */
	private JFileChooser getUploadFileChooser()
	{
		if( fcUpload == null )
		{
			String path = System.getProperty( "user.dir" );
			
			File directoryToRead = new File( path+File.separator+"warping_configuration" );
			if( !directoryToRead.exists() )
			{
				directoryToRead = new File( path );
			}
			fcUpload = new JFileChooser( directoryToRead );
			fcUpload.setMultiSelectionEnabled( false );
			fcUpload.setApproveButtonText( translationCore.translate( "Upload" ) );
			fcUpload.setDialogTitle( translationCore.translate( "Upload warp file" ) );
		}
		return fcUpload;
	}
	
	/**
	 * Creates warping_configuration under the working directory on first use if it is missing.
	 * Each call sets the suggested name as the selected file in the chooser's current directory,
	 * so the folder last browsed is kept.
	 */
	private JFileChooser getDownloadFileChooser( String suggestedFilename )
	{
		if( fcDownload == null )
		{
			String path = System.getProperty( "user.dir" )+File.separator+"warping_configuration";
			File suggestedSavePath = new File( path );
			if( !suggestedSavePath.exists() )
			{
				suggestedSavePath.mkdir();
			}
			fcDownload = new JFileChooser( path );
			fcDownload.setApproveButtonText( translationCore.translate( "Save" ) );
			fcDownload.setDialogTitle( translationCore.translate( "Save warp file" ) );
			fcDownload.setMultiSelectionEnabled( false );
		}

		if( suggestedFilename != null )
		{
			fcDownload.setSelectedFile( new File( fcDownload.getCurrentDirectory(), suggestedFilename ) );
		}
		
		return fcDownload;
	}
	
	/**
	 * Disabling also disables every slot's controls; enabling leaves the slots alone, since their
	 * states come from refreshUI. The apply and stop buttons follow the flag both ways.
	 */
	@Override
	public void setEnabled( boolean enable )
	{
		super.setEnabled( enable );
		if( !enable )
		{
			for( int i=0; i<slots.length; i++ )
			{
				slots[i].setEnabled( enable );
			}
		}
		getApplyLastWarpCommandButton().setEnabled( enable );
		getStopWarpingButton().setEnabled( enable );
	}
	
	/**
	 * Ignores the request while a read is running; the worker checks the flag again, because two
	 * requests can be queued before the first one sets it.
	 */
	public void refreshFromHardware()
	{
		if( refreshingFromHardware )
			return;
		
		refreshSlotsContentFromHardware();
	}

	/**
	 * Creates the progress dialog on the event dispatch thread, then reads on a new thread.
	 * Success enables the panel, and any exception disables it, which also disables every slot
	 * until a later successful refresh.
	 */
	private void refreshSlotsContentFromHardware()
	{
		SwingUtilities.invokeLater( new Runnable()
		{
			public void run()
			{
				String msg = translationCore.translate( "Reading warping data from device" );
				final AnimatedProgressDialog progress = new AnimatedProgressDialog( msg );

				Runnable refreshSlotsContent = new Runnable()
				{
					public void run()
					{
						if( refreshingFromHardware)
							return;
						
						refreshingFromHardware = true;
						SwingUtilities.invokeLater( new Runnable()
						{
							public void run()
							{
								progress.setMessage( translationCore.translate( "Reading warping data from device" ) );
								progress.setVisible( true );
							}
						} );
	
						
						try
						{	
							updateCurrentContents();
						
							SwingUtilities.invokeLater( new Runnable()
							{
								public void run()
								{
									setEnabled( true );
								}
							} );
						}
						catch( final Exception e )
						{
							SwingUtilities.invokeLater( new Runnable()
							{
								public void run()
								{
									setEnabled( false );
								}
							} );
						}
						
						// The flag is cleared on the event dispatch thread after the setEnabled
						// call posted above, because invokeLater runs tasks in the order they were
						// posted.
						SwingUtilities.invokeLater( new Runnable()
						{
							public void run()
							{
								refreshingFromHardware = false;
								progress.setVisible( false );
							}
						} );
					}
				};
				new Thread( refreshSlotsContent ).start();
			}
		} );
	}

	/**
	 * Updates the slots' UI elements.
	 */
	@Override
	public void refreshUI()
	{
		// Each slot's buttons follow its file name. Without a name, only upload is enabled and the
		// download button reads "No file available". With a name, the download button shows it and
		// all four buttons are enabled. Upload is enabled either way, which ends the lock set by
		// uploadToSlot.
		for( int i=0; i<slots.length; i++ )
		{
			if( slots[i] == null )
				continue;
			
			String fileName = slots[i].getFileName();
			if( fileName == null )
			{
				slots[i].getUploadButton().setToolTipText( translationCore.translate( "Upload a warping file for slot %P%.", new String[]{slots[i].getSlotLabelText()} ) );
				slots[i].getDownloadButton().setText( translationCore.translate( "No file available" ));
				slots[i].getDownloadButton().setEnabled( false );
				slots[i].getActivateButton().setEnabled( false );
				slots[i].getDeleteButton().setEnabled( false );
			}
			else
			{
				slots[i].getUploadButton().setToolTipText( translationCore.translate( "Upload a different warping file for slot %P%.", new String[]{slots[i].getSlotLabelText()} ) );
				slots[i].getDownloadButton().setText(fileName);
				slots[i].getDownloadButton().setEnabled( true );
				slots[i].getActivateButton().setEnabled( true );
				slots[i].getDeleteButton().setEnabled( true );
			}
			slots[i].getUploadButton().setEnabled( true );
		}
	}

	/**
	 * Removes the listeners from each slot's buttons and from the stop button, then nulls the
	 * slots; after this, updateCurrentContents and refreshUI skip them.
	 */
	public void cleanUp()
	{
		for( int i=0; i<slots.length; i++ )
		{
			slots[i].cleanUp();
			slots[i]=null;
		}
		Cleaner.removeButtonActionListeners( getStopWarpingButton() );
	}
	
	/**
	 * One grid row: a 0-based index, the file name read from the device (null when none), and four
	 * lazily built buttons whose listeners call back into the panel's methods.
	 */
	class Slot
	{
		/**
		 * Zero-based; user-facing text shows slotNbr+1 through getSlotLabelText.
		 */
		int slotNbr;
		
		private String filename;
		
		private JLabel label;
		
		private JButton upload;
		private JButton download;
		private JButton activate;
		private JButton delete;
		
		public Slot( int nr )
		{
			slotNbr = nr;
		}
		
		protected int getSlotNbr()
		{
			return slotNbr;
		}
		
		protected void setFileName( String fileName )
		{
			this.filename = fileName;
		}
		
		protected String getFileName()
		{
			return filename;
		}
		
		protected String getSlotLabelText()
		{
			return String.valueOf( slotNbr+1 );
		}
		
		/**
		 * Disabling sets a label tooltip about connection problems, and enabling does not restore
		 * the original tooltip. The label is changed only if getLabel has already created it.
		 */
		protected void setEnabled( boolean b )
		{
			if( label != null )
			{
				label.setEnabled( b );
				if( !b )
				{
					label.setToolTipText( translationCore.translate( "Slot has been disabled due to connection problems." ) );
				}
			}
			getUploadButton().setEnabled( b );
			getDownloadButton().setEnabled( b );
			getActivateButton().setEnabled( b );
			getDeleteButton().setEnabled( b );
		}
		
		protected JLabel getLabel()
		{
			if( label == null )
			{
				label = new JLabel( getSlotLabelText(), JLabel.CENTER );
				label.setToolTipText( translationCore.translate( "Warping slot %P% (%P%)", new String[]{ getSlotLabelText(), toDMXRangeText() } ) ); 
			}
			return label;
		}
		
		protected JButton getUploadButton()
		{
			if( upload == null )
			{
				upload = new JButton( ImageLoader.getImageIcon( "/images/warping/upload.png" ) );
				upload.setHorizontalAlignment( SwingConstants.LEFT );
				upload.setToolTipText( translationCore.translate( "Upload a warping file for slot %P%.", new String[]{getSlotLabelText()} ) );
				upload.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent e )
					{
						try
						{
							// Failures thrown before the worker starts, such as a missing file,
							// are shown here; later failures are reported by the worker itself.
							uploadToSlot( Slot.this );
						}
						catch( Exception ex )
						{
							MessageDialog.showErrorDialog( translationCore.translate( "Upload from selected file failed." ), ex );
						}
					}
				} );
			}
			return upload;
		}
		
		protected JButton getDownloadButton()
		{
			if( download == null )
			{
				download = new JButton( ImageLoader.getImageIcon( "/images/warping/download.png" ) );
				download.setHorizontalAlignment( SwingConstants.RIGHT );
				download.setHorizontalTextPosition( SwingConstants.LEFT );
				download.setToolTipText( translationCore.translate( "Download warping file from slot %P%", new String[]{getSlotLabelText()} ) );
				// Starts disabled until refreshUI sees a file name for this slot.
				download.setEnabled( false );
				download.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent e )
					{
						try
						{
							downloadFromSlot( Slot.this );
						}
						catch( Exception ex )
						{
							MessageDialog.showErrorDialog( translationCore.translate( "Download of slot data failed." ), ex );
						}
					}
				} );
			}
			return download;
		}

		protected JButton getActivateButton()
		{
			if( activate == null )
			{
				activate = new JButton( ImageLoader.getImageIcon( "/images/warping/check.png" ) );
				activate.setHorizontalAlignment( SwingConstants.RIGHT );
				activate.setHorizontalTextPosition( SwingConstants.LEFT );
				activate.setToolTipText( translationCore.translate( "Activate warping file in slot %P% (%P%).", new String[]{getSlotLabelText(), toDMXRangeText() } ) );
				// Starts disabled; refreshUI enables it once the slot has a file name.
				activate.setEnabled( false );
				activate.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent e )
					{
						try
						{
							activateSlot( Slot.this );
						}
						catch( Exception ex )
						{
							String sn = String.valueOf( slotNbr );
							MessageDialog.showErrorDialog( translationCore.translate( "Activation of warping file in slot %P% failed.", new String[] { sn } ), ex );
						}
					}
				} );
			}
			return activate;
		}

		protected JButton getDeleteButton()
		{
			if( delete == null )
			{
				delete = new JButton( ImageLoader.getImageIcon( "/images/general/explorer/delete2.png" ) );
				delete.setHorizontalAlignment( SwingConstants.RIGHT );
				delete.setHorizontalTextPosition( SwingConstants.LEFT );
				delete.setToolTipText( translationCore.translate( "Delete warping file in slot %P% (%P%).", new String[]{getSlotLabelText(), toDMXRangeText() } ) );
				delete.setEnabled( false );
				delete.addActionListener( new ActionListener()
				{
					public void actionPerformed( ActionEvent e )
					{
						try
						{
							deleteSlot( Slot.this );
						}
						catch( Exception ex )
						{
							String sn = String.valueOf( slotNbr );
							MessageDialog.showErrorDialog( translationCore.translate( "Deletion of warping file in slot %P% failed.", new String[] { sn } ), ex );
						}
					}
				} );
			}
			return delete;
		}

		/**
		 * Goes through the getters, so a button never shown is created just to clear its
		 * listeners.
		 */
		protected void cleanUp()
		{
			Cleaner.removeButtonActionListeners( getUploadButton() );
			Cleaner.removeButtonActionListeners( getDownloadButton() );
			Cleaner.removeButtonActionListeners( getActivateButton() );
			Cleaner.removeButtonActionListeners( getDeleteButton() );
		}
		
		/**
		 * Inclusive DMX range of one slot: start = dmxRangeOffset + slotNbr*dmxRangePerSlot, end =
		 * start + dmxRangePerSlot - 1. With offset 10 and 10 per slot, slot index 2 gives [30,39],
		 * and activateSlot sends the start value.
		 */
		private String toDMXRangeText()
		{
			int start = dmxRangeOffset+(slotNbr*dmxRangePerSlot);
			int end = dmxRangeOffset+((slotNbr+1)*dmxRangePerSlot)-1;
			return "DMX range ["+start+","+end+"]";
		}
		
		/**
		 * Used in upload logging; it shows the 0-based index, not the label number.
		 */
		@Override
		public String toString()
		{
			StringBuffer sb = new StringBuffer();
			sb.append( "Slot " ).append( slotNbr );
			if( getFileName() != null )
			{
				sb.append( "file='" ).append( getFileName() ).append( "'" );
			}
			else
			{
				sb.append( ", (no file)" );
			}
			return sb.toString();
		}
	}
}
