package com.ralletor.plugin.common.hdx.comm;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * TCP client for the master/slave link that parses incoming bytes into commands and forwards warp
 * reset events to reader listeners.
 */
public class Barco_LCDDLP_Slave_Socket_Connector {

	/**
	 * Copy-on-write lists let listeners be added or removed while the reader thread is iterating
	 * over them.
	 */
	protected CopyOnWriteArrayList<Barco_LCDDLP_Slave_Socket_Listener> socketlisteners = new CopyOnWriteArrayList<Barco_LCDDLP_Slave_Socket_Listener>();
	protected CopyOnWriteArrayList<Barco_LCDDLP_Slave_Reader_Listener> readerlisteners = new CopyOnWriteArrayList<Barco_LCDDLP_Slave_Reader_Listener>();

	/**
	 * Command identifiers matched against received commands; their length is also used as the
	 * split point between header and data.
	 */
	public static final int[] CMD_WARPING_GUI_MSG_RESET_WARP_BOARD_START={0,-110,0x1C};
	public static final int[] CMD_WARPING_GUI_MSG_RESET_WARP_BOARD_FINISH={0,-110,0x1D};
	
	/** Connection timeout in milliseconds */
	public static final int CONNECT_TIMEOUT = 10000;
	/**
	 * Port used when the connection string carries no ":port" part.
	 */
	public static final int MASTER_SLAVE_IP_PORT = 43681;
	
	/** The reader thread */
	protected ReaderThread reader;

	/** Size of the read buffer */
	protected static final int IN_BUFFER_SIZE = 65536;
	/**
	 * Created anew on each connect; holds received bytes as signed values until the reader thread
	 * assembles them into commands.
	 */
	protected ArrayBlockingQueue<Integer> inQueue = null;
	
	/** The actual socket connection */
	protected Socket socket;
	protected OutputStream os;
	protected InputStream is;
	/**
	 * Set only when a proxy is given; the proxy is always created as SOCKS.
	 */
	private Proxy socketProxy = null;
	private InetSocketAddress saveSocketAddress = null;
	
	/**
	 * Establishes a connection to the projector.
	 * A proxy server can be defined using <code>>proxyaddress:port</code>.
	 * Example: </br><code>192.168.201.22:8080>192.168.1.100:8080</code>.
	 * Here we specify the projector's address (192.168.201.22) and the port (8080) used by the
	 * communication protocol. After the 'greater-than' sign, we specify the address
	 * of the proxy server (192.168.1.100) and its port number (8080).</br>
	 * @param connectionString address of the projector
	 * @throws ConnectionException if we cannot open the connection
	 */
	public void connect(String connectionString) throws ConnectionException {
		// A second connect on a live socket is refused rather than replacing the socket and
		// reader.
		if(isConnected()) {
			throw new ConnectionException("Already connected");
		}
		int pos;
		String serverAddress = null;
		int serverPort = -1;
		String proxyAddress = null;
		int proxyPort = -1;
		String cs = connectionString;
		/*
		 * If the connection string contains a '>' sign, then we extract 
		 * the proxy information.
		 */
		pos = cs.indexOf(">");
		// Requires '>' after the first character; a string starting with '>' is not treated as
		// having a proxy.
		if (pos>0) {
			int proxySeparator = pos;
			String s = cs.substring(pos+1);
			pos = s.indexOf(":");
			// The proxy part must contain a port after a non-empty host, as in "host:port".
			if (pos<=0) {
				throw new ConnectionException("Missing proxy port");
			}
			proxyAddress = s.substring(0,pos);
			s = s.substring(pos+1);
			try {
				proxyPort = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				throw new ConnectionException("Proxy server port is not a valid number ("+s+")");			
			}
			// Drops the proxy part so only "server[:port]" is parsed below.
			cs=cs.substring(0,proxySeparator);
		}
		pos = cs.indexOf(":");
		// Without ':' the whole string is the host and the default master/slave port is used.
		if (pos>0) {
			serverAddress = cs.substring(0,pos);
			cs=cs.substring(pos+1);
			try {
				serverPort = Integer.parseInt(cs);
			} catch (NumberFormatException e) {
				throw new ConnectionException("Server port is not a valid number ("+cs+")");			
			}	
		} else {
			serverAddress = cs;
			serverPort = MASTER_SLAVE_IP_PORT;
		}
		if (proxyAddress!=null) {
			Proxy.Type type = Proxy.Type.SOCKS;
			socketProxy = new Proxy(type, new InetSocketAddress(proxyAddress,proxyPort));
			socket = new Socket(socketProxy);
		} else {
			socket = new Socket(Proxy.NO_PROXY);
		}
		// Kept so the target address outlives this method.
		saveSocketAddress = new InetSocketAddress(serverAddress,serverPort);		
		try {
			socket.setTcpNoDelay(true);
			socket.connect(saveSocketAddress, CONNECT_TIMEOUT);		
			os = socket.getOutputStream();
			is = socket.getInputStream();
			// Capacity 65536 with fair ordering; put blocks if the reader enqueues faster than it
			// drains.
			inQueue = new ArrayBlockingQueue<Integer>(IN_BUFFER_SIZE, true);
			// The reader starts only after both streams are open, because it reads from them at
			// once.
			reader = new ReaderThread();
			reader.start();
			socket.setKeepAlive(true);
			notifySocketListenersOnConnect();
		} catch (IOException e) {
			// On any I/O failure the half-open socket is closed before the exception is wrapped.
			try {
				socket.close();
			} catch (IOException ex) {}
			throw new ConnectionException(e.getMessage(), e);
		}
	}

	/**
	 * Terminates this connection
	 * @throws ConnectionException when we cannot close the connection
	 */
	public void disconnect() throws ConnectionException {
		// Synchronized because both the caller and the reader thread can trigger disconnect.
		synchronized (this) {
			if(!isConnected()) return;
			try {
				// The reader is flagged first so its loop ends after socket.close makes the
				// blocked read fail.
				reader.stopRunning();
				socket.close();
				socket=null;
				is.close();
				os.close();
			} catch (Exception e) {
				throw new ConnectionException(e.getMessage(), e);
			} finally {
				// Listeners are told about the disconnect even when closing throws.
				notifySocketListenersOnDisconnect();				
			}
		}
	}

	/**
	 * Returns connection status
	 * @return Returns <code>true</code> if we have a valid connection with the projector
	 */
	public boolean isConnected() {
		// Turns false once the socket is closed, which also ends the reader loop.
		return (socket!=null) && socket.isConnected() && !socket.isClosed();
	}
	
	/**
	 * Reads data from the input stream.
	 * @return data or <code>null</code> when the end of stream is reached
	 * @throws ConnectionException
	 */
	protected byte[] readData() throws ConnectionException {	
		if(!isConnected()) {
			throw new ConnectionException("Not connected");
		}
		try {
			byte buff[] = new byte[1024];
			// Blocks until at least one byte arrives; returns at most 1024 bytes per call.
			int cnt = is.read(buff);
			if (cnt==-1) {
				return null;
			}
			// Copies only the bytes read, so the array length equals the byte count.
			byte retBuff[] = new byte[cnt];
			System.arraycopy(buff,0,retBuff,0,cnt);
			return retBuff;
		} catch (IOException e) {
			throw new ConnectionException (e.getMessage(), e);
		}
	}

	public void addSocketListener (Barco_LCDDLP_Slave_Socket_Listener l) {
		socketlisteners.add(l);
	}

	public void removeSocketListener (Barco_LCDDLP_Slave_Socket_Listener l) {
		socketlisteners.remove(l);
	}

	/**
	 * Removes every socket listener.
	 */
	public void clearSocketExceededListeners () {
		socketlisteners.clear();
	}

	protected void notifySocketListenersOnConnect() {
		for(Barco_LCDDLP_Slave_Socket_Listener l : socketlisteners) {
			l.onConnect(this);
		}		
	}
	
	protected void notifySocketListenersOnDisconnect() {
		for(Barco_LCDDLP_Slave_Socket_Listener l : socketlisteners) {
			l.onDisconnect(this);
		}		
	}

	public void addReaderListener (Barco_LCDDLP_Slave_Reader_Listener l) {
		readerlisteners.add(l);
	}

	public void removeReaderListener (Barco_LCDDLP_Slave_Reader_Listener l) {
		readerlisteners.remove(l);
	}

	/**
	 * Removes every reader listener.
	 */
	public void clearReaderExceededListeners () {
		readerlisteners.clear();
	}

	protected void notifyReaderListenersOnResetWarpModuleStart(int reason) {
		for(Barco_LCDDLP_Slave_Reader_Listener l : readerlisteners) {
			l.ResetWarpModuleStart(reason);
		}		
	}
	
	protected void notifyReaderListenersOnResetWarpModuleFinished() {
		for(Barco_LCDDLP_Slave_Reader_Listener l : readerlisteners) {
			l.ResetWarpModuleFinished();
		}
	}
	
	/**
	 * The reader thread runs continuously, reading data from the input stream
	 * till the end of stream. Feedback is then processed.
	 */
	public class ReaderThread extends Thread {

		/**
		 * Not volatile; the reader also stops once isConnected turns false.
		 */
		private boolean stopRunning;
		/**
		 * The command being assembled; null between commands, so bytes before the first start
		 * marker are dropped.
		 */
		private Barco_LCDDLP_Command command = null;

		public ReaderThread() {
			super("Barco_LCDDLP_Slave_Socket_Connector_ReaderThread");
		}

		@Override
		public void run () {
			// Loops until stopped or the socket closes; on end of stream it disconnects, which
			// closes the socket.
			while (!stopRunning && isConnected()) {
				try {
					/*
					 * Read available bytes and copy them into an input list
					 */
					byte[] data = readData();
					/*
					 * readData can return null when the end of stream is reached (happens when server
					 * connection closes).
					 */
					if (data == null) {
						disconnect();
						break;
					}
					for (int i = 0; i < data.length; i++) {
						// Bytes keep their sign, so 0xFE arrives as -2.
						Integer j = (int) data[i]; 
						inQueue.put(j);
					}
					Integer inByte = null;
					/*
					 * Process all the available bytes, till the input list is empty.
					 */
					do {
						/*
						 * Take the next byte. This method does not wait if necessary for an
						 * element to become available. It returns null when the list is empty.
						 */
						inByte =  inQueue.poll();
						// A -2 byte always starts a new command, discarding any unfinished one.
						if (inByte != null) {
							// -2 marks the start of a new command
							if (inByte == -2) {
								command = new Barco_LCDDLP_Command();
								command.addByte(inByte);
							}
							else if (command != null) {
								command.addByte(inByte);
							} 
							/*
							 * If the command is completed, dispatch it to the corresponding listener.
							 */
							if (command != null && command.isCompleted()) {
								/*
								 * Convert the received command.
								 */
								command.convertForRX();
								// Start carries a reason read as an int from data offset 4; a
								// failed read leaves the reason at 0.
								if (command.isOfCommand(CMD_WARPING_GUI_MSG_RESET_WARP_BOARD_START)) {
									// decode the data from CMD_WARPING_GUI_MSG_RESET_WARP_BOARD_START
									int returnData[];
									boolean splitWasDone = command.splitCommand(CMD_WARPING_GUI_MSG_RESET_WARP_BOARD_START.length);
									returnData = command.getData();
									// Listeners are notified only when the command had data after
									// the header.
									if (splitWasDone && (returnData != null) ) {
										int resetWarpReason = 0;
										try {
											resetWarpReason = command.getDataAsInt(4, true);
										} catch (Exception e) {
										}
										notifyReaderListenersOnResetWarpModuleStart(resetWarpReason);
									}
								} else if (command.isOfCommand(CMD_WARPING_GUI_MSG_RESET_WARP_BOARD_FINISH)) {
									// decode the data from CMD_WARPING_GUI_MSG_RESET_WARP_BOARD_FINISH
									int returnData[];
									boolean splitWasDone = command.splitCommand(CMD_WARPING_GUI_MSG_RESET_WARP_BOARD_FINISH.length);
									returnData = command.getData();
									// Finish is notified only when the command has no data after
									// the header.
									if (!splitWasDone && (returnData == null)) {
										notifyReaderListenersOnResetWarpModuleFinished();
									}
								} 
								/*
								 * Go to next command.
								 */
								command=null;
							}
						}
					} while (inByte!=null);
				} catch (ConnectionException e) {
					// Any read failure or interrupt disconnects, and the close error is ignored.
					try {
						disconnect();
					} catch (ConnectionException ex) {
					}
				} catch (InterruptedException e) {
					try {
						disconnect();
					} catch (ConnectionException ex) {
					}
				}				
			}
		}

		public void stopRunning() {
			stopRunning = true;
		}
	}
}
