/*
 * Runs a minimal read-only TFTP responder on the standard TFTP port, using the Apache Commons Net
 * TFTP socket wrapper. The constructor opens the socket, sets the receive timeout and then blocks
 * in startListening, so it returns or throws only when listening ends. For each read request, the
 * filename is pulled from the raw packet bytes and mapped to a fixed local path. That file is read
 * fully into memory and sent to the requester's address and port in data blocks, with one reply
 * awaited after each block. Every method shares the single socket held in server, so all sends and
 * receives run one after another on the calling thread.
 */
package com.ralletor.ptoolset.service.ui.advanced.util;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.test.FrameworkEnabler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;

import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPDataPacket;
import org.apache.commons.net.tftp.TFTPErrorPacket;
import org.apache.commons.net.tftp.TFTPPacket;

public class TFTPServer {

  private Logger logger = Logger.getInstanceFor(this);

  /**
   * Each REQUESTED_FILE_* name is matched exactly against the client's request in
   * handleReadRequested and replaced by the paired FILENAME_* local path, so a request for
   * test01.txt reads the file at FILENAME_TEST01.
   */
  private static final String REQUESTED_FILE_TEST01 = "test01.txt";
  private static final String REQUESTED_FILE_TEST02 = "test02.txt";
  private static final String REQUESTED_FILE_TEST03 = "test03.txt";
  private static final String FILENAME_TEST01 = "d:\\test01.txt";
  private static final String FILENAME_TEST02 = "d:\\test02.txt";
  private static final String FILENAME_TEST03 = "d:\\test03.txt";

  /**
   * Full request paths a client may send; handleReadRequested also accepts the bare name uImage
   * and maps it to the same local file as REQUESTED_FILE_UIMAGE.
   */
  private static final String REQUESTED_FILE_FSIMG = "/tftpboot/FLM/fsimg";
  private static final String REQUESTED_FILE_SCRIPT_IMG = "/tftpboot/FLM/script.img";
  private static final String REQUESTED_FILE_UIMAGE = "/tftpboot/FLM/uImage";

  private static final String FILENAME_FSIMG = "d:\\data\\flm\\fsimg";
  private static final String FILENAME_SCRIPT = "d:\\data\\flm\\script.img";
  private static final String FILENAME_UIMAGE = "d:\\data\\flm\\uImage";

  private TFTP server;
  /**
   * Receive timeout in milliseconds (150 seconds), covering both the wait for a new request and
   * each wait for a reply during a transfer; a receive that times out throws.
   */
  private final int SERVER_TIME_OUT = 150000;

  public TFTPServer() throws Exception {
    logger.debug("Starting TFTP server");
    server = new TFTP();
    server.open(TFTP.DEFAULT_PORT);
    server.setSoTimeout(SERVER_TIME_OUT);
    // Nothing after this point runs until listening ends, and a timeout or I/O error while waiting
    // for a request propagates out of the constructor.
    startListening();
  }

  /**
   * Each served read request calls this method again, adding one stack frame per request until a
   * write request or another packet type ends the chain.
   */
  private void startListening() throws Exception {
    logger.debug("Waiting for a new request... (send PUT request to stop server, times-out after '"+SERVER_TIME_OUT+"' milliseconds)");
    TFTPPacket packet = server.receive();
    logger.debug("packet: "+packet.toString());

    // Packets that are neither read nor write requests fall through both branches, so the method
    // returns without receiving again and without closing the socket.
    if(packet.getType() == TFTPPacket.READ_REQUEST){
      logger.debug("Read request");
      handleReadRequested(packet);
      startListening();
    }else if(packet.getType() == TFTPPacket.WRITE_REQUEST){
      logger.debug("Write request : not supported");
      stopServer();
    }
  }

  /**
   * Names are compared case-sensitively with equals, and the first match picks the local path; an
   * unknown name logs and re-enters startListening from inside this call.
   */
  private void handleReadRequested(TFTPPacket packet) throws Exception{
    String requestedFile = getRequestedFileName(packet);
    logger.debug("Requested fileName: '"+requestedFile+"'");
    String fileName = null;
    if(requestedFile.equals(REQUESTED_FILE_TEST01)){
      fileName = FILENAME_TEST01;
    }else if(requestedFile.equals(REQUESTED_FILE_TEST02)){
      fileName = FILENAME_TEST02;
    }else if(requestedFile.equals(REQUESTED_FILE_TEST03)){
      fileName = FILENAME_TEST03;
    }else if(requestedFile.equals(REQUESTED_FILE_FSIMG)){
      fileName = FILENAME_FSIMG;
    }else if(requestedFile.equals(REQUESTED_FILE_SCRIPT_IMG)){
      fileName = FILENAME_SCRIPT;
    }else if(requestedFile.equals(REQUESTED_FILE_UIMAGE)){
      fileName = FILENAME_UIMAGE;
    }else if(requestedFile.equals("uImage")){
        fileName = FILENAME_UIMAGE;
    }else{
      logger.debug("Sending the file '"+requestedFile+"' is not supported");
      // fileName is still null on this path, so once the nested listening returns, the send below
      // is skipped.
      startListening();
    }

    if(fileName != null){
      logger.debug("Sending '"+ fileName +"'");
      File fileToSend = new File(fileName);
      // A missing path or a non-file is only logged here; the read below then throws an
      // IOException, whose stack trace is printed, and the request gets no data.
      if (!fileToSend.exists()) {
        logger.error("The file '"+ fileName +"' does not exist.");
      }
      if (!fileToSend.isFile()) {
        logger.error("The '"+ fileName +"' is not a file.");
      }
      try{
        byte[] dataToSend = getBytesFromFile(fileToSend);
        // The data goes to the source address and port of the request packet.
        sendFile(packet.getAddress(), packet.getPort(), dataToSend);
      }catch(IOException e){
        e.printStackTrace();
      }
    }
  }

  private void stopServer(){
    logger.debug("Stopping server");
    server.close();
  }

  /**
   * Parses a request laid out as a 2-byte opcode followed by a zero-terminated name, scanning from
   * index 2. counter ends one past the name length, so it is decremented before the copy. For the
   * opcode bytes followed by "uImage" and then 0, counter reaches 7 and 6 bytes are copied. The
   * bytes are decoded with the platform default charset.
   */
  private String getRequestedFileName(TFTPPacket packet){
    String fileName = null;
    byte[] data = packet.newDatagram().getData();
    byte segment;
    int segmentCounter = 2;
    int counter = 0;
    do{
      counter++;
      segment = data[segmentCounter++];
    }while(segment!=0);
    counter--;
    byte[] fileNameData = new byte[counter];
    System.arraycopy(data, 2, fileNameData, 0, counter);
    fileName = new String(fileNameData);
    return fileName;
  }

  private byte[] getBytesFromFile(File file) throws IOException {
    InputStream is = new FileInputStream(file);

    // Get the size of the file
    long length = file.length();

    // You cannot create an array using a long type.
    // It needs to be an int type.
    // Before converting to an int type, check
    // to ensure that file is not larger than Integer.MAX_VALUE.
    if (length > Integer.MAX_VALUE) {
      logger.error("The file is too large");
    }

    // Create the byte array to hold the data
    byte[] bytes = new byte[(int)length];

    // Read in the bytes
    int offset = 0;
    int numRead = 0;
    // offset is tested first, so read is not called once the array is full; read returning -1 at
    // end of stream also stops the loop.
    while (offset < bytes.length
        && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
      offset += numRead;
    }

    // Ensure all the bytes have been read in
    if (offset < bytes.length) {
      throw new IOException("Could not completely read file "+file.getName());
    }

    // Close the input stream and return bytes
    is.close();
    return bytes;
  }

  /**
   * Sends the data in blocks of MAX_DATA_LENGTH, with block numbers starting at 1, and waits for
   * one packet after each block. The ACK's block number is never checked and nothing is
   * retransmitted. If the length is an exact multiple of the block size (including 0), an empty
   * final block is sent.
   */
  private void sendFile(InetAddress addr, int port, byte[] dataToSend) {
    try {
      int packetCounter = 0;
      int bytesSent = 0;
      int blockNum = 1;
      // The second condition adds one empty block when the length is a whole number of blocks.
      // With 512-byte blocks and 1024 bytes, blocks of 512, 512 and 0 are sent; after the third,
      // packetCounter*512 is 1536, so the loop stops. With 1000 bytes, only 512 and 488 are sent.
      while (bytesSent < dataToSend.length || dataToSend.length == packetCounter * TFTPDataPacket.MAX_DATA_LENGTH) {

        int toSend = TFTPDataPacket.MAX_DATA_LENGTH;
        // A final partial block is cut to the remaining bytes; once all bytes are sent, this gives
        // 0, which produces the empty closing block.
        if(bytesSent+TFTPDataPacket.MAX_DATA_LENGTH > dataToSend.length){
          toSend = dataToSend.length - bytesSent;
        }else if(bytesSent+TFTPDataPacket.MAX_DATA_LENGTH == dataToSend.length  ){
          logger.debug("aaaaaaaaaaaaaaaaaaaaaaaaaiii !!! ");
        }
        TFTPDataPacket dataPacket = new TFTPDataPacket(addr, port, blockNum, dataToSend, bytesSent, toSend);
        server.send(dataPacket);
        packetCounter++;
        System.out.print("*");
        blockNum ++;
        bytesSent += toSend;
        // Pauses 5 ms after each send, before waiting for the reply.
        doSleep(5);

        // Blocks for up to the socket timeout; a timeout throws into the catch below, which logs
        // it and ends the transfer.
        TFTPPacket pack = server.receive();

        // Any non-ACK reply, such as a client error packet, ends the transfer with nothing sent
        // back.
        if(pack.getType() != TFTPPacket.ACKNOWLEDGEMENT && pack.getType() != TFTPPacket.ACKNOWLEDGEMENT){
          logger.error("xx NOT AN ACK xxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
          return;
        }
      }
      logger.debug("File sent successfully, wrote "+packetCounter+" packets");
    } catch (Exception e) {
      logger.error("Exception in sending file: ", e);
    }
  }

  /**
   * An interrupt is logged and not rethrown, so the pause just ends early.
   */
  private void doSleep(int sleep){
    try {
      Thread.sleep(sleep);
    } catch (InterruptedException e) {
      logger.error("Error while sleeping.",e);
    }
  }

  /**
   * The ERROR case casts to TFTPErrorPacket to log its message; types without a case log only the
   * opening debug line.
   */
  private void printPacketError(TFTPPacket pack, String msg){
    logger.debug("Unexpected packet received in "+msg+": ");
    switch(pack.getType()){
      case TFTPPacket.READ_REQUEST:
        logger.error("Read Request packet received");
        break;
      case TFTPPacket.WRITE_REQUEST:
        logger.error("Write Request received");
        break;
      case TFTPPacket.DATA:
        logger.error("Data packet received");
        break;
      case TFTPPacket.ACKNOWLEDGEMENT:
        logger.error("ACK packet received");
        break;
      case TFTPPacket.ERROR:
        TFTPErrorPacket ePack = (TFTPErrorPacket)pack;
        logger.error("Error packet received: " + ePack.getMessage());
        break;
    }
  }

  /**
   * Enables the framework first, then constructs the server, which runs the whole serving loop
   * inside its constructor; any exception, including a timeout, is printed.
   */
  public static void main(String[] args) {
    try {
      FrameworkEnabler.enableFramework();
      new TFTPServer();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
