/*
 * Tests the packet protocol of a separately launched Main by writing JSON packets to its standard
 * input and parsing JSON packets from its standard output. A file-backed HSQLDB database is
 * created once for the whole class in a shared temporary folder, and each test starts a new child
 * process against it. Each test first consumes the packet the process sends on its own, then sends
 * query packets built by query and checks the replies through readReply or read. After each test,
 * a packet with Cmd "4" is sent, so the process can close the database before it is killed.
 */
package Symantec.SymDiag.IpcClient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

// Drives Main in a child java process as the host does: one packet in, then its replies out.
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class IpcClientTest
{
    /**
     * Static, so the one database made in createDatabase is shared by every test and every child
     * process.
     */
    @TempDir
    static Path _Folder;
    private static String _Url;

    private Process _Process;
    private Writer _Input;
    private JsonReader _Output;

    @BeforeAll
    public static void createDatabase() throws Exception
    {
        // shutdown=true makes HSQLDB close the database when its last connection closes, which the
        // lock-file check in failingQueryRepliesWithExceptionAndGoesOn relies on.
        _Url = "jdbc:hsqldb:file:" + _Folder.resolve("db") + ";shutdown=true";
        try (Connection conn = DriverManager.getConnection(_Url, "SA", "");
             Statement stmt = conn.createStatement())
        {
            stmt.execute("CREATE TABLE SCANS (NAME VARCHAR(20), SEEN TIMESTAMP, HITS INTEGER)");
            stmt.execute("INSERT INTO SCANS VALUES ('alpha', TIMESTAMP '2026-01-02 03:04:05', 1)");
            // The NULL timestamp checks that an SQL null comes back as a JSON null rather than a
            // string.
            stmt.execute("INSERT INTO SCANS VALUES ('beta', NULL, 2)");
        }
    }

    @BeforeEach
    public void start() throws Exception
    {
        // Runs the same JVM and classpath as the test, so the child finds Main, Gson and the
        // HSQLDB driver.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        _Process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "Symantec.SymDiag.IpcClient.Main")
                .redirectError(ProcessBuilder.Redirect.INHERIT)
                .start();
        _Input = new OutputStreamWriter(_Process.getOutputStream(), StandardCharsets.UTF_8);
        _Output = new JsonReader(new InputStreamReader(_Process.getInputStream(), StandardCharsets.UTF_8));
        // Replies arrive as JSON objects back to back with nothing between them, and lenient mode
        // lets one reader take several top-level values from the stream.
        _Output.setLenient(true);
    }

    // Shuts down as the host does, so that no database is left open
    @AfterEach
    public void stop() throws Exception
    {
        if (_Process.isAlive())
        {
            // waitFor does not throw on timeout, and destroyForcibly below ends the process either
            // way.
            send("{\"Cmd\":\"4\"}");
            _Process.waitFor(10, TimeUnit.SECONDS);
        }
        _Process.destroyForcibly();
    }

    @Test
    public void startSendsStartedFirst() throws Exception
    {
        // The packet with Cmd "5" arrives before anything is written, which is why the other tests
        // discard one packet first.
        assertEquals("5", read().get("Cmd").getAsString());
    }

    @Test
    public void queryRepliesWithDataTable() throws Exception
    {
        read();
        send(query(7, "SELECT NAME, SEEN, HITS FROM SCANS ORDER BY NAME"));
        // The expected table shows a timestamp given six fractional digits and an integer column
        // reported as Unknown with its SQL type name in TypeUnknown.
        assertEquals(JsonParser.parseString("{\"Columns\":["
                + "{\"Name\":\"NAME\",\"Type\":\"String\"},"
                + "{\"Name\":\"SEEN\",\"Type\":\"DateTime\"},"
                + "{\"Name\":\"HITS\",\"Type\":\"Unknown\",\"TypeUnknown\":\"INTEGER\"}],\"Rows\":["
                + "{\"Columns\":[\"alpha\",\"2026-01-02 03:04:05.000000\",\"1\"]},"
                + "{\"Columns\":[\"beta\",null,\"2\"]}]}"),
                readReply("1", 7, "JdbcDataTable"));
    }

    @Test
    public void failingQueryRepliesWithExceptionAndGoesOn() throws Exception
    {
        read();
        send(query(8, "SELECT * FROM MISSING"));
        String exception = readReply("3", 8, "IpcClientJavaException")
                .getAsJsonObject().get("Exception").getAsString();
        assertTrue(exception.contains("MISSING"), exception);
        // The connection is closed: the database has shut down and let go of its lock file
        assertFalse(Files.exists(_Folder.resolve("db.lck")));

        send(query(9, "SELECT NAME FROM SCANS"));
        // A reply for session 9 shows the process still serves queries after a failure.
        assertEquals(9, read().get("SessionId").getAsInt());
    }

    @Test
    public void unknownCommandIsIgnored() throws Exception
    {
        read();
        send("{\"Cmd\":\"1\",\"SessionId\":10,\"Data\":\"{}\",\"DataType\":\"NoSuchCmd\"}");
        // If anything had been sent for session 10, readReply would see its header and fail, so
        // the reply for session 11 must come first.
        send(query(11, "SELECT NAME FROM SCANS"));
        readReply("1", 11, "JdbcDataTable");
    }

    @Test
    public void queriesSentTogetherEachGetWholeReply() throws Exception
    {
        read();
        // Braces in the SQL's strings, and replies long enough to be written in pieces
        String sql = "SELECT REPEAT('%s', 1000000) FROM SCANS WHERE NAME = 'alpha'";
        // Both packets go out in one write, and each reply is about a million characters long, so
        // a reader that splits packets by counting braces, or that expects one packet per read,
        // would get them wrong.
        send(query(12, String.format(sql, "{")) + query(13, String.format(sql, "}")));
        Map<Integer, String> values = new HashMap<Integer, String>();
        for (int i = 0; i < 2; i++)
        {
            JsonObject reply = read();
            values.put(reply.get("SessionId").getAsInt(), JsonParser.parseString(reply.get("Data").getAsString())
                    .getAsJsonObject().get("Rows").getAsJsonArray().get(0).getAsJsonObject()
                    .get("Columns").getAsJsonArray().get(0).getAsString());
        }
        // Comparing maps keyed by session accepts the two replies in either order.
        assertEquals(Map.of(12, "{".repeat(1000000), 13, "}".repeat(1000000)), values);
    }

    @Test
    public void shutdownEndsProcess() throws Exception
    {
        read();
        send("{\"Cmd\":\"4\"}");
        assertTrue(_Process.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, _Process.exitValue());
    }

    /**
     * Data holds the settings as a JSON string inside the packet, not as a nested object, so they
     * are encoded twice. The credentials match those used in createDatabase.
     */
    private String query(int sessionId, String sql)
    {
        JsonObject settings = new JsonObject();
        settings.addProperty("Driver", "org.hsqldb.jdbc.JDBCDriver");
        settings.addProperty("Url", _Url);
        settings.addProperty("Username", "SA");
        settings.addProperty("Password", "");
        settings.addProperty("Operation", "0");
        settings.addProperty("Sql", sql);
        JsonObject packet = new JsonObject();
        packet.addProperty("Cmd", "1");
        packet.addProperty("SessionId", sessionId);
        packet.addProperty("Data", settings.toString());
        packet.addProperty("DataType", "JbcCmd");
        return packet.toString();
    }

    private void send(String packet) throws Exception
    {
        _Input.write(packet);
        // Without flush the packet can stay in the writer's buffer, and the child would never see
        // it.
        _Input.flush();
    }

    // Reads a reply packet, checks its header and returns its Data parsed
    private JsonElement readReply(String cmd, int sessionId, String dataType)
    {
        JsonObject reply = read();
        assertEquals(cmd, reply.get("Cmd").getAsString());
        assertEquals(sessionId, reply.get("SessionId").getAsInt());
        assertEquals(dataType, reply.get("DataType").getAsString());
        return JsonParser.parseString(reply.get("Data").getAsString());
    }

    private JsonObject read()
    {
        // Blocks until a whole object has arrived; the class timeout is what ends a test whose
        // reply never comes.
        return JsonParser.parseReader(_Output).getAsJsonObject();
    }
}
