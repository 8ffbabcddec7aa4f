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
                if(bufferRead.ready())
                {
                    char[] cbuf = new char[20];
                    int readCount = bufferRead.read(cbuf, 0, 20);
                    if(readCount != -1)
                    {
                        _StringBuilder.append(cbuf, 0, readCount);

                        // A packet is complete once its braces are balanced
                        int leftBrace = CharCount('{');
                        int rightBrace = CharCount('}');

                        if(leftBrace == rightBrace)
                        {
                            _IpcClient.ReceivedIpcCommand(_StringBuilder.toString());
                            _StringBuilder = new StringBuilder();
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
        for (int i = 0; i < _StringBuilder.length(); i++)
        { 
            if (_StringBuilder.charAt(i) == countChar)
            {
                count++;
            }
        }
        
        return count;
    }
}
