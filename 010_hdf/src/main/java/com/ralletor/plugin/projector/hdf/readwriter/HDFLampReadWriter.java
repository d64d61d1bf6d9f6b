/*
 * Reads and writes lamp-house values over the projector connector that the data object supplies,
 * turning raw int-array responses into numbers and text. Each read sends a command array through
 * readDataSecured, skips the elements that come before the payload, and decodes either four
 * big-endian bytes as an int or a zero-terminated run of bytes as a text line. The per-set and
 * per-bank methods loop by overwriting element 2 of the caller's command array before each send,
 * so that array is shared state and ends up holding the last number sent. getULHType builds on the
 * string and value readers to classify the lamp house, and the inner ByteBuffer assembles
 * parameter bytes for writes.
 */
package com.ralletor.plugin.projector.hdf.readwriter;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.ptoolset.core.data.dao.AbstractProjectorDataObject;
import com.ralletor.ptoolset.core.readwriter.LampReadWriter;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.comm.Abstract_Barco_LCDDLP_Connector;
import com.ralletor.toolset.core.comm.Barco_LCDDLP_Constants;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ULH LampReadWriter
 *
 */
public class HDFLampReadWriter extends LampReadWriter {
    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> readLampHouseDataSecured01(AbstractProjectorDataObject projectorDAO)
            throws ApplyException {
        // Keys param0 to param2 are filled only by reads that succeed, so a failed read leaves its
        // key absent. A ConnectionException skips the remaining reads, but the map collected so
        // far is still returned.
        Map<String, String> data = new HashMap<String, String>();
        try {
            Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();

            int[] cmdToSend = Barco_LCDDLP_Constants.CMD_READ_LAMP_LRT;
            int[] allDataRetrieved;
            allDataRetrieved = connector.readDataSecured(projectorDAO.getAddress(), cmdToSend);
            // The four payload bytes start after four elements plus the command's own length. For
            // example, a five-element command puts them at indexes 9 through 12.
            int index = 4 + Barco_LCDDLP_Constants.CMD_READ_LAMP_LRT.length;
            // All three reads reuse this array, and each arraycopy overwrites all four slots, so
            // no value from an earlier read leaks into a later one.
            int[] strippedDataRetrieved = new int[4];
            int returnValue;

            if (allDataRetrieved != null && allDataRetrieved.length > 0) {
                System.arraycopy(allDataRetrieved, index, strippedDataRetrieved, 0, 4);
                ByteArrayInputStream bis = new ByteArrayInputStream(convertToByteArray(strippedDataRetrieved));
                DataInputStream dataAsStream = new DataInputStream(bis);
                try {
                    // readInt joins the four bytes most significant first. The next step divides
                    // by 3600 with integer division, which truncates, so 7199 seconds becomes 1
                    // hour.
                    returnValue = dataAsStream.readInt();
                    // seconds to hours
                    returnValue = returnValue / 60 / 60;
                    data.put("param0", "" + returnValue);
                } catch (IOException e) {
                    getLogger().error("Could not read data");
                }
            } else {
                getLogger().error("Could not read data !! Response is null or empty");
            }

            cmdToSend = Barco_LCDDLP_Constants.CMD_READ_LAMP_STR;
            allDataRetrieved = connector.readDataSecured(projectorDAO.getAddress(), cmdToSend);
            index = 4 + Barco_LCDDLP_Constants.CMD_READ_LAMP_STR.length;
            // Unlike the first read, a null or empty response here is skipped silently with no log
            // entry, and param1 is simply left out.
            if (allDataRetrieved != null && allDataRetrieved.length > 0) {
                System.arraycopy(allDataRetrieved, index, strippedDataRetrieved, 0, 4);
                ByteArrayInputStream bis = new ByteArrayInputStream(convertToByteArray(strippedDataRetrieved));
                DataInputStream dataAsStream = new DataInputStream(bis);
                try {
                    returnValue = dataAsStream.readInt();
                    data.put("param1", "" + returnValue);
                } catch (IOException e) {
                    getLogger().error("Could not read data");
                }
            }

            cmdToSend = Barco_LCDDLP_Constants.CMD_READ_LAMP_NOMINAL_POWER;
            allDataRetrieved = connector.readDataSecured(projectorDAO.getAddress(), cmdToSend);
            index = 4 + Barco_LCDDLP_Constants.CMD_READ_LAMP_NOMINAL_POWER.length;
            if (allDataRetrieved != null && allDataRetrieved.length > 0) {
                System.arraycopy(allDataRetrieved, index, strippedDataRetrieved, 0, 4);
                ByteArrayInputStream bis = new ByteArrayInputStream(convertToByteArray(strippedDataRetrieved));
                DataInputStream dataAsStream = new DataInputStream(bis);
                try {
                    returnValue = dataAsStream.readInt();
                    data.put("param2", "" + returnValue);
                } catch (IOException e) {
                    getLogger().error("Could not read data");
                }
            }
        } catch (ConnectionException e) {
            logErrorMsg("Failed to read data.", e);
        }
        return data;
    }

    /**
     * Keeps only the low eight bits of each int, so 255 and 0x1FF both become byte 0xFF (-1 when
     * read as signed). The output has the same length as the input.
     */
    private byte[] convertToByteArray(int[] arrayOfInts) {
        byte[] arrayOfBytes = new byte[arrayOfInts.length];
        for (int i = 0; i < arrayOfInts.length; i++) {
            arrayOfBytes[i] = (byte) (0xFF & arrayOfInts[i]);
        }
        return arrayOfBytes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> readLampHouseStringAllSets(AbstractProjectorDataObject projectorDAO, int[] cmdToSend)
            throws ApplyException {
        // Delegates with ten sets, so element 2 of the command is sent as 0 through 9 in turn.
        return readLampHouseStringAllSets(projectorDAO, cmdToSend, 10);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> readLampHouseStringAllSets(AbstractProjectorDataObject projectorDAO, int[] cmdToSend,
            int nbrOfSets) throws ApplyException {
        // The finally block adds readValue even after continue or a ConnectionException, so the
        // list keeps one entry per attempted set, in set order. A null response or a failed
        // connection leaves "" at that position.
        List<String> returnedData = new ArrayList<String>();
        for (int i = 0; i < nbrOfSets; i++) {
            String readValue = "";
            try {
                Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();
                int[] allDataRetrieved;
                // Mutates the caller's command array. Byte 2 is the set number.
                cmdToSend[2] = i;
                allDataRetrieved = connector.readDataSecured(projectorDAO.getAddress(), cmdToSend);
                // The text starts at cmdToSend.length + 1. For example, with a five-element
                // command the first character is read from index 6.
                int index = cmdToSend.length + 1;
                if (allDataRetrieved == null) {
                    getLogger().error("Could not read data !! Response is null");
                    continue;
                }
                // If no zero element is found, stopIndex stays equal to index, which yields empty
                // text rather than the rest of the response.
                int stopIndex = index;
                for (int j = index; j < allDataRetrieved.length; j++) {
                    if (allDataRetrieved[j] == 0) {
						stopIndex = j;
						break;
					}
                }
                // The length is zero when the terminator comes first or is missing. readLine on an
                // empty stream returns null, so such a set adds null to the list rather than "".
                int[] strippedDataRetrieved = new int[stopIndex - index];
                System.arraycopy(allDataRetrieved, index, strippedDataRetrieved, 0, stopIndex - index);

                ByteArrayInputStream bis = new ByteArrayInputStream(convertToByteArray(strippedDataRetrieved));
                // InputStreamReader decodes with the platform default charset, and readLine keeps
                // only the text before the first line break.
                BufferedReader reader = new BufferedReader( new InputStreamReader(bis));
                    try {
						readValue = reader.readLine();
					} catch (IOException e) {
                        getLogger().error("Could not read data");
                    }
            } catch (ConnectionException e) {
                logErrorMsg("Failed to read data.", e);
            } finally {
                returnedData.add(readValue);
            }
        }
        return returnedData;
    }

    /**
     * {@inheritDoc}. Loops through all banks and returns the string values. Bank numbers run from 0 to nbrOfSets - 1.
     */
    @Override
    public List<String> readLampHouseStringPerBank(AbstractProjectorDataObject projectorDAO, int[] cmdToSend,
            int nbrOfSets) throws ApplyException {
        List<String> returnedData = new ArrayList<String>();
        // Decodes each bank exactly as readLampHouseStringAllSets decodes a set, including the ""
        // and null results. The bank number is written into element 2 of the caller's array.
        for (int bankNbrToRead = 0; bankNbrToRead < nbrOfSets; bankNbrToRead++) {
            String readValue = "";
            try {
                Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();
                cmdToSend[2] = bankNbrToRead;
                int[] allDataRetrieved = connector.readDataSecured(projectorDAO.getAddress(), cmdToSend);
                int index = cmdToSend.length + 1;
                if (allDataRetrieved == null) {
                    getLogger().error("Could not read data !! Response is null");
                    continue;
                }
                int stopIndex = index;
                for (int j = index; j < allDataRetrieved.length; j++) {
                    if (allDataRetrieved[j] == 0) {
                    	stopIndex = j;
                        break;
                    }
                }
                int[] strippedDataRetrieved = new int[stopIndex - index];
                System.arraycopy(allDataRetrieved, index, strippedDataRetrieved, 0, stopIndex - index);

                ByteArrayInputStream bis = new ByteArrayInputStream(convertToByteArray(strippedDataRetrieved));
                BufferedReader reader = new BufferedReader( new InputStreamReader(bis));
                    try {
                        readValue = reader.readLine();
                    } catch (IOException e) {
                        getLogger().error("Could not read data");
                    }
            } catch (ConnectionException e) {
                logErrorMsg("Failed to read data.", e);
            } finally {
                returnedData.add(readValue);
            }
        }
        return returnedData;
    }

    @Override
    public List<Integer> readLampHouseValuesAllSets(AbstractProjectorDataObject projectorDAO, int[] cmdToSend)
            throws ApplyException {
        // Delegates with ten sets. getULHType relies on this count when it expects ten current
        // values.
        return readLampHouseValuesAllSets(projectorDAO, cmdToSend, 10);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Integer> readLampHouseValuesAllSets(AbstractProjectorDataObject projectorDAO, int[] cmdToSend,
            int nbrOfSets) throws ApplyException {
        // Each entry is the decoded int for that bank, or 0 when the response is null or too short
        // or the connection fails. Because of this, a real 0 cannot be told apart from a failed
        // read.
        List<Integer> returnedData = new ArrayList<Integer>();
        for (int iBankNbr = 0; iBankNbr < nbrOfSets; iBankNbr++) {
            int readValue = 0;
            try {
                Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();
                cmdToSend[2] = iBankNbr;
                getLogger().debug(">>>>>>>>>>>>> Reading banknbr " + iBankNbr);
                int[] allDataRetrieved = connector.readDataSecured(projectorDAO.getAddress(), cmdToSend);
                int index = cmdToSend.length + 1;
                // Four payload elements are needed from index onward. For example, a five-element
                // command requires a response of at least 10 elements before arraycopy runs.
                if (allDataRetrieved == null || allDataRetrieved.length < index + 4) {
                    getLogger().error("Could not read data !! Response is null or too short");
                    continue;
                }
                int[] strippedDataRetrieved = new int[4];
                System.arraycopy(allDataRetrieved, index, strippedDataRetrieved, 0, 4);
                ByteArrayInputStream bis = new ByteArrayInputStream(convertToByteArray(strippedDataRetrieved));
                DataInputStream dataAsStream = new DataInputStream(bis);
                try {
                    readValue = dataAsStream.readInt();
                } catch (IOException e) {
                    getLogger().error("Could not read data");
                }
                // Closing the in-memory streams releases nothing external. It runs after the read
                // whether or not readInt succeeded.
                try {
                    dataAsStream.close();
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (ConnectionException e) {
                logErrorMsg("Failed to read data.", e);
            } finally {
                returnedData.add(readValue);
            }
        }

        return returnedData;
    }

    @Override
    public void writeLampHouseDataSecured(AbstractProjectorDataObject projectorDAO, int[] cmdToSend) {
        getLogger().debug("writeLampHouseDataSecured");
        try {
            Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();
            connector.writeDataSecured(projectorDAO.getAddress(), cmdToSend);
        } catch (ConnectionException e) {
            logErrorMsg("Failed to write data.", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeLampHouseDataSecuredPerBank(AbstractProjectorDataObject projectorDAO, int[] cmdToSend,
            int totalBankNbrs) {
        getLogger().debug("writeLampHouseDataSecuredPerBank - writing to each set (" + totalBankNbrs + ")");
        try {
            Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();
            // The single try surrounds the whole loop, so one ConnectionException stops it and the
            // remaining banks are not written.
            for (int bankNbr = 0; bankNbr < totalBankNbrs; bankNbr++) {
                getLogger().debug("writing to bankNbr " + bankNbr);
                cmdToSend[2] = bankNbr;
                connector.writeDataSecured(projectorDAO.getAddress(), cmdToSend);
            }
        } catch (ConnectionException e) {
            logErrorMsg("Failed to write data.", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeLampHouseDataSecured(AbstractProjectorDataObject projectorDAO, int[] cmdToSend, int[] params) {
        getLogger().debug("writeLampHouseDataSecured");
        try {
            Abstract_Barco_LCDDLP_Connector connector = projectorDAO.getLCDDLPConnector();

            // Each parameter is sent as its own write. In that write, element 2 holds the
            // parameter's index and four parameter bytes follow the command.
            for (int paramIndex = 0; paramIndex < params.length; paramIndex++) {
                int parameter = params[paramIndex];
                int[] parameterBytesToSend = new int[4];
                ByteBuffer buf = new ByteBuffer();
                // big-endian split of the parameter into four bytes
                for (int byteIndex = 0; byteIndex < 4; byteIndex++) {
                    // The shift goes 24, 16, 8, 0. Because >> binds tighter than &, each byte is
                    // shifted and then masked: 0x01020304 yields 1, 2, 3, 4, and -1 yields 255
                    // four times because the mask drops the sign extension.
                    int shift = 8 * (4 - (byteIndex + 1));
                    int maskedByte = parameter >> shift & 0xFF;
                    buf.append(maskedByte);
                }

                cmdToSend[2] = paramIndex;
                parameterBytesToSend = buf.toIntArray();
                // The command is copied first and the parameter bytes are appended, so a
                // five-element command becomes nine elements. cmdToSend keeps its length, and only
                // its element 2 changes.
                int[] allBytesToSend = new int[cmdToSend.length + parameterBytesToSend.length];
                System.arraycopy(cmdToSend, 0, allBytesToSend, 0, cmdToSend.length);
                System.arraycopy(parameterBytesToSend, 0, allBytesToSend, cmdToSend.length, parameterBytesToSend.length);
                connector.writeDataSecured(projectorDAO.getAddress(), allBytesToSend);
            }
        } catch (ConnectionException e) {
            logErrorMsg("Failed to write data.", e);
        }
    }


    /**
     * Returns "3", "2" or "1" from the article number read in the first set, or keeps "-" when
     * that number matches neither value or the read throws ApplyException.
     */
    public String getULHType(AbstractProjectorDataObject projectorDAO) {
        
        String ulhType;
        // Article number
        ulhType = "-";
        int[] CMD_READ_ARTICLE_NBR = { 118, 24, 0, 118, -124 };
        try {
            List<String> dataA = this.readLampHouseStringAllSets(projectorDAO, CMD_READ_ARTICLE_NBR);
            // Only the first set's text is compared, ignoring case. A null entry fails both
            // comparisons because equalsIgnoreCase returns false for null, so it falls through to
            // the error log.
            if ("R9801372".equalsIgnoreCase(dataA.get(0))) {
                ulhType = "3";
            } else if ("R9854535".equalsIgnoreCase(dataA.get(0))) {
                // Max current
                int[] CMD_READ_LAMP_MAXIMUM_CURRENT = { 118, 24, 0, 118, -120 };
                List<Integer> data1 = this.readLampHouseValuesAllSets(projectorDAO, CMD_READ_LAMP_MAXIMUM_CURRENT);
                int assertValue = 150;
                // Type "2" needs all ten values to equal 150. A failed read contributes 0, so any
                // unreadable set makes the type "1".
                if (data1.size() == 10) {
                    // type 2 or 1
                    ulhType = "2";
                    for (int i = 0; i < 10; i++) {
                        // data1.get(i) is unboxed before the comparison, so this compares numeric
                        // values, not Integer identity.
                        if (data1.get(i) != assertValue) {
                            ulhType = "1";
                        }
                    }
                } else {
                    // unexpected number of values, type 1
                    ulhType = "1";
                }
            } else {
                getLogger().error("Could not determine ULH type.");
            }
        } catch (ApplyException e) {
            getLogger().error("Could not read out ULH data.");
        }

        return ulhType;
    }

    /**
     * A growable list of Integer values used to build byte sequences. append(int) stores the value
     * as given, appendByteArray(int[]) masks each value to 0 to 255, and append(byte) keeps the
     * sign, so stored entries can be negative.
     */
    class ByteBuffer {
        private ArrayList<Integer> list = new ArrayList<Integer>();

        public ByteBuffer() {
        }

        public ByteBuffer(byte[] arr) {
            this.appendByteArray(arr);
        }

        public ByteBuffer(int[] arr) {
            this.appendByteArray(arr);
        }

        /**
         * The index must already exist, because ArrayList.set throws IndexOutOfBoundsException
         * otherwise. This method cannot grow the list.
         */
        public void set(int ind, int val) {
            list.set(ind, val);
        }

        public void append(int val) {
            list.add(val);
        }

        public void append(byte val) {
            // Widening keeps the sign, so byte 0xFF is stored as -1, not 255.
            list.add((int) val);
        }

        public void appendByteArray(byte[] arr) {
            for (int i = 0; arr != null && i < arr.length; i++) {
                this.append(arr[i]);
            }
        }

        public void appendByteArray(int[] arr) {
            for (int i = 0; arr != null && i < arr.length; i++) {
                this.append(arr[i] & 0xff);
            }
        }

        public int getSize() {
            return list.size();
        }

        /**
         * The narrowing cast keeps the low eight bits of each entry, so 255 and -1 both become
         * 0xFF.
         */
        public byte[] toByteArray() {
            int size = this.getSize();
            byte[] arr = new byte[size];
            for (int i = 0; i < size; i++) {
                arr[i] = (byte) list.get(i).intValue();
            }
            return arr;
        }

        public char[] toCharArray() {
            int size = this.getSize();
            char[] arr = new char[size];
            for (int i = 0; i < size; i++) {
                arr[i] = (char) list.get(i).intValue();
            }
            return arr;
        }

        public int[] toIntArray() {
            int size = this.getSize();
            int[] arr = new int[size];
            for (int i = 0; i < size; i++) {
                arr[i] = list.get(i).intValue();
            }
            return arr;
        }

        public void reset() {
            list.clear();
        }

        /**
         * Sums unsigned byte values from index from up to but not including size, so size acts as
         * an end index, not a count. For example, from 2 and size 5 sums indexes 2, 3 and 4, and a
         * total of 0x10005 is masked to 5.
         */
        public int calcCheckSumWord(int from, int size) {
            byte[] arr = this.toByteArray();
            int checksum = 0;
            if (arr != null) {
                for (int i = from; i < size; i++) {
                    checksum += arr[i] & 0xff;
                }
            }
            checksum &= 0xFFFF;
            return checksum;
        }

        public int calcCheckSumWord() { // checksum over the whole buffer
            // An empty buffer returns 0 without calling the ranged version.
            if (this.getSize() > 0) {
                return this.calcCheckSumWord(0, this.getSize());
            }
            return 0;
        }

        /**
         * An index at or past the size returns 0 instead of throwing. A negative index still
         * reaches ArrayList.get, which throws.
         */
        public byte getByteValue(int ind) {
            byte byValue = 0;
            if (ind < this.getSize()) {
                byValue = (byte) list.get(ind).intValue();
            }
            return byValue;
        }

        @Override
        public String toString() {
            return this.toString(0, 0);
        }

        public String toString(int offset, int len) {
            String result = "";
            int arr[] = this.toIntArray();
            if (arr != null) {
                // len also acts as an end index, and zero or less means the whole buffer. Each
                // value is printed as unpadded lowercase hex followed by a space, so 5 and 255
                // give "5 ff ".
                for (int i = offset; i < (len > 0 ? len : arr.length); i++) {
                    result += Integer.toHexString(arr[i] & 0xff) + " ";
                }
            }
            return result;
        }
    }

}
