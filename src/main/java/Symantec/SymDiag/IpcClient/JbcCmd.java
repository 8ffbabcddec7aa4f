/*
 * Parses its data as JdbcSettings and, for a Query operation, runs the SQL and sends back the
 * result.
 */
package Symantec.SymDiag.IpcClient;

public class JbcCmd extends IpcCmd<JdbcSettings>
{
    @Override
    public void run() 
    {
        setCmd(JdbcSettings.class);
        switch(Cmd.Operation)
        {
            case Query:
                new JdbcQuery(this).execute();
                break;
        }
    }
    
}
