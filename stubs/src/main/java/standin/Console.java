// The stand-in server's console: loads and enables the plug-in, runs 20 ticks a second and reads
// lines: "NAME /command args" runs as player NAME (joining them first), any other line as the
// console; "stop" or the end of input disables the plug-in.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public final class Console {
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        server.out = System.out;
        server.load();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) lines.add(line);
            } catch (IOException ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.currentTimeMillis();
        while (true) {
            String line = lines.poll(Math.max(0, nextTick - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
            if (line == null) {
                server.tick(1);
                nextTick += 50;
                continue;
            }
            line = line.trim();
            if (line.equals("stop")) break;
            try {
                run(server, line);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        server.disable();
    }

    private static void run(Server server, String line) {
        String[] words = line.split("\\s+", 2);
        if (words.length < 2 || !words[1].startsWith("/")) {
            if (!line.isEmpty()) server.dispatch(server.console, line.replaceFirst("^/", ""));
            return;
        }
        Player player = server.players.get(words[0]);
        if (player == null) player = server.join(words[0]);
        if (player == null) {
            server.echo(words[0], "refused: " + server.nameBans.reasons.get(words[0]));
            return;
        }
        server.dispatch(player, words[1].substring(1));
    }
}
