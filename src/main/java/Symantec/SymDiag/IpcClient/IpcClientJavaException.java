/*
 * Wraps an exception's full printed stack trace as a string so Gson can serialize it into an
 * Exception packet.
 */
package Symantec.SymDiag.IpcClient;

import java.io.PrintWriter;
import java.io.StringWriter;

public class IpcClientJavaException 
{
    public String Exception;
    
    public IpcClientJavaException(Exception e)
    {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        Exception = writer.toString();
    }
}
