/*
 * Runs the client's main thread. It starts a reader thread on standard input, announces startup
 * with a Started packet, then waits until a Shutdown packet arrives. The reader thread calls
 * ReceivedIpcCommand for each complete JSON packet, which either clears the running flag or
 * dispatches a Command packet, then wakes the waiting thread.
 */
package Symantec.SymDiag.IpcClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class IpcClient
{
    private Object waitForInput = new Object();
    private IpcInput _IpcInput;
    private boolean isRunning = true;
    
    public void Run()
    {
        _IpcInput = new IpcInput(this);
        Thread t = new Thread(_IpcInput);
        t.start();
        sendStarted();
        
        synchronized(waitForInput)
        {
            while(isRunning)
            {
                try
                {
                    waitForInput.wait(30000);
                }
                catch(Exception ex) { }
            }
        }
        
        // The reader loop is stopped only after the wait loop has exited.
        _IpcInput.Stop();
    }
    
    public void ReceivedIpcCommand(String json)
    {
        try
        {
            Gson gson = new GsonBuilder().create();
            // Trimming removes whitespace, such as newlines, left before the packet's opening
            // brace.
            IpcPacket p = gson.fromJson(json.trim(), IpcPacket.class);
            if(p.Cmd == IpcPacket.CmdType.Shutdown)
            {
                isRunning = false;
            }
            else if(p.Cmd == IpcPacket.CmdType.Command)
            {
                // A Command packet starts its handler and returns at once.
                IpcCmds.run(p);
            }
            
            synchronized(waitForInput)
            {
                waitForInput.notify();
            }           
        }
        catch(Exception ex) { }
    }
    
    private void sendStarted()
    {
        IpcPacket packet = new IpcPacket();
        packet.Cmd = IpcPacket.CmdType.Started;
        packet.send();
    }
}
