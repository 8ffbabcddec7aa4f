/*
 * Reads standard input on its own thread and splits the character stream into JSON packets,
 * handing each one to IpcClient.ReceivedIpcCommand. Characters are accumulated one at a time, and
 * a packet ends at a closing brace where the counts of opening and closing braces outside strings
 * are equal. Stop clears the volatile flag that the loop polls.
 */
package Symantec.SymDiag.IpcClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;

public class IpcInput implements Runnable
{
    private IpcClient _IpcClient;
    private StringBuilder _StringBuilder;
    private volatile boolean isRunning = true;
    
    public IpcInput(IpcClient ipcClient)
    {
        _IpcClient = ipcClient;
    }
    
    @Override
    public void run() 
    {
        BufferedReader bufferRead = new BufferedReader(new InputStreamReader(System.in));
        _StringBuilder = new StringBuilder();
        
        while(isRunning)
        {   
            try
            {
                // Polling ready() keeps the loop out of a blocking read, so a Stop call is noticed
                // on the next pass.
                if(bufferRead.ready())
                {
                    char[] cbuf = new char[20];
                    int readCount = bufferRead.read(cbuf, 0, 20);
                    if(readCount != -1)
                    {
                        for(int i = 0; i < readCount; i++)
                        {
                            _StringBuilder.append(cbuf[i]);

                            // A packet is complete once its braces outside strings are balanced
                            if(cbuf[i] == '}' && CharCount('{') == CharCount('}'))
                            {
                                _IpcClient.ReceivedIpcCommand(_StringBuilder.toString());
                                // A fresh builder drops the delivered packet; any remaining
                                // characters in cbuf start the next one.
                                _StringBuilder = new StringBuilder();
                            }
                        }
                    }
                }
            }
            catch(InterruptedIOException ex)
            {
                // if an interrupt occurs to the I/O
                isRunning = false;
            }
            catch (Exception ex) { }
        }
    }
    
    public void Stop()
    {
        isRunning = false;
    }
    
    private int CharCount(char countChar)
    {
        int count = 0;
        boolean inString = false;
        for (int i = 0; i < _StringBuilder.length(); i++)
        { 
            char c = _StringBuilder.charAt(i);
            // A backslash inside a string skips the next character, so an escaped quote does not
            // end the string.
            if (inString && c == '\\')
            {
                // skip the escaped character
                i++;
            }
            else if (c == '"')
            {
                inString = !inString;
            }
            else if (!inString && c == countChar)
            {
                count++;
            }
        }
        
        return count;
    }
}
