package stubs.printer;

import com.epson.lwprint.sdk.LWPrintProductInformation;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.TreeSet;

/**
 * Stand-in for the label printer (a device): a TCP server on the loopback address playing the
 * printer's data port. It answers the 32-byte control packets that AccessManagerPort9100 sends
 * (built by the native stand-in, stubs/c/lwprint.c) with replies of the sizes the SDK reads. The
 * status it reports holds the TW code (the tape width) and no error.
 */
public final class PrinterStandIn implements Closeable {

    public final String model;
    /** TW code in the status: the tape width index. */
    public volatile int tapeWidth = 4;

    private final ServerSocket server;
    private final int statusLength;

    private PrinterStandIn(int port, String model) throws IOException {
        this.model = model;
        this.statusLength = new LWPrintProductInformation().getStatusLengthForModel(model);
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts a printer of the given model (a "usbmdl" name) on port, 0 for an ephemeral one. */
    public static PrinterStandIn start(int port, String model) throws IOException {
        PrinterStandIn printer = new PrinterStandIn(port, model);
        new Thread(printer::accept, "PrinterStandIn").start();
        return printer;
    }

    /** The first model, by name, with a 20-byte status. */
    public static String defaultModel() {
        LWPrintProductInformation information = new LWPrintProductInformation();
        for (String name : new TreeSet<>(information.getSupportModels().keySet())) {
            if (information.getStatusLengthForModel(name) == 20) {
                return name;
            }
        }
        return null;
    }

    /** Usage: PrinterStandIn [port [model]] */
    public static void main(String[] args) throws IOException {
        PrinterStandIn printer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? args[1] : defaultModel());
        System.out.println("printer stand-in (" + printer.model + ") on 127.0.0.1:" + printer.port());
    }

    public int port() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = server.accept();
                Thread thread = new Thread(() -> serve(socket), "PrinterStandIn connection");
                thread.setDaemon(true);
                thread.start();
            }
        } catch (IOException closed) {
            // server closed
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                if (b == 1) {
                    byte[] request = new byte[32];
                    request[0] = 1;
                    in.readFully(request, 1, 31);
                    int command = (request[2] & 0xFF) << 8 | request[3] & 0xFF;
                    byte[] reply = Arrays.copyOf(request, command == 1 ? 32 + statusLength : command == 5 ? 96 : command == 256 ? 33 : command == 257 ? 32 : 35);
                    if (command == 1) {
                        reply[32 + 3] = (byte) tapeWidth;
                    } else if (command == 5) {
                        byte[] name = model.getBytes(StandardCharsets.US_ASCII);
                        System.arraycopy(name, 0, reply, 32, name.length);
                        System.arraycopy(name, 0, reply, 64, name.length);
                    } else if (command == 256) {
                        reply[32] = 0x10;
                    }
                    out.write(reply);
                }
            }
        } catch (IOException closed) {
            // connection closed
        }
    }
}
