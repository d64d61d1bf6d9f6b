package com.ralletor.plugin.projector.kangaroo.readwriter;

import com.ralletor.afw.log.Logger;

/**
 * Util class (e.g. splitting received data is used in ReadWriters)
 */
public class ReadWriterUtil {

    private static Logger logger = Logger.getInstanceFor(ReadWriterUtil.class);

    /**
     * Method that splits the response from the projector into the command and the value, by removing the sent
     * command from the start of the received data.
     * 
     * @param commandSend
     *            'CBNT'
     * @param dataReceived
     *            'CBNT1'
     * @return '1'
     */
    public static String splitResponse(String commandSend, String dataReceived) {
        // Both arguments must be non-null and non-empty, otherwise IllegalStateException is
        // thrown.
        if (commandSend != null && !commandSend.equals("")) {
            if (dataReceived != null && !dataReceived.equals("")) {
                // The prefix is cut by length alone without checking it matches; a reply shorter
                // than the command throws StringIndexOutOfBoundsException.
                String response = dataReceived.substring(commandSend.length(), dataReceived.length());
                // A reply that equals only the command, e.g. 'CBNT' for 'CBNT', has no value and
                // is rejected.
                if (response.length() == 0) {
                    throw new IllegalStateException("Value not found for " + commandSend);
                }
                return response;
            }
            else {
                throw new IllegalStateException("The data received should not be empty or null.");
            }
        }
        else {
            throw new IllegalStateException("Command should not be empty or null.");
        }
    }

    /**
     * Method that splits the response from the projector into the command and the value as an int. Use this one if
     * the result should be an int. A value of ':N' is read as 0 and a leading '+' is dropped.
     * 
     * @param commandSend
     *            'CBNT'
     * @param dataReceived
     *            'CBNT1'
     * @return value in int e.g. '1'
     */
    public static int splitResponseAsInt(String commandSend, String dataReceived) {

        if (commandSend != null && !commandSend.equals("")) {
            if (dataReceived != null && !dataReceived.equals("")) {
                String response = dataReceived.substring(commandSend.length(), dataReceived.length());
                int responseValue = 0;

                if (response.length() > 0) {
                    // ':N' maps to 0; a leading '+' is dropped, so 'CBNT+5' gives 5.
                    if (response.equals(":N")) {
                        response = "0";
                    }
                    else if (response.startsWith("+")) {
                        response = response.substring(1, response.length());
                    }

                    try {
                        // Unparsable text is logged and 0 is returned, so a bad reply cannot be
                        // told apart from a real 0.
                        responseValue = new Integer(response).intValue();
                    }
                    catch (NumberFormatException e) {
                        logger.error("Could not convert '" + response + "'", e);
                    }
                    return responseValue;
                }
                else {
                    throw new IllegalStateException("Value not found for " + commandSend);
                }
            }
            else {
                throw new IllegalStateException("The data received should not be empty or null.");
            }
        }
        else {
            throw new IllegalStateException("Command should not be empty or null.");
        }
    }

}
