/*
 * Copies a JDBC result set into column descriptions and string rows, then sends the whole table as
 * one JdbcDataTable packet through the command.
 */
package Symantec.SymDiag.IpcClient;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class JdbcDataTable 
{
    public List<JdbcDataTableColumn> Columns = new ArrayList<JdbcDataTableColumn>();
    public List<JdbcDataRow> Rows = new ArrayList<JdbcDataRow>();

    public void send(JbcCmd jbcCmd, ResultSet resultSet) throws SQLException 
    {
        // A null result set still sends a reply, with empty column and row lists.
        if(resultSet == null)
        {
            send(jbcCmd);
            return;
        }
        
        ResultSetMetaData rsmd = resultSet.getMetaData();
        
        // JDBC columns are numbered from 1, so both loops run from 1 through the column count.
        for(int i = 1; i <= rsmd.getColumnCount(); i++)
        {
            Columns.add(new JdbcDataTableColumn(rsmd.getColumnName(i), rsmd.getColumnTypeName(i)));
        }
        
        while(resultSet.next())
        {
            JdbcDataRow row = new JdbcDataRow();            
            for(int i = 1; i <= rsmd.getColumnCount(); i++)
            {
                // Every value is read with getNString, whatever the column type.
                row.Columns.add(resultSet.getNString(i));
            }
            
            Rows.add(row);
        }

        send(jbcCmd);
    }

    private void send(JbcCmd jbcCmd)
    {
        jbcCmd.send(this, "JdbcDataTable");
    }
}
