/*
 * Wire format shared by both directions. Gson writes the command type as the numeric string from
 * its SerializedName, along with the session id, a JSON payload string and a tag naming the
 * payload's type. send writes each packet to standard output with no separator between packets.
 */
package Symantec.SymDiag.IpcClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;

public class IpcPacket 
{
    public static enum CmdType
    {        
        // Empty command
        @SerializedName("0")
        Nop,
        
        // Command
        @SerializedName("1")
        Command,
        
        // Cancel current command
        @SerializedName("2")
        Cancel,
        
        // Java exception
        @SerializedName("3")
        Exception,
        
        // Terminate java, sent to this application
        @SerializedName("4")
        Shutdown,
        
        // Sent from this application when it has started
        @SerializedName("5")
        Started
    }
    
    public CmdType Cmd;
    public int SessionId;
    public String Data;
    public String DataType;
    
    public void send()
    {
        try
        {
            Gson gson = new GsonBuilder().create();
            String json = gson.toJson(this);
            
            // Locking on the class keeps packets written by concurrent command threads from
            // interleaving on standard output.
            synchronized(IpcPacket.class)
            {
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(System.out));
                writer.write(json);
                writer.flush();
            }
        }
        catch(Exception ex) { }
    }
}
