package com.ralletor.plugin.common.hdx.service.ui.test;

import com.ralletor.afw.log.Logger;
import com.ralletor.util.io.FileUtils;

import gnu.io.CommPortIdentifier;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class ChromaReaderUtil 
{
	private static final String LIBRARY_NAME_RXTX = "rxtxSerial.dll";  

	private static final String LIBRARY_NAME_01_WIN_32_BIT = "rxtxSerial_x86.dll";  

	private static final String LIBRARY_NAME_01_WIN_64_BIT = "rxtxSerial_x64.dll";  


	// chromameter messags
	private byte[] command01SetPCMode       = new byte[] { 0x02,0x30,0x30,0x35,0x34,0x31,0x20,0x20,0x20,0x03,0x31,0x33,0x0D,0x0A}; 
	private byte[] command02HoldMode        = new byte[] { 0x02,0x39,0x39,0x35,0x35,0x31,0x20,0x20,0x30,0x03,0x30,0x32,0x0D,0x0A};
	private byte[] command03ExtMode         = new byte[] { 0x02,0x30,0x30,0x34,0x30,0x31,0x30,0x20,0x20,0x03,0x30,0x36,0x0D,0x0A};
	private byte[] command04MeasureMode     = new byte[] { 0x02,0x39,0x39,0x34,0x30,0x32,0x31,0x20,0x20,0x03,0x30,0x34,0x0D,0x0A};
	private byte[] command05MeasureReadMode = new byte[] { 0x02,0x30,0x30,0x30,0x32,0x31,0x32,0x30,0x30,0x03,0x30,0x32,0x0D,0x0A};

	// class vars
	private CommPortIdentifier portId;
	private SerialPort port = null;
	private BufferedReader is = null;
	private PrintStream os = null;
	private String portToUse;

	// logger
	private Logger logger = Logger.getInstanceFor( this );

	
	/**
	 * Get the logger
	 * @return
	 */
	public Logger getLogger()
	{
		return logger;
	}
	
	
	/**
	 * Is chroma reader supported on current OS
	 * @return
	 */
	public boolean isChromaReaderSupported()
	{
		boolean isSupported=false;
		String osName = System.getProperty("os.name").toLowerCase();
		if (osName.indexOf("win")>=0)
		{
			isSupported = true;
		}
		return isSupported;
	}

	
	/**
	 * Start reader on specified com port
	 * @param portToUse
	 */
	public void start(String portToUse)
	{
		if (isChromaReaderSupported())
		{
			loadDLL();
			connectToSelectedPort(portToUse);
			setupChromameter();
		}
		else
		{
			getLogger().debug("Functionality is unsupported on this OS");
		}
	}

	
	/**
	 * Get a reading
	 * @return
	 */
	public ChromaValueDAO read()
	{
		return readFromChromameter();
	}
	

	/**
	 * Stop reader
	 */
	public void stop()
	{
		closeChromameter();
	}

	
	/**
	 * Load DLL
	 *
	 */
	private void loadDLL()
	{
		String version = System.getProperty("sun.arch.data.model");
		//32 / 64
		getLogger().debug("JRE Version: " + version);
		try
		{
			getLogger().debug("Loading lib...");
			String rxtxLibName = System.getProperty("user.dir")+File.separator+"lib"+File.separator+LIBRARY_NAME_RXTX;
			File libFile  = new File(rxtxLibName);
			if(!libFile.exists()) {
				String fromName = null;
				if(version.equals("32")) {
					fromName = System.getProperty("user.dir")+File.separator+"lib"+File.separator+LIBRARY_NAME_01_WIN_32_BIT;
				}
				else if(version.equals("64")) {
					fromName = System.getProperty("user.dir")+File.separator+"lib"+File.separator+LIBRARY_NAME_01_WIN_64_BIT;
				}
				else {
					getLogger().debug("Unsupported OS");
				}
				if(fromName!=null) { 
					//create DLL file if not exists
					File fromFile1 = new File(fromName);
					getLogger().debug("Create DLL file");
					FileUtils.copyFile(fromFile1, libFile, true);
					Thread.sleep(500);
				}
	        }
			System.load(rxtxLibName);
			getLogger().debug("Lib loaded");
		}
		catch (Throwable e)
		{
			getLogger().error("Unable to load dll.",e);
		}
	}

	
	/**
	 * Connect to com port
	 * @param portToUse
	 */
	private void connectToSelectedPort(String portToUse)
	{
		getLogger().debug("Trying to connected to selected port: " + portToUse);
		try
		{
			this.portToUse = portToUse;
			portId = CommPortIdentifier.getPortIdentifier(portToUse);
		}
		catch(Exception e)
		{
			getLogger().error("Check if port " + portToUse + " is available.",e);
			throw new IllegalStateException("Check if port " + portToUse + " is available.\nCheck if chromameter is connected to port " + portToUse + " and turned on.",e);

		}
	}

	
	/**
	 * Setup chroma-meter 
	 *
	 */
	private void  setupChromameter()
	{
		// sanity check
		boolean showErrorDialog = false;
		if (portId == null) 
		{
			getLogger().debug("No port selected. Select a port first.");
			return;
		}

		try 
		{
			getLogger().debug("Opening port...");
			this.port = (SerialPort) portId.open("PToolset", 10000);
			getLogger().debug("Opened port");
		} 
		catch (PortInUseException e) 
		{
			getLogger().error("Port already in use. ",e);
		}
		catch (Exception e) 
		{
			getLogger().error("Error acquiring port. ",e);
		}	

		try 
		{
			port.setSerialPortParams(9600,SerialPort.DATABITS_7, SerialPort.STOPBITS_1, SerialPort.PARITY_EVEN);

			try 
			{
				is = new BufferedReader(new InputStreamReader(port.getInputStream()));
			} 
			catch (IOException e) 
			{
				getLogger().error("Can't open input stream: write-only", e);
				is = null;
			}

			
			// let's send messages one by one.
			os = new PrintStream(port.getOutputStream(), true);
			os.write(command01SetPCMode);
			doWait();
			os.write(command02HoldMode);
			doWait();
			os.write(command03ExtMode);
			doWait();
			os.write(command04MeasureMode);
			doWait();
		
			// replies are read and discarded
			is.readLine();
			os.write(command05MeasureReadMode);
			doWait();
			is.readLine();
			doWait();
			is.readLine();
		
		} 
		catch (UnsupportedCommOperationException e) 
		{
			showErrorDialog = true;
			getLogger().error("Check if chromameter is connected and turned on.", e);
		} 
		catch (IOException e) 
		{
			showErrorDialog = true;
			getLogger().error("Check if chromameter is connected and turned on.", e);
		} 
		catch (Exception e) 
		{
			showErrorDialog = true;
			getLogger().error("Check if chromameter is connected and turned on.", e);
		}
		
		if (showErrorDialog)
		{
			closeChromameter();
			throw new IllegalStateException("Check if chromameter is connected to port " + portToUse + " and turned on.");
		}
	}
	

	/**
	 * Read from chroma-meter
	 *
	 */
	private ChromaValueDAO readFromChromameter()
	{
		ChromaValueDAO tmp=null;
		try
		{
			os.write(command04MeasureMode);
			doWait();
			os.write(command05MeasureReadMode);
			doWait();
			// first reply is discarded
			is.readLine();
			
			// this 2nd measure mode gives us the real result
			os.write(command04MeasureMode);
			doWait();
			os.write(command05MeasureReadMode);
			doWait();
			tmp = convertLineToDAO(is.readLine());
		}
		catch (IOException e) 
		{
			closeChromameter();
			getLogger().error("Check if chromameter is connected and turned on.", e);
			throw new IllegalStateException("Check if chromameter is connected to port " + portToUse + " and turned on.",e);
		}
		return tmp;
	}
	
	
	/**
	 * Close chroma-meter
	 *
	 */
	private void closeChromameter() 
	{
		// disconnect from chromameter
		if (is !=null)
		{
			try 
			{
				is.close();
			} 
			catch (IOException e) 
			{
				getLogger().error("Could not close stream.",e);
			}
		}
		if (os !=null)
		{
			os.close();
		}
		if (port!=null)
		{
			port.close();
		}
	}

	private void doWait()
	{
		try 
		{
			Thread.sleep(500);
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	}

	private ChromaValueDAO convertLineToDAO(String text)
	{
		ChromaValueDAO tmp=null;

		// a measurement reply starts with STX and "00021"; luminance, x and y
		// are read from fixed-width fields at offsets 10, 16 and 22
		if (text.startsWith("\u000200021"))
		{
			String luxData = text.substring(10,15);
			String xData = text.substring(16,21);
			String yData = text.substring(22,27);
			double luxValue = 0.0;
			double xValue = 0.0;
			double yValue = 0.0;
			try
			{
				luxValue = Integer.valueOf(luxData.trim()).intValue()/100.0;
				xValue   = Integer.valueOf(xData.trim()).intValue()/100000.0;
				yValue   = Integer.valueOf(yData.trim()).intValue()/100000.0;
				getLogger().debug("<<PARSED>> " + text + " lux: " + luxValue + " x: " + xValue + " y: " + yValue);
				tmp = new ChromaValueDAO(luxValue,xValue,yValue);
			}
			catch (NumberFormatException e)
			{
				getLogger().debug("Could not parse: " + text );
			}
		}
		else
		{
			getLogger().debug(">> " + text );
		}
		return tmp;
	}
}
