package part3;

import static org.junit.Assert.assertTrue;

import java.net.ConnectException;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

public class FreeMemServerTest{

  @Test
  public void answersEachClientInTurnWithTwoWholeLines() throws Exception
  {
    Thread server = new Thread(() -> {
      try { FreeMemServer.main(new String[0]); } catch (Exception e) { e.printStackTrace(); }
    });
    server.setDaemon(true);
    server.start();

    Pattern reply = Pattern.compile("Total memory = (\\d+)\\RFree memory = (\\d+)\\R");

    for (int client = 1; client <= 2; client++)
    {
      // A client that resets before its reply is flushed must not stop the server.
      Socket gone = connect();
      gone.setSoLinger(true, 0);
      gone.close();

      try (Socket aSocket = connect())
      {
        aSocket.setSoTimeout(5000);
        String text = new String(aSocket.getInputStream().readAllBytes());
        Matcher m = reply.matcher(text);
        assertTrue("client " + client + " got: " + text, m.matches());
        assertTrue(text, Long.parseLong(m.group(2)) <= Long.parseLong(m.group(1)));
      }
    }
  }

  // The server may not be listening yet, so the first connect is retried briefly.
  private static Socket connect() throws Exception
  {
    for (int tries = 1; ; tries++)
    {
      try { return new Socket("127.0.0.1", 4444); }
      catch (ConnectException e) { if (tries == 50) throw e; Thread.sleep(100); }
    }
  }
}
