/*
 * Runs a server that reports this JVM's memory to each client that connects on port 4444, sending
 * two text lines and then closing the connection, serving clients one after another.
 */
package part3;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class FreeMemServer{

  public static void main(String[] args) throws Exception
  {

    System.out.println("FreeMemServer starting...");

    ServerSocket aServer = new ServerSocket(4444); // create a ServerSocket at port 4444

    Socket aSocket;
    BufferedWriter writer;

    // keep looping to accept clients one in a time

    while (true)
    {
	// Blocks here, so a second client waits until the current request is finished.
	aSocket = aServer.accept();  // wait for client's req, returns only when a client connect to this server

        System.out.println("Received a request");  

        // step 1: Get a writer to communicate with the client
        writer = new BufferedWriter(new OutputStreamWriter(aSocket.getOutputStream( ) ) );

        // step 2: read the memory figures before outputting the information to the client

        Runtime runtime = Runtime.getRuntime();

        // Figures are in bytes and are read fresh for each request.
        String aLine1 = "Total memory = " + runtime.totalMemory();
        String aLine2 = "Free memory = " + runtime.freeMemory();

        // step 3: write the lines to the client
        // step 4: close the writer and close socket

        try
        {
          writer.write(aLine1);
          writer.newLine( );
          writer.write(aLine2);
          writer.newLine( );
          // Closing flushes the buffer; without it nothing reaches the client.
          writer.close( );
        }
        catch (IOException e)
        {
          // The client left before the reply reached it; go on to the next client.
          System.out.println("Request failed: " + e.getMessage());
          aSocket.close();
          continue;
        }

        // The client sees end of stream here.
        aSocket.close();

        System.out.println("Request completed");

    }
  }
}
