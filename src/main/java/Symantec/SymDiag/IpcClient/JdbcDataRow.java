/*
 * One result row, holding each column value as a string, in column order.
 */
package Symantec.SymDiag.IpcClient;

import java.util.ArrayList;
import java.util.List;

public class JdbcDataRow 
{
    public List<String> Columns = new ArrayList<String>();
}
