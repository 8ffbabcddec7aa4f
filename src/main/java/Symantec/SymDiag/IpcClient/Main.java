/*
 * Entry point that runs the client until a Shutdown packet arrives.
 */
package Symantec.SymDiag.IpcClient;

public class Main 
{
    public static void main(String[] args) 
    {
        (new IpcClient()).Run();
    }
}
