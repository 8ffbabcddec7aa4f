/*
 * Plain data holder for SQL text with user credentials.
 */
package Symantec.SymDiag.IpcClient;

public class JdbcSql 
{
    public static enum CmdType
    {
        ExecuteRows
    }
    
    public CmdType Cmd;
    public String Sql;
    public String User;
    public String Password;
}
