/*
 * Dispatches a Command packet by looking up its DataType in a name table, creating the named class
 * by reflection, and running it on a new thread.
 */
package Symantec.SymDiag.IpcClient;

import java.util.HashMap;

public class IpcCmds 
{
    // Maps a packet's DataType to the command class that handles it
    private static HashMap<String,String> _IpcCmdMap = 
            new HashMap<String,String>() { {
                put("JbcCmd", "Symantec.SymDiag.IpcClient.JbcCmd");
            } };
            
    public static boolean run(IpcPacket ipcPacket) 
    {
        // An unknown DataType is ignored and reported as false.
        String className = _IpcCmdMap.get(ipcPacket.DataType);
        if(className == null)
        {
            return false;
        }
        
        try
        {
            Class c = Class.forName(className);
            Object obj = c.newInstance();
            ((IIpcCmd)obj).setSessionId(ipcPacket.SessionId);
            ((IIpcCmd)obj).setData(ipcPacket.Data.toString());
            // Each command gets its own thread, so the reader keeps consuming input while it runs.
            new Thread((Runnable)obj).start();
            return true;        
        }
        catch (Exception e)
        {
            return false;
        }
    }    
}
