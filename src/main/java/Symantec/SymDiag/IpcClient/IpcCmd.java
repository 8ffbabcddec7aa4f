/*
 * Base class for commands dispatched by IpcCmds: the dispatcher sets the session id and raw JSON
 * data, then runs the subclass on its own thread. A subclass's run calls setCmd to parse the data
 * into Cmd, and replies through send, which serializes the payload to JSON and wraps it in a
 * packet tagged with the same session id.
 */
package Symantec.SymDiag.IpcClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public abstract class IpcCmd<T> implements IIpcCmd, Runnable
{
    private int _SessionId;
    private String _Data;
    protected T Cmd;
    
    abstract public void run();
        
    @Override
    public void setSessionId(int sessionId) 
    {
        _SessionId = sessionId;
    }

    @Override
    public void setData(String data) 
    {
        _Data = data.trim();
    }
    
    public void send(Object data, String dataType)
    {
        send(IpcPacket.CmdType.Command, data, dataType);
    }
    
    public void send(Exception ex)
    {
        send(IpcPacket.CmdType.Exception, new IpcClientJavaException(ex), 
                "IpcClientJavaException");
    }

    protected void setCmd(Class tClass)
    {
        Gson gson = new GsonBuilder().create();
        // Must follow setData; the unchecked cast relies on tClass matching T.
        Cmd = (T)gson.fromJson(_Data, tClass);
    }

    private void send(IpcPacket.CmdType cmdType, Object data, String dataType)
    {
        Gson gson = new GsonBuilder().create();
        send(cmdType, gson.toJson(data), dataType);
    }
        
    private void send(IpcPacket.CmdType cmd, String data, String dataType)
    {
        IpcPacket packet = new IpcPacket();
        packet.Cmd = cmd;
        packet.SessionId = _SessionId;
        packet.Data = data;
        packet.DataType = dataType;
        packet.send();
    }
}
