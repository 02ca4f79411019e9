// Substituto do servidor de pedidos da loja (stand-in): o servidor real não está disponível aqui.
// Fala o protocolo que o aplicativo usa (StringEnviar, SolicitaDados, EnviaSocket) em 127.0.0.1.
// Uso: java -cp target/classes stubs/ServidorPedidos.java <porta> <arquivo de pedidos>
// O arquivo tem um registro por linha no formato do protocolo (campos 0 a 13, cada um seguido de '|');
// "a" no campo 10 altera um pedido já enviado. É lido de novo a cada solicitação.

import br.com.alnerel.pedidos.DigitoVerificador;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServidorPedidos {
    static final int MAX_DATA_SIZE = 5120; // o aplicativo lê no máximo 5120 bytes
    static final String DELIMITADOR = "\u00b0";

    static Path arquivo;
    // por dispositivo: registros já confirmados (tipo 21) e os enviados na última resposta (tipo 20)
    static final Map<String, Set<String>> confirmados = new HashMap<>();
    static final Map<String, List<String>> enviados = new HashMap<>();

    public static void main(String[] args) throws IOException {
        int porta = Integer.parseInt(args[0]);
        arquivo = Paths.get(args[1]);
        try (ServerSocket servidor = new ServerSocket(porta, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Servidor de pedidos em 127.0.0.1:" + porta + ", pedidos de " + arquivo);
            while (true) {
                try (Socket socket = servidor.accept()) {
                    String mensagem = new DataInputStream(socket.getInputStream()).readUTF();
                    OutputStream saida = socket.getOutputStream();
                    saida.write(responde(mensagem)); // status e dados numa só escrita
                    saida.flush();
                } catch (IOException e) {
                    System.out.println("Erro: " + e.getMessage());
                }
            }
        }
    }

    /**
     * A mensagem é "<|DD" + corpo + ">", com DD = DigitoVerificador.Digito(corpo).
     */
    static byte[] responde(String mensagem) throws IOException {
        if (!mensagem.startsWith("<|") || !mensagem.endsWith(">") || mensagem.length() < 6)
            return new byte[]{1};
        String corpo = mensagem.substring(4, mensagem.length() - 1);
        if (!DigitoVerificador.Digito(corpo).equals(mensagem.substring(2, 4)))
            return new byte[]{1}; // dígito errado: repetir o envio
        String[] campos = corpo.split("\\|");
        switch (campos[1]) {
            case "9":
                return new byte[]{9};
            case "20":
                return pedidos(campos);
            case "21":
                confirma(campos);
                return new byte[]{0};
            default:
                return new byte[]{1};
        }
    }

    // |20|id|8|id_local||tempo_limite|n|id_pedido|horainicio|horafim|horaentrega|...|0|
    static byte[] pedidos(String[] campos) throws IOException {
        String dispositivo = campos[2];
        int n = Integer.parseInt(campos[7]);
        for (int i = 0; i < n; i++) {
            String[] p = Arrays.copyOfRange(campos, 8 + 4 * i, 12 + 4 * i);
            System.out.println("Dispositivo " + dispositivo + ", pedido " + p[0] + ": início " + p[1]
                    + ", fim " + p[2] + ", entrega " + p[3]);
        }
        Set<String> jaConfirmados = confirmados.computeIfAbsent(dispositivo, k -> new HashSet<>());
        List<String> registros = new ArrayList<>();
        int tamanho = 0;
        for (String linha : Files.readAllLines(arquivo, StandardCharsets.UTF_8)) {
            linha = linha.trim();
            if (linha.isEmpty()) continue;
            if (!linha.endsWith("|")) linha += "|";
            if (jaConfirmados.contains(linha)) continue;
            int bytes = linha.getBytes(StandardCharsets.UTF_8).length + (registros.isEmpty() ? 0 : 2);
            if (tamanho + bytes > MAX_DATA_SIZE) break; // o resto vai na próxima solicitação
            tamanho += bytes;
            registros.add(linha);
        }
        enviados.put(dispositivo, registros);
        if (registros.isEmpty()) return new byte[]{2}; // 2: não há pedidos novos
        System.out.println("Dispositivo " + dispositivo + ": " + registros.size() + " registro(s) enviado(s)");
        ByteArrayOutputStream resposta = new ByteArrayOutputStream();
        resposta.write(0);
        resposta.write(String.join(DELIMITADOR, registros).getBytes(StandardCharsets.UTF_8));
        return resposta.toByteArray();
    }

    // |21|id|8|id_local|||n|id_pedido|...|0|
    static void confirma(String[] campos) {
        String dispositivo = campos[2];
        List<String> ids = Arrays.asList(campos).subList(8, 8 + Integer.parseInt(campos[7]));
        for (String linha : enviados.getOrDefault(dispositivo, new ArrayList<>()))
            if (ids.contains(linha.split("\\|")[0]))
                confirmados.computeIfAbsent(dispositivo, k -> new HashSet<>()).add(linha);
        System.out.println("Dispositivo " + dispositivo + ": confirmados " + ids);
    }
}
