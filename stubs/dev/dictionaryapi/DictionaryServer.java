/*
 * Stand-in for the web dictionary API that TranslateFragment calls at a fixed host
 * (https://api.dictionaryapi.dev/api/v2/entries/en/{word}). That server is not ours to call from
 * runs and tests, so this small local server answers the one endpoint the code calls, only from the
 * words put into it, in the JSON shape the code parses: an array of entries, each with "phonetics"
 * (objects with "audio") and "meanings" (objects with "definitions", objects with "definition").
 * An unknown word gets 404, as the real API answers.
 * TranslateFragment reads the base URL from the default SharedPreferences string "DictionaryApiUrl"
 * (default: the real URL); point it at {@link #baseUrl()}.
 */
package dev.dictionaryapi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DictionaryServer {
    private static final String PATH = "/api/v2/entries/en/";

    /** word -> {phonetic text, definition} */
    private final Map<String, String[]> words = new ConcurrentHashMap<>();

    private final ServerSocket socket;

    private DictionaryServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "DictionaryServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static DictionaryServer start(int port) throws IOException {
        return new DictionaryServer(port);
    }

    /** The value for the "DictionaryApiUrl" setting: the word is appended to it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + PATH;
    }

    /** Stores a word's entry; the server answers only the words stored here. */
    public void put(String word, String phonetic, String definition) {
        words.put(word.toLowerCase(Locale.ROOT), new String[]{phonetic, definition});
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String requestLine = in.readLine();
                String line;
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    // skip headers
                }
                String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
                int status = 404;
                String body = "{\"title\":\"No Definitions Found\"}";
                if (parts.length >= 2 && "GET".equals(parts[0]) && parts[1].startsWith(PATH)) {
                    String word = URLDecoder.decode(parts[1].substring(PATH.length()), "UTF-8").toLowerCase(Locale.ROOT);
                    String[] entry = words.get(word);
                    if (entry != null) {
                        status = 200;
                        body = "[{\"word\":\"" + word + "\",\"phonetic\":\"" + entry[0] + "\","
                                + "\"phonetics\":[{\"text\":\"" + entry[0] + "\",\"audio\":\"\"}],"
                                + "\"meanings\":[{\"partOfSpeech\":\"noun\",\"definitions\":[{\"definition\":\"" + entry[1] + "\"}]}]}]";
                    }
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
                        + "Content-Type: application/json; charset=utf-8\r\n"
                        + "Content-Length: " + bytes.length + "\r\n"
                        + "Connection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                // socket closed by stop(), or a broken client: keep serving until closed
            }
        }
    }
}
