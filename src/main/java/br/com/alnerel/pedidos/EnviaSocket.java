package br.com.alnerel.pedidos;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class EnviaSocket {
    /**
     * Read from MainActivity when the object is built; TimeOut changes it afterwards.
     */
    private int timeout = MainActivity.timeout;// time_out para socket timeout;

    private final int porta;
    private final String host;

    /**
     *
     * @param ip host
     * @param port porta
     */
    public EnviaSocket(String ip, int port) {
        host = ip;
        porta = port;
    }
    public void TimeOut(int time_out)
    {
        timeout = time_out;
    }
    /**
     *
     * @param dados String a ser enviada
     * @return byte de resposta do servidor
     */
    public int Enviar(String dados) throws IOException {
        // Raised to at least 500 ms before each send.
        if (timeout < 500) timeout = 500;// minímo 0,5s
        Socket socket = null;
        DataOutputStream dos = null;
        DataInputStream dis = null;
        try {
            socket = new Socket();
            // The same timeout covers the connect and the readByte below.
            socket.connect(new InetSocketAddress(host, porta), timeout);
            socket.setSoTimeout(timeout); //limita o tempo de espera na leitura
            // Plus a small margin for the length prefix, so an empty string is not a zero size.
            socket.setSendBufferSize(dados.length() + 8);
            dos = new DataOutputStream(socket.getOutputStream());
            dis = new DataInputStream(socket.getInputStream());
            // writeUTF sends a 2-byte length and then modified UTF-8, so the encoded data cannot
            // exceed 65535 bytes.
            dos.writeUTF(dados);
            dos.flush();
            // The reply is one signed byte, -128 to 127.
            return dis.readByte();
        } finally {
            try {
                // Closing the socket also closes its streams; the later closes ignore any error.
                if (socket != null) socket.close();
            } catch (IOException ignored) {
            }
            try {
                if (dos != null) dos.close();
            } catch (IOException ignored) {
            }
            try {
                if (dis != null) dis.close();
            } catch (IOException ignored) {
            }
        }
    }
}
