/*
 * Runs one SQL query from the command's settings: it loads the driver class by name, opens a
 * connection, executes the statement and hands the result to JdbcDataTable for sending.
 */
package Symantec.SymDiag.IpcClient;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class JdbcQuery 
{
    private JbcCmd _JbcCmd;
    
    public JdbcQuery(JbcCmd jbcCmd)
    {
        _JbcCmd = jbcCmd;
    }
    
    public void execute()
    {
        // Try-with-resources closes the connection after the reply is sent; any failure from the
        // driver, connection or query is sent back as an Exception packet.
        try(Connection conn = createConnection())
        {
            query(conn);
        }
        catch(Exception ex)
        {
            _JbcCmd.send(ex);
        }
    }
    
    private Connection createConnection() throws ClassNotFoundException, SQLException
    {
        // Loading the class by name lets older drivers register with DriverManager.
        Class.forName(_JbcCmd.Cmd.Driver); 
        return DriverManager.getConnection(_JbcCmd.Cmd.Url, _JbcCmd.Cmd.Username, 
                _JbcCmd.Cmd.Password);
    }
    
    private void query(Connection conn) throws SQLException 
    {
        Statement stmt = null;
        try
        {
            stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(_JbcCmd.Cmd.Sql);
            new JdbcDataTable().send(_JbcCmd, rs);
        }
        finally 
        {
            // Closing the statement also closes its result set.
            if(stmt != null)
            {
                try { stmt.close(); } catch (SQLException e) { }
            }
        }
    }
}
