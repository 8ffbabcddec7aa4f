/*
 * Contract by which the dispatcher hands a command its session and payload.
 */
package Symantec.SymDiag.IpcClient;

public interface IIpcCmd 
{
    public void setSessionId(int sessionId);
    public void setData(String data);
}
