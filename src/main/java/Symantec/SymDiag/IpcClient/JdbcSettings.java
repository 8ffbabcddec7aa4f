/*
 * Command payload for JbcCmd: driver class, connection details, the operation (sent on the wire as
 * "0" for Query) and its SQL.
 */
package Symantec.SymDiag.IpcClient;

import com.google.gson.annotations.SerializedName;

public class JdbcSettings 
{
    public static enum OperationType
    {
        @SerializedName("0")
        Query
    }
    
    public String Driver;
    public String Jar;
    public String Url;
    public String Username;
    public String Password;
    
    public OperationType Operation;
    public String Sql;
}
