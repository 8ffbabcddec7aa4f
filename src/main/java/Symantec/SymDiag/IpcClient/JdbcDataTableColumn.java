/*
 * Describes one result column by its name and a small type enum mapped from the driver's type
 * name.
 */
package Symantec.SymDiag.IpcClient;

import java.util.HashMap;

public class JdbcDataTableColumn 
{
    public static enum DataType
    {
        Unknown,
        DateTime,
        Decimal,
        Int,
        Single,
        String        
    }
    
    public String Name;
    public DataType Type;
    public String TypeUnknown;
    
    public JdbcDataTableColumn(String name, String columnTypeName)
    {
        Name = name;
        convert(columnTypeName);
    }
    
    /**
     * Only the three listed type names map, and the lookup is case-sensitive.
     */
    private static final HashMap<String,DataType> Map = createMap();
    
    private void convert(String columnTypeName)
    {
        if(Map.containsKey(columnTypeName))
        {
            Type = Map.get(columnTypeName);
            return;
        }
        
        Type = DataType.Unknown;
        // An unmapped name, such as INTEGER, gets Unknown as its type and keeps the raw name in
        // TypeUnknown.
        TypeUnknown = columnTypeName;
    }
    
    private static HashMap<String,DataType> createMap()
    {
        HashMap<String,DataType> r = new HashMap<String,DataType>();
        r.put("VARCHAR", DataType.String);
        r.put("VARCHAR2", DataType.String);
        r.put("TIMESTAMP", DataType.DateTime);
        return r;
    }
}
