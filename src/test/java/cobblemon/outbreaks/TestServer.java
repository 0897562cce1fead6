/*
 * Runs one server host per test in the working folder and gives tests its server, overworld and
 * player. fresh deletes the config and world folders and optionally writes a config. restart then
 * clears the loaded config by reflection and starts a new host, so each test reads its settings
 * from disk. The instance helpers type console lines, tick the server, read chat, list Pokémon and
 * fetch the outbreak state.
 */
package cobblemon.outbreaks;

import cobblemon.outbreaks.config.OutbreakConfigManager;
import cobblemon.outbreaks.outbreak.OutbreakState;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * The stand-in server started as its start does, in the tests' working folder.
 */
final class TestServer {
    static final Path CONFIG = Path.of("config", "cobblemon_outbreaks.json");

    final Main host;
    final MinecraftServer server;
    final ServerLevel overworld;
    final ServerPlayer player;

    private TestServer(Main host) {
        this.host = host;
        this.server = host.getServer();
        this.overworld = server.overworld();
        this.player = host.getPlayer();
    }

    /** A new world; the config file holds the given JSON, or is written by the mod when null. */
    static TestServer fresh(String config) throws Exception {
        delete(Path.of("config"));
        delete(Path.of("world"));
        if (config != null) {
            writeConfig(config);
        }
        return restart();
    }

    /** A new server process on the world and config left by the last one, with no config loaded yet. */
    static TestServer restart() throws Exception {
        // Nulls the static field by its name; if OutbreakConfigManager renames it, this throws
        // NoSuchFieldException.
        Field loaded = OutbreakConfigManager.class.getDeclaredField("config");
        loaded.setAccessible(true);
        loaded.set(null, null);
        return new TestServer(Main.start());
    }

    static void writeConfig(String config) throws IOException {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, config);
    }

    static void delete(Path folder) throws IOException {
        if (Files.exists(folder)) {
            try (Stream<Path> files = Files.walk(folder)) {
                // Reverse order deletes each file before its folder, as Files.delete refuses a
                // non-empty directory.
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            }
        }
    }

    /** What the block runs logs, as printed on standard error. */
    static String logged(ThrowingRunnable block) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush sends each println straight to the buffer; the finally restores the real
        // stream even if the block throws, and then nothing is returned.
        System.setErr(new PrintStream(out, true));
        try {
            block.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }

    /**
     * Lets the block throw checked exceptions, which Runnable cannot.
     */
    interface ThrowingRunnable {
        void run() throws Exception;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    /** A console line, as typed into the server. */
    void type(String line) {
        host.handle(line);
    }

    List<String> chat() {
        return chat(player);
    }

    static List<String> chat(ServerPlayer player) {
        return player.getReceivedMessages().stream().map(Component::getString).toList();
    }

    String lastChat() {
        List<String> chat = chat();
        // Throws IndexOutOfBoundsException when the player has no messages.
        return chat.get(chat.size() - 1);
    }

    List<PokemonEntity> pokemon() {
        // Every Pokémon entity in the overworld, outbreak or not.
        return overworld.getAllEntities().stream()
            .filter(PokemonEntity.class::isInstance).map(PokemonEntity.class::cast).toList();
    }

    OutbreakState state() {
        return OutbreakState.get(overworld);
    }

    OutbreakState.ActiveOutbreak outbreak() {
        return state().getActiveOutbreak();
    }
}
