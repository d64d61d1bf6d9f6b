package com.ralletor.toolset.core.comm;

import com.ralletor.afw.comm.CommunicationData;
import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.comm.Connector;
import com.ralletor.afw.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Connector speaking the binary LCD/DLP protocol (see {@link Barco_LCDDLP_Command} for the frame).
 * <p>
 * The device answers every command with ACK ({@link Barco_LCDDLP_Constants#CMD_ACK}) or NACK
 * ({@link Barco_LCDDLP_Constants#CMD_NACK}, optionally followed by a reason byte). A read command's
 * ACK is followed by the answer: the command bytes and parameters echoed, then the data.
 * <p>
 * The transport (socket or serial port) is given by the subclasses; they put every received byte
 * into {@link #inQueue}, from which the answers are assembled. Subclasses that speak a text
 * protocol read that queue themselves and send with {@link #sendCmd(Barco_LCDDLP_Command)}.
 */
public abstract class Abstract_Barco_LCDDLP_Connector extends Connector {

    /** Time out in milliseconds used when none is set. */
    public static final long DEFAULT_TIMEOUT = 3000L;

    /**
     * The input queue holds at most 65536 received bytes.
     */
    protected static final int IN_BUFFER_SIZE = 65536;

    /** Received bytes (as signed byte values) not yet taken by a reader. */
    protected ArrayBlockingQueue<Integer> inQueue = new ArrayBlockingQueue<Integer>(IN_BUFFER_SIZE, true);

    /** Set when the last command got no answer in time, cleared by the next answer. */
    protected boolean lastCommandTimedOut;

    private volatile long timeOut = DEFAULT_TIMEOUT;
    private final Object sendAndReadCmdSynchronizeObject = new Object();
    /**
     * A copy-on-write list, so listeners can be added or removed while a notification runs,
     * without a ConcurrentModificationException.
     */
    private final List<ReadWriteListener> readWriteListeners = new CopyOnWriteArrayList<ReadWriteListener>();
    private final Logger logger = Logger.getInstanceFor(getClass());

    /** Told after every command whether it went through or failed. */
    public interface ReadWriteListener {
        void readWriteDone(Abstract_Barco_LCDDLP_Connector connector, boolean error, int address, String errorMessage);
    }

    // ------------------------------------------------------------------ transport

    /** Writes the bytes to the device. */
    protected abstract void writeBytes(byte[] bytes) throws ConnectionException;

    /** Puts received bytes into the input queue; bytes that do not fit are dropped. */
    protected void dataReceived(byte[] bytes) {
        for (byte b : bytes) {
            // offer does not block, so the receiving thread never waits on a full queue. Each byte
            // that does not fit is lost and warned about on its own.
            if (!inQueue.offer((int) b)) {
                logger.warn(getID() + ": input buffer full, received byte dropped");
            }
        }
    }

    public Logger getLogger() {
        return logger;
    }

    /** @return the read time out in milliseconds (0: wait without end) */
    public long getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    /** @return the object to synchronize on to keep a command and its answer together */
    public Object getSendAndReadCmdSynchronizeObject() {
        return sendAndReadCmdSynchronizeObject;
    }

    public void addReadWriteListener(ReadWriteListener l) {
        readWriteListeners.add(l);
    }

    public void removeReadWriteListener(ReadWriteListener l) {
        readWriteListeners.remove(l);
    }

    /**
     * This is called on the thread that sent the command, while the send lock is still held.
     */
    protected void notifyReadWriteListeners(boolean error, int address, String errorMessage) {
        if (error) {
            logger.debug(getID() + ": command to address " + address + " failed: " + errorMessage);
        }
        for (ReadWriteListener l : readWriteListeners) {
            l.readWriteDone(this, error, address, errorMessage);
        }
    }

    @Override
    public void send(CommunicationData data) throws ConnectionException {
        // Raw bytes are written as given, with no framing and no connection check; only command
        // objects go through sendCmd.
        Object param = data.getParam();
        if (param instanceof Barco_LCDDLP_Command) {
            sendCmd((Barco_LCDDLP_Command) param);
        } else if (param instanceof byte[]) {
            writeBytes((byte[]) param);
        } else {
            throw new ConnectionException("Cannot send a " + (param == null ? "null" : param.getClass().getName()));
        }
    }

    /** Receives the next command; returns null if none arrives within the time out. */
    @Override
    public CommunicationData receive() throws ConnectionException {
        try {
            CommunicationData cd = new CommunicationData();
            // A timeout gives null, but any other connection error propagates.
            cd.setParam(readCmd(getTimeOut()));
            return cd;
        } catch (ReadTimeoutException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ commands

    /** Sends a command without waiting for anything. */
    public void sendCmd(Barco_LCDDLP_Command command) throws ConnectionException {
        // The connection is checked before the frame is built, so a closed connection fails fast.
        if (!isConnected()) {
            throw new ConnectionException("No connection");
        }
        byte[] bytes;
        try {
            // Any failure to build the frame becomes a ConnectionException that keeps the cause.
            bytes = command.toByteArray();
        } catch (Exception e) {
            throw new ConnectionException("Cannot build command: " + e.getMessage(), e);
        }
        writeBytes(bytes);
    }

    public Barco_LCDDLP_Command sendAndReadCmd(Barco_LCDDLP_Command command, boolean readAnswer)
            throws ConnectionException {
        return sendAndReadCmd(command, readAnswer, getTimeOut());
    }

    /**
     * Sends a command and reads the acknowledge and, if asked, the answer.
     * 
     * @param readAnswer true to read the answer that follows the ACK
     * @param timeout time out in milliseconds for each frame to read
     * @return the answer (the ACK when no answer is read); its whole payload is the command
     * @throws CommandNACKException if the device answers NACK
     * @throws ReadTimeoutException if nothing arrives in time
     */
    public Barco_LCDDLP_Command sendAndReadCmd(Barco_LCDDLP_Command command, boolean readAnswer, long timeout)
            throws ConnectionException {
        synchronized (getSendAndReadCmdSynchronizeObject()) {
            try {
                // The queue is cleared before sending, so bytes from an earlier late answer, or
                // unasked bytes, are not taken as this command's answer.
                inQueue.clear();
                sendCmd(command);
                Barco_LCDDLP_Command answer = readAnswer(command, timeout);
                // An ACK with exactly the ACK bytes carries no answer, so a second frame is read.
                // An ACK that already holds more is returned as the answer.
                if (readAnswer && answer.isOfCommand(Barco_LCDDLP_Constants.CMD_ACK)
                        && answer.getPayload().length == Barco_LCDDLP_Constants.CMD_ACK.length) {
                    // Each frame gets the full timeout, so a read can take up to twice the
                    // timeout: 6000 ms with the default 3000.
                    answer = readAnswer(command, timeout);
                }
                lastCommandTimedOut = false;
                notifyReadWriteListeners(false, command.getAddress(), null);
                return answer;
            } catch (ReadTimeoutException e) {
                // Only a timeout sets the flag. Other ConnectionExceptions leave it unchanged.
                lastCommandTimedOut = true;
                notifyReadWriteListeners(true, command.getAddress(), e.getMessage());
                throw e;
            } catch (ConnectionException e) {
                notifyReadWriteListeners(true, command.getAddress(), e.getMessage());
                throw e;
            }
        }
    }

    private Barco_LCDDLP_Command readAnswer(Barco_LCDDLP_Command request, long timeout) throws ConnectionException {
        Barco_LCDDLP_Command answer = readCmd(timeout);
        if (answer.isOfCommand(Barco_LCDDLP_Constants.CMD_NACK)) {
            int[] p = answer.getPayload();
            // A standby reason at payload index 2 gives the more specific CommandStandbyException.
            // Any other or missing reason gives a plain CommandNACKException.
            if (p.length > 2 && p[2] == Barco_LCDDLP_Constants.NACK_REASON_STANDBY) {
                throw new CommandStandbyException("Device in standby, command refused: " + request);
            }
            throw new CommandNACKException("NACK received for " + request);
        }
        return answer;
    }

    /**
     * Reads the next complete frame from the input queue.
     * 
     * @param timeout time out in milliseconds, 0 or less to wait without end
     */
    protected Barco_LCDDLP_Command readCmd(long timeout) throws ConnectionException {
        // A timeout of 0 or less waits until the connection drops. With 3000, the deadline is now
        // + 3000 ms.
        long end = timeout > 0 ? System.currentTimeMillis() + timeout : Long.MAX_VALUE;
        Barco_LCDDLP_Command command = null;
        try {
            while (true) {
                // The connection is checked on every pass, so a disconnect ends a read within 250
                // ms instead of waiting out the timeout.
                if (!isConnected()) {
                    throw new ConnectionException("No connection");
                }
                long wait = end - System.currentTimeMillis();
                if (wait <= 0) {
                    throw new ReadTimeoutException(getID() + ": no answer within " + timeout + " ms");
                }
                // The poll waits at most 250 ms, so the deadline and the connection are checked
                // again at least that often.
                Integer b = inQueue.poll(Math.min(wait, 250L), TimeUnit.MILLISECONDS);
                if (b == null) {
                    continue;
                }
                // A start byte always begins a new frame and drops any partly read one. Bytes
                // before the first start byte are skipped.
                if ((b & 0xFF) == Barco_LCDDLP_Constants.START_BYTE) {
                    command = new Barco_LCDDLP_Command();
                    command.addByte(b);
                } else if (command != null) {
                    command.addByte(b);
                    if (command.isCompleted()) {
                        // A checksum error fails the read at once, instead of waiting for another
                        // frame.
                        if (!command.convertForRX()) {
                            throw new ConnectionException("Checksum error in received command " + command);
                        }
                        return command;
                    }
                }
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored, so code up the stack still sees the interrupt.
            Thread.currentThread().interrupt();
            throw new ConnectionException("Interrupted while reading", e);
        }
    }

    // ------------------------------------------------------------------ reading data

    public int[] readData(int address, int[] cmd) throws ConnectionException {
        // The echo is the command alone, so the data start right after cmd.length bytes.
        return readData(address, cmd, null, cmd.length, getTimeOut());
    }

    /** @param offset number of answer bytes (echo) in front of the data */
    public int[] readData(int address, int[] cmd, int offset) throws ConnectionException {
        return readData(address, cmd, null, offset, getTimeOut());
    }

    public int[] readData(int address, int[] cmd, int[] params) throws ConnectionException {
        return readData(address, cmd, params, echoLength(cmd, params), getTimeOut());
    }

    public int[] readData(int address, int[] cmd, int[] params, int offset) throws ConnectionException {
        return readData(address, cmd, params, offset, getTimeOut());
    }

    public int[] readData(int address, int[] cmd, int[] params, long timeout) throws ConnectionException {
        return readData(address, cmd, params, echoLength(cmd, params), timeout);
    }

    /**
     * Sends a read command and returns the answer's data.
     * 
     * @param params parameters sent after the command, or null
     * @param offset number of answer bytes in front of the data (0: the whole answer)
     * @param timeout time out in milliseconds
     * @return the data bytes (unsigned), empty when the answer has none
     */
    public int[] readData(int address, int[] cmd, int[] params, int offset, long timeout)
            throws ConnectionException {
        Barco_LCDDLP_Command answer = sendAndReadCmd(new Barco_LCDDLP_Command(address, cmd, params), true, timeout);
        // With offset 0, the whole answer is returned as data.
        answer.splitCommand(offset);
        int[] data = answer.getData();
        // This never returns null: an answer without data gives an empty array.
        return data == null ? new int[0] : data;
    }

    /** @return the first data byte of the answer */
    public int readByte(int address, int[] cmd) throws ConnectionException {
        return readByte(address, cmd, cmd.length);
    }

    public int readByte(int address, int[] cmd, int offset) throws ConnectionException {
        int[] data = readData(address, cmd, offset);
        // An empty answer throws, rather than failing on data[0].
        if (data.length == 0) {
            throw new ConnectionException("No data in answer");
        }
        return data[0];
    }

    /** @return true if the first data byte is not 0 */
    public boolean readBoolean(int address, int[] cmd) throws ConnectionException {
        return readByte(address, cmd) != 0;
    }

    /** @return the data as text, trailing zero bytes removed */
    public String readString(int address, int[] cmd) throws ConnectionException {
        int[] data = readData(address, cmd);
        int len = data.length;
        // Only trailing zeros are cut, so [65, 66, 0, 0] gives "AB" and a zero in the middle is
        // kept. Each byte becomes the char of that code.
        while (len > 0 && data[len - 1] == 0) {
            len--;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append((char) data[i]);
        }
        return sb.toString();
    }

    /** @return the zero terminated string in the data */
    public String readCString(int address, int[] cmd) throws ConnectionException {
        return Barco_LCDDLP_Command.convertCString(readData(address, cmd));
    }

    public String readCString(int address, int[] cmd, int[] params) throws ConnectionException {
        return Barco_LCDDLP_Command.convertCString(readData(address, cmd, params));
    }

    public String readCString(int address, int[] cmd, int offset) throws ConnectionException {
        return Barco_LCDDLP_Command.convertCString(readData(address, cmd, offset));
    }

    /** @return all zero terminated strings in the data */
    public List<String> readCStrings(int address, int[] cmd, int[] params) throws ConnectionException {
        return readCStrings(address, cmd, params, echoLength(cmd, params));
    }

    /** Sends the text (zero terminated) as the parameter and reads the strings of the answer. */
    public List<String> readCStrings(int address, int[] cmd, String param) throws ConnectionException {
        // The parameter carries its zero terminator, so the echo length counts it too.
        return readCStrings(address, cmd, Barco_LCDDLP_Command.concat(chars(param), new int[] {0}));
    }

    public List<String> readCStrings(int address, int[] cmd, int[] params, int offset) throws ConnectionException {
        int[] data = readData(address, cmd, params, offset);
        List<String> strings = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int b : data) {
            // Each zero ends a string, so [65, 0, 0, 66] gives "A", "" and "B". The last string is
            // kept even without a terminator.
            if (b == 0) {
                strings.add(sb.toString());
                sb.setLength(0);
            } else {
                sb.append((char) b);
            }
        }
        if (sb.length() > 0) {
            strings.add(sb.toString());
        }
        return strings;
    }

    /** @return the string in the data that starts with its length byte */
    public String readPascalString(int address, int[] cmd) throws ConnectionException {
        return Barco_LCDDLP_Command.convertPString(readData(address, cmd));
    }

    /**
     * Reads the raw answer of a secured transfer: the request is sent behind
     * {@link Barco_LCDDLP_Constants#CMD_SECURED}, which the device echoes.
     * 
     * @return the answer frame without escapes: start byte, address, marker, echoed command, data,
     *         checksum, end byte; the data start at 4 + cmd.length
     */
    public int[] readDataSecured(int address, int[] cmd) throws ConnectionException {
        Barco_LCDDLP_Command answer = sendAndReadCmd(
                new Barco_LCDDLP_Command(address, Barco_LCDDLP_Constants.CMD_SECURED, cmd), true, getTimeOut());
        int[] payload = answer.getPayload();
        // Four more than the payload: start byte, address, checksum and end byte.
        int[] frame = new int[payload.length + 4];
        frame[0] = Barco_LCDDLP_Constants.START_BYTE;
        frame[1] = answer.getAddress();
        // The checksum is the address plus all payload bytes, keeping the low 8 bits. Address 1
        // with payload bytes summing to 300 gives 301 & 0xFF = 45.
        int sum = answer.getAddress();
        for (int i = 0; i < payload.length; i++) {
            frame[i + 2] = payload[i];
            sum += payload[i];
        }
        frame[frame.length - 2] = sum & 0xFF;
        frame[frame.length - 1] = Barco_LCDDLP_Constants.END_BYTE;
        return frame;
    }

    // ------------------------------------------------------------------ writing data

    public void writeData(int address, int[] cmd) throws ConnectionException {
        writeData(address, cmd, null, getTimeOut());
    }

    public void writeData(int address, int[] cmd, int[] data) throws ConnectionException {
        writeData(address, cmd, data, getTimeOut());
    }

    /** Sends a command with its data and waits for the acknowledge. */
    public void writeData(int address, int[] cmd, int[] data, long timeout) throws ConnectionException {
        // Only the acknowledge is awaited; no answer frame is read.
        sendAndReadCmd(new Barco_LCDDLP_Command(address, cmd, data), false, timeout);
    }

    /** Writes a secured transfer: the bytes behind {@link Barco_LCDDLP_Constants#CMD_SECURED}. */
    public void writeDataSecured(int address, int[] cmd) throws ConnectionException {
        writeData(address, Barco_LCDDLP_Constants.CMD_SECURED, cmd);
    }

    public void writeBoolean(int address, int[] cmd, boolean value) throws ConnectionException {
        // true is sent as 1 and false as 0, in one byte.
        writeData(address, cmd, new int[] {value ? 1 : 0});
    }

    /** Writes a zero terminated string. */
    public void writeCString(int address, int[] cmd, String value) throws ConnectionException {
        writeData(address, cmd, Barco_LCDDLP_Command.concat(chars(value), new int[] {0}));
    }

    /** Writes the strings one after the other, each zero terminated. */
    public void writeCStrings(int address, int[] cmd, List<String> values) throws ConnectionException {
        int[] data = new int[0];
        for (String s : values) {
            // Every string gets its own terminator, so an empty string still adds one zero byte.
            data = Barco_LCDDLP_Command.concat(data, Barco_LCDDLP_Command.concat(chars(s), new int[] {0}));
        }
        writeData(address, cmd, data);
    }

    /** Writes a string preceded by its length byte. */
    public void writePascalString(int address, int[] cmd, String value) throws ConnectionException {
        int[] c = chars(value);
        // The length byte is the char count taken modulo 256.
        writeData(address, cmd, Barco_LCDDLP_Command.concat(new int[] {c.length & 0xFF}, c));
    }

    // ------------------------------------------------------------------ settings by name

    public int readUnsignedInt(int address, String setting) throws ConnectionException {
        return readSettingValue(address, null, setting, null, true);
    }

    public int readUnsignedInt(int address, String setting, int[] params) throws ConnectionException {
        return readSettingValue(address, null, setting, params, true);
    }

    /** @param prefix bytes put in front of the setting's command (e.g. a layout window), or null */
    public int readUnsignedInt(int address, int[] prefix, String setting, int[] params) throws ConnectionException {
        return readSettingValue(address, prefix, setting, params, true);
    }

    /** @return the data of the answer to a read command as one unsigned number, most significant byte first */
    public int readUnsignedInt(int address, int[] cmd, int[] params) throws ConnectionException {
        int[] data = readData(address, cmd, params);
        if (data.length == 0) {
            throw new ConnectionException("No data in answer");
        }
        // At most the first 4 bytes are used, most significant first, so [1, 2] gives 258. Any
        // further bytes are ignored.
        return Barco_LCDDLP_Command.toInt(data, 0, Math.min(4, data.length), true);
    }

    public int readSignedInt(int address, String setting) throws ConnectionException {
        return readSettingValue(address, null, setting, null, false);
    }

    public void writeSettingValue(int address, String setting, int value) throws ConnectionException {
        writeSettingValue(address, null, setting, value);
    }

    /**
     * Writes a setting known to {@link Barco_LCDDLP_CommandMap}; the value is sent in the
     * setting's number of bytes (one when not given), most significant first.
     */
    public void writeSettingValue(int address, int[] prefix, String setting, int value) throws ConnectionException {
        int[] cmd = Barco_LCDDLP_CommandMap.getWriteCommand(setting);
        if (cmd == null) {
            throw new ConnectionException("No write command known for setting '" + setting + "'");
        }
        // A setting with no length given, or a length of 0, is sent in one byte.
        int len = Math.max(1, Barco_LCDDLP_CommandMap.getDataLength(setting));
        Barco_LCDDLP_Command command = new Barco_LCDDLP_Command(address, Barco_LCDDLP_Command.concat(prefix, cmd));
        command.addDataNumeric(value, len);
        // This uses the default timeout and waits for the acknowledge only.
        sendAndReadCmd(command, false);
    }

    private int readSettingValue(int address, int[] prefix, String setting, int[] params, boolean unsigned)
            throws ConnectionException {
        int[] cmd = Barco_LCDDLP_CommandMap.getReadCommand(setting);
        if (cmd == null) {
            throw new ConnectionException("No read command known for setting '" + setting + "'");
        }
        // the answer echoes the command without its prefix, as the readers of prefixed commands expect
        int[] data = readData(address, Barco_LCDDLP_Command.concat(prefix, cmd), params, echoLength(cmd, params));
        int len = Barco_LCDDLP_CommandMap.getDataLength(setting);
        if (len == 0) {
            // When the setting has no length, up to 4 of the received bytes are used.
            len = Math.min(4, data.length);
        }
        // An empty answer, or one shorter than the setting's length, is refused rather than read
        // past its end.
        if (len == 0 || data.length < len) {
            throw new ConnectionException("Invalid answer for setting '" + setting + "'");
        }
        return Barco_LCDDLP_Command.toInt(data, 0, len, unsigned);
    }

    // ------------------------------------------------------------------ device identity

    /** @return the type reported by the device at the given address */
    public String readProjectorType(int address) throws ConnectionException, ReadTimeoutException,
            CommandNACKException {
        return readCString(address, Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_TYPE_1);
    }

    /** @return the serial number reported by the device at the given address */
    public String readProjectorSerialNumber(int address, long timeout) throws ConnectionException,
            ReadTimeoutException, CommandNACKException {
        int[] cmd = Barco_LCDDLP_Constants.CMD_READ_PROJECTOR_SERIAL_NUMBER;
        // The echo is the command alone, and the data are a string led by its length byte.
        return Barco_LCDDLP_Command.convertPString(readData(address, cmd, null, cmd.length, timeout));
    }

    // ------------------------------------------------------------------ helpers

    private static int echoLength(int[] cmd, int[] params) {
        // Null params count as 0 bytes of echo.
        return cmd.length + (params == null ? 0 : params.length);
    }

    private static int[] chars(String s) {
        // A null text gives no bytes, so writeCString(null) sends only the terminator.
        int[] c = new int[s == null ? 0 : s.length()];
        for (int i = 0; i < c.length; i++) {
            // Each char is cut to its low 8 bits, so one char is always one byte.
            c[i] = s.charAt(i) & 0xFF;
        }
        return c;
    }
}
