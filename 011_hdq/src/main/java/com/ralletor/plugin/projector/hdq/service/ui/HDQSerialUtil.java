package com.ralletor.plugin.projector.hdq.service.ui;

/**
 * Static check for strings that could be an HDQ serial number.
 */
public class HDQSerialUtil
{
    /**
     * Checks if a given string can be a HDQ serial.
     * 
     * @param data
     *            the data to check
     * @return <code>true</code> if the data can be a HDQ serial, <code>false</code> otherwise
     * @throws IllegalStateException
     *             if data == <code>null</code>
     */
    public synchronized static boolean isOKToUseAsHDQSerial(String data)
    {
        if (data == null)
        {
            throw new IllegalStateException("Should not be null.");
        }
        
        // reject data in which exactly nine neighbouring character pairs are equal
        int isSame = 0;
        // An empty string cannot be a HDQ serial.
        if (data.isEmpty())
        {
            return false;
        }
        char prevChar = data.charAt(0);
        for (int i = 1; i < data.length(); i++)
        {
            char currChar = data.charAt(i);
            if (prevChar == currChar)
            {
                isSame++;
            }
            prevChar = currChar;
        }

        // Only exactly nine equal neighbour pairs rejects the string. For example, "AAAAAAAAAA"
        // (ten identical characters) is rejected, while eleven identical characters give ten pairs
        // and pass this check.
        if (isSame == 9)
        {
            return false;
        }
        
        // Each character must be a hyphen, an ASCII digit, an upper-case letter or a lower-case
        // letter. Anything else, including spaces and non-ASCII characters, is rejected.
        for (int i = 0; i < data.length(); i++)
        {
            char c = data.charAt(i);
            if (c == '-')
            {
                continue;
            }
            if (c < '0' || (c >= ':' && c <= '@') || (c > 'Z' && c <= '`') || c > 'z')
            {
                return false;
            }
        }
        return true;
    }
}
