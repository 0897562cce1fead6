// Stand-in for the dedicated server and NeoForge's loader: the host that runs the mod here.
// It creates the server, its levels and saved data and one operator, Player, at 0 64 0; it
// constructs each @Mod class with a mod bus and posts RegisterCommandsEvent; then, 20 times a
// second, it handles the console lines that have arrived and ticks the three levels.
// Console lines: "/..." is typed in chat by Player; "join <name> <x> <y> <z>", "catch",
// "defeat", "battle" and "stop" are host actions; anything else is a server console command.
package net.minecraft.server;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonFaintedEvent;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class Main {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    private final MinecraftServer server;
    private final ServerPlayer player;
    private boolean running = true;

    private Main(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public static void main(String[] args) throws Exception {
        Main host = start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                MinecraftServer.LOGGER.error("Console closed", e);
            }
            // End of input or a read error stops the server here; a Minecraft console thread just
            // ends and the server runs on.
            lines.add("stop");
        });
        console.setDaemon(true);
        console.start();

        long nextTick = System.nanoTime();
        while (host.running) {
            for (String line = lines.poll(); line != null && host.running; line = lines.poll()) {
                host.handle(line);
            }
            if (host.running) {
                host.server.tickServer();
                // Ticks are due every 50 ms; when late, the sleep is 0 and ticks run back to back,
                // uncapped, where Minecraft can skip missed ticks when far behind.
                nextTick += 50_000_000L;
                Thread.sleep(Math.max(0, (nextTick - System.nanoTime()) / 1_000_000L));
            }
        }
    }

    /** A fresh server in the working folder's world/, with the mods loaded as at a process start. */
    public static Main start() throws Exception {
        // A fresh game bus and cleared Cobblemon events drop listeners from any earlier start;
        // NeoForge's EVENT_BUS is final and built once.
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        CobblemonEvents.POKEMON_CAPTURED.clear();
        CobblemonEvents.POKEMON_FAINTED.clear();

        MinecraftServer server = new MinecraftServer(Path.of("world"));
        ServerPlayer player = new ServerPlayer(server.overworld(), "Player", 4, new Vec3(0, 64, 0));
        server.getPlayerList().placeNewPlayer(player);
        loadMods(BusBuilder.builder().build());
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands()));
        MinecraftServer.LOGGER.info("Done. Type /outbreak ..., join <name> <x> <y> <z>, catch, defeat, battle or stop");
        return new Main(server, player);
    }

    /** Constructs every @Mod class found beside a mods.toml, as NeoForge's loader does. */
    private static void loadMods(IEventBus modBus) throws Exception {
        ClassLoader loader = Main.class.getClassLoader();
        for (URL toml : Collections.list(loader.getResources(MODS_TOML))) {
            String location = toml.toString();
            location = location.substring(0, location.length() - MODS_TOML.length());
            boolean jar = location.startsWith("jar:");
            try (FileSystem jarFiles = jar ? FileSystems.newFileSystem(Path.of(new URL(location.substring(4, location.length() - 2)).toURI())) : null) {
                Path root = jar ? jarFiles.getPath("/") : Path.of(new URL(location).toURI());
                List<Path> classes;
                try (Stream<Path> files = Files.walk(root)) {
                    classes = files.filter(path -> path.toString().endsWith(".class")).toList();
                }
                for (Path file : classes) {
                    String name = root.relativize(file).toString().replace('/', '.').replace('\\', '.').replaceAll("\\.class$", "");
                    Class<?> type = Class.forName(name, false, loader);
                    if (type.isAnnotationPresent(Mod.class)) {
                        MinecraftServer.LOGGER.info("Loading mod {}", type.getAnnotation(Mod.class).value());
                        // Needs a public constructor taking only an IEventBus; NeoForge also
                        // accepts ModContainer and Dist parameters, which fail here, and it posts
                        // lifecycle events this host never posts.
                        type.getConstructor(IEventBus.class).newInstance(modBus);
                    }
                }
            }
        }
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** One line typed at the console. */
    public void handle(String line) {
        if (line.isBlank()) {
            return;
        }
        String[] words = line.trim().split("\\s+");
        // A leading slash runs the rest as Player, permission 4, where a Minecraft console strips
        // the slash and runs it as the server.
        if (line.startsWith("/")) {
            server.performCommand(player.createCommandSourceStack(), line.substring(1));
        } else if (words[0].equals("join") && words.length == 5) {
            try {
                server.getPlayerList().placeNewPlayer(new ServerPlayer(server.overworld(), words[1], 0,
                    new Vec3(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]))));
            } catch (NumberFormatException e) {
                MinecraftServer.LOGGER.info("Usage: join <name> <x> <y> <z>");
            }
        } else if (line.equals("catch") || line.equals("defeat")) {
            nearestWild().ifPresent(entity -> encounter(entity, line.equals("catch")));
        } else if (line.equals("battle")) {
            nearestWild().ifPresent(entity -> {
                MinecraftServer.LOGGER.info("{} starts a battle with {}", player, entity);
                entity.getPokemon().setBattling(true);
            });
        } else if (line.equals("stop")) {
            stop();
        } else {
            server.performCommand(server.createCommandSourceStack(), line.trim());
        }
    }

    /** The wild Pokémon in the overworld nearest to Player, or none, which the console says. */
    private Optional<PokemonEntity> nearestWild() {
        Optional<PokemonEntity> nearest = server.overworld().getAllEntities().stream()
            .filter(entity -> entity instanceof PokemonEntity pokemon && pokemon.getPokemon().getOwnerUUID() == null)
            .map(PokemonEntity.class::cast)
            .min(Comparator.comparingDouble(entity -> entity.position().distanceTo(player.position())));
        if (nearest.isEmpty()) {
            MinecraftServer.LOGGER.info("There is no wild Pokémon in the overworld");
        }
        return nearest;
    }

    /** Player captures, or knocks out, a wild Pokémon, which then leaves the world. */
    private void encounter(PokemonEntity entity, boolean capture) {
        if (capture) {
            MinecraftServer.LOGGER.info("{} captures {}", player, entity);
            Pokemon pokemon = entity.getPokemon();
            // The Pokémon gets an owner but is put in no party or PC, unlike a Cobblemon capture.
            pokemon.setOwnerUUID(player.getUUID());
            CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(pokemon, player));
            StringJoiner moves = new StringJoiner(" ");
            pokemon.getMoveSet().forEach(move -> moves.add(move.getName()));
            StringJoiner ivs = new StringJoiner(" ");
            for (Stats stat : Stats.values()) {
                ivs.add(stat.name().toLowerCase() + " " + pokemon.getIvs().getOrDefault(stat));
            }
            MinecraftServer.LOGGER.info("{}'s {} level {}{}, ability {}, moves {}, IVs {}", player, pokemon.getSpecies().getName(),
                pokemon.getLevel(), pokemon.getShiny() ? " shiny" : " not shiny", pokemon.getAbility() == null ? "none" : pokemon.getAbility().getName(), moves, ivs);
        } else {
            MinecraftServer.LOGGER.info("{} knocks out {}", player, entity);
            CobblemonEvents.POKEMON_FAINTED.post(new PokemonFaintedEvent(entity.getPokemon()));
        }
        entity.discard();
    }

    /** Saves the world and ends the server. */
    public void stop() {
        MinecraftServer.LOGGER.info("Stopping the server");
        server.saveAll();
        running = false;
    }
}
