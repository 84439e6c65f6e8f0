// Stands in for the school's web service, which can't be had here: it answers the app's DAO
// calls from Gson JSON trees loaded from stubs/seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Local HTTP replacement for the school's web service, serving every endpoint the app's DAOs call.
 */
public class SchoolServer {

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Path seed;
    private final Map<String, Function<Map<String, String>, JsonObject>> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private JsonObject state;

    private SchoolServer(int port, Path seed) throws IOException {
        this.seed = seed;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        routes.put("POST safe/loginmobile.php", this::login);
        routes.put("GET safe/getAluno.php", p -> userReply(user(p.get("id"))));
        routes.put("POST controller/setters/recuperarSenhaMobile.php", this::recover);
        routes.put("POST controller/setters/addUserDevice.php", this::addUserDevice);
        routes.put("POST controller/setters/setConfig.php", this::setConfig);
        routes.put("POST controller/getters/addAvatarMobile.php", this::addAvatar);
        routes.put("GET controller/getters/getFeed.php", this::feed);
        routes.put("GET controller/getters/getAgendaMobile.php",
                p -> list(p, "itens", "idAluno", o -> is(o, "1", "1") || is(o, "5", null)));
        routes.put("GET controller/getters/getInformesMobile.php",
                p -> list(p, "itens", "idAluno", o -> is(o, "3", null) || is(o, "1", "2")));
        routes.put("GET controller/getters/getEventosMobile.php", p -> list(p, "itens", "idAluno", o -> is(o, "4", null)));
        routes.put("GET controller/getters/getParecerMobile.php", p -> list(p, "pareceres", "idAluno", o -> true));
        routes.put("POST controller/setters/setLembrete.php", this::setLembrete);
        routes.put("POST controller/setters/setViewNota.php", this::setViewNota);
        routes.put("GET controller/getters/getNotas.php", this::notas);
        routes.put("GET controller/getters/recadosMobile.php", this::recados);
        routes.put("GET controller/setters/addLido.php", this::addLido);
        routes.put("POST controller/setters/addRecadoMobile.php", this::addRecado);
        routes.put("POST files/anexoRecados.php", this::anexo);
        routes.put("GET controller/getters/getGrupos.php", p -> ok(state.get("grupos")));
        routes.put("POST controller/setters/lavem.php", this::lavem);
        routes.put("GET controller/getters/getLavemMobile.php", this::getLavem);
        routes.put("GET controller/getters/getAlunoLista.php", this::alunoLista);
        routes.put("POST controller/setters/addAlunoMaterial.php", this::addMaterial);
    }

    public static SchoolServer start(int port) {
        return start(port, Paths.get("stubs/seed.json"));
    }

    private static SchoolServer start(int port, Path seed) {
        try {
            SchoolServer server = new SchoolServer(port, seed);
            server.reset();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        SchoolServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get(args.length > 1 ? args[1] : "stubs/seed.json"));
        System.out.println(server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized void reset() {
        try {
            String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8).replace("{server}", url());
            state = JsonParser.parseString(text).getAsJsonObject();
            uploads.clear();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public JsonObject state() {
        return state;
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        int code = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body = null;
        if (path.startsWith("images/")) {
            Path file = seed.toAbsolutePath().getParent().resolve("images").resolve(Paths.get(path).getFileName());
            if (Files.isRegularFile(file)) body = Files.readAllBytes(file);
            type = "image/png";
        } else if (path.startsWith("uploads/")) {
            body = uploads.get(path.substring("uploads/".length()));
            type = "image/jpeg";
        } else {
            Function<Map<String, String>, JsonObject> route = routes.get(ex.getRequestMethod() + " " + path);
            if (route != null) {
                Map<String, String> params = form(ex.getRequestURI().getRawQuery());
                params.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                body = GSON.toJson(route.apply(params)).getBytes(StandardCharsets.UTF_8);
            }
        }
        if (body == null) {
            code = 404;
            type = "application/json; charset=UTF-8";
            body = GSON.toJson(error("Endereço não encontrado: " + path)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) return params;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private JsonObject login(Map<String, String> p) {
        String cpf = digits(p.get("cpf"));
        for (JsonElement u : state.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (!cpf.isEmpty() && cpf.equals(digits(str(user, "cpf"))) && str(user, "senha").equals(p.get("pass"))) return userReply(user);
        }
        return error("CPF ou senha inválidos");
    }

    private JsonObject recover(Map<String, String> p) {
        String email = p.getOrDefault("Email", "").trim();
        for (JsonElement u : state.getAsJsonArray("users"))
            if (str(u.getAsJsonObject(), "email").equalsIgnoreCase(email)) return ok(new JsonPrimitive(email));
        return error("E-mail não cadastrado");
    }

    private JsonObject addUserDevice(Map<String, String> p) {
        JsonObject user = user(p.get("idUser"));
        if (user == null) return error("Usuário não encontrado");
        JsonArray devices = user.getAsJsonArray("devices");
        JsonObject device = find(devices, "idDevice", p.get("idDevice"));
        if (device == null) {
            device = new JsonObject();
            device.addProperty("idDevice", p.get("idDevice"));
            devices.add(device);
        }
        device.addProperty("token", p.get("token"));
        return ok(device);
    }

    private JsonObject setConfig(Map<String, String> p) {
        JsonObject user = user(p.get("idUser"));
        if (user == null) return error("Usuário não encontrado");
        JsonObject config = user.getAsJsonObject("config");
        for (String flag : new String[]{"isLembretes", "isNovidades", "isRecados", "isNotas"})
            if (p.containsKey(flag)) config.addProperty(flag, p.get(flag));
        return ok(config);
    }

    private JsonObject addAvatar(Map<String, String> p) {
        String idAluno = p.get("AlunoId");
        JsonObject filho = null;
        for (JsonElement u : state.getAsJsonArray("users")) {
            JsonObject f = find(u.getAsJsonObject().getAsJsonArray("filhos"), "idAluno", idAluno);
            if (f != null) filho = f;
        }
        if (filho == null) return error("Aluno não encontrado");
        String url = upload("avatar-" + idAluno, p.get("image"));
        filho.addProperty("alunoAvatar", url);
        return ok(new JsonPrimitive(url));
    }

    private JsonObject feed(Map<String, String> p) {
        Map<String, JsonObject> alunos = alunos(p.get("UserId"), p.get("AlunoId"));
        if (alunos == null) return error("Usuário não encontrado");
        JsonObject reply = ok(select("itens", "idAluno", alunos, o -> true));
        reply.addProperty("countRecados", String.valueOf(select("recados", "idDestinatario", alunos,
                o -> !o.has("idRecadoPai") && "0".equals(str(o, "lido"))).size()));
        boolean listas = false;
        for (String id : alunos.keySet())
            listas |= state.getAsJsonObject("listas").has(id) && state.getAsJsonObject("listas").getAsJsonArray(id).size() > 0;
        reply.addProperty("listaMaterial", listas ? "1" : "0");
        reply.addProperty("parecerDesempenho",
                select("pareceres", "idAluno", alunos, o -> "0".equals(str(o, "visto"))).size() > 0 ? "1" : "0");
        return reply;
    }

    private JsonObject list(Map<String, String> p, String key, String alunoKey, Predicate<JsonObject> keep) {
        Map<String, JsonObject> alunos = alunos(p.get("UserId"), p.get("AlunoId"));
        if (alunos == null) return error("Usuário não encontrado");
        return ok(select(key, alunoKey, alunos, keep));
    }

    private JsonObject setLembrete(Map<String, String> p) {
        Map<String, JsonObject> alunos = alunos(p.get("idUser"), "-1");
        if (alunos == null) return error("Usuário não encontrado");
        String tipo = p.get("tipoPush");
        String idItem = p.getOrDefault("idItem", "");
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement e : select("itens", "idAluno", alunos, o -> str(o, "tipo").equals(tipo) && idCard(o).equals(idItem)))
            matches.add(e.getAsJsonObject());
        for (JsonElement e : select("pareceres", "idAluno", alunos, o -> str(o, "tipo").equals(tipo) && str(o, "idNotasAluno").equals(idItem)))
            matches.add(e.getAsJsonObject());
        if (matches.isEmpty()) return error("Item não encontrado");
        String lembrete = "1".equals(str(matches.get(0), "lembrete")) ? "0" : "1";
        for (JsonObject o : matches) o.addProperty("lembrete", lembrete);
        return ok(new JsonPrimitive(lembrete));
    }

    private JsonObject setViewNota(Map<String, String> p) {
        String idAluno = p.get("idAluno");
        if (filho(idAluno) == null) return error("Aluno não encontrado");
        int vistos = 0;
        for (JsonElement e : state.getAsJsonArray("pareceres")) {
            JsonObject parecer = e.getAsJsonObject();
            if (str(parecer, "idAluno").equals(idAluno) && !"1".equals(str(parecer, "visto"))) {
                parecer.addProperty("visto", "1");
                vistos++;
            }
        }
        return ok(new JsonPrimitive(vistos));
    }

    private JsonObject notas(Map<String, String> p) {
        Map<String, JsonObject> alunos = alunos(p.get("user"), p.get("alunos"));
        if (alunos == null) return error("Usuário não encontrado");
        if (alunos.isEmpty()) return error("Aluno não encontrado");
        JsonObject notas = state.getAsJsonObject("notas").getAsJsonObject(p.get("alunos"));
        if (notas == null) {
            notas = new JsonObject();
            notas.add("fase", new JsonArray());
        }
        return ok(notas);
    }

    private JsonObject recados(Map<String, String> p) {
        Map<String, JsonObject> alunos = alunos(p.get("UserId"), p.get("AlunoId"));
        if (alunos == null) return error("Usuário não encontrado");
        List<JsonElement> recados = select("recados", "idDestinatario", alunos, o -> !o.has("idRecadoPai")).asList();
        recados.sort((a, b) -> str(b.getAsJsonObject(), "ultimaEdicao").compareTo(str(a.getAsJsonObject(), "ultimaEdicao")));
        JsonArray content = new JsonArray();
        recados.forEach(content::add);
        return ok(content);
    }

    private JsonObject addLido(Map<String, String> p) {
        JsonObject recado = find(state.getAsJsonArray("recados"), "id", p.get("idRecado"));
        if (recado == null) return error("Recado não encontrado");
        recado.addProperty("lido", "1");
        return ok(recado);
    }

    private JsonObject addRecado(Map<String, String> p) {
        JsonArray recados = state.getAsJsonArray("recados");
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        JsonObject recado = new JsonObject();
        String id = newId(recados, "id");
        recado.addProperty("id", id);
        if (p.containsKey("IdRecado")) {
            JsonObject original = find(recados, "id", p.get("IdRecado"));
            if (original == null) return error("Recado não encontrado");
            original.addProperty("count", original.get("count").getAsInt() + 1);
            original.addProperty("ultimaEdicao", now);
            recado.addProperty("idRecadoPai", p.get("IdRecado"));
        }
        JsonObject grupo = find(state.getAsJsonArray("grupos"), "id", p.get("criador"));
        recado.addProperty("idCriador", p.get("criador"));
        recado.addProperty("nomeCriador", grupo == null ? "" : str(grupo, "nome"));
        recado.addProperty("idDestinatario", p.get("Destinatario"));
        recado.addProperty("assunto", p.get("Assunto"));
        recado.addProperty("mensagem", p.get("Mensagem"));
        recado.addProperty("lido", "1");
        recado.addProperty("count", 0);
        recado.addProperty("ultimaEdicao", now);
        recado.add("anexos", new JsonArray());
        recados.add(recado);
        JsonObject reply = ok(array(recado));
        reply.addProperty("id", id);
        return reply;
    }

    private JsonObject anexo(Map<String, String> p) {
        JsonObject recado = find(state.getAsJsonArray("recados"), "id", p.get("Id"));
        if (recado == null) return error("Recado não encontrado");
        JsonObject anexo = new JsonObject();
        anexo.addProperty("url", upload("anexo-" + p.get("Id"), p.get("image")));
        recado.getAsJsonArray("anexos").add(anexo);
        return ok(anexo.get("url"));
    }

    private JsonObject lavem(Map<String, String> p) {
        JsonArray trips = state.getAsJsonArray("lavem");
        JsonObject trip;
        if (p.containsKey("Id")) {
            trip = find(trips, "id", p.get("Id"));
            if (trip == null) return error("Trajeto não encontrado");
        } else {
            trip = new JsonObject();
            trip.addProperty("id", newId(trips, "id"));
            trip.addProperty("idResponsavel", p.get("idUser"));
            trip.addProperty("idAluno", p.get("idAluno"));
            trips.add(trip);
        }
        String[][] fields = {{"situacao", "situacao"}, {"idUnidade", "idUnidade"}, {"latitude", "latitude"},
                {"longitude", "longitude"}, {"tempo", "tempoestimado"}};
        for (String[] field : fields)
            if (p.get(field[0]) != null) trip.addProperty(field[1], p.get(field[0]));
        JsonObject reply = ok(array(trip));
        reply.addProperty("id", str(trip, "id"));
        return reply;
    }

    private JsonObject getLavem(Map<String, String> p) {
        JsonObject trip = find(state.getAsJsonArray("lavem"), "id", p.get("Id"));
        // An unknown trip (one whose first post never got its id) answers no items, which the app clears.
        return ok(trip != null ? array(trip) : new JsonArray());
    }

    private JsonObject alunoLista(Map<String, String> p) {
        Map<String, JsonObject> alunos = alunos(p.get("UserId"), p.get("AlunoId"));
        if (alunos == null) return error("Usuário não encontrado");
        JsonArray content = new JsonArray();
        for (JsonObject filho : alunos.values()) {
            JsonArray listas = state.getAsJsonObject("listas").getAsJsonArray(str(filho, "idAluno"));
            if (listas == null || listas.size() == 0) continue;
            JsonObject aluno = new JsonObject();
            aluno.addProperty("idAluno", str(filho, "idAluno"));
            aluno.addProperty("alunoNome", str(filho, "alunoNome"));
            aluno.add("listas", listas);
            content.add(aluno);
        }
        return ok(content);
    }

    private JsonObject addMaterial(Map<String, String> p) {
        JsonArray updates = JsonParser.parseString(p.getOrDefault("Material", "[]")).getAsJsonArray();
        int changed = 0;
        for (JsonElement e : updates) {
            JsonObject update = e.getAsJsonObject();
            JsonArray listas = state.getAsJsonObject("listas").getAsJsonArray(update.get("idAluno").getAsString());
            if (listas == null) continue;
            for (JsonElement lista : listas) {
                JsonObject material = find(lista.getAsJsonObject().getAsJsonArray("materiais"), "id", update.get("idMaterial").getAsString());
                if (material == null) continue;
                material.addProperty("marcado", update.get("marcado").getAsString());
                changed++;
            }
        }
        return ok(new JsonPrimitive(changed));
    }

    /** The user's children, all of them for "-1" or only the given one; null when the user is unknown. */
    private Map<String, JsonObject> alunos(String userId, String alunoId) {
        JsonObject user = user(userId);
        if (user == null) return null;
        Map<String, JsonObject> alunos = new LinkedHashMap<>();
        for (JsonElement f : user.getAsJsonArray("filhos")) {
            String id = str(f.getAsJsonObject(), "idAluno");
            if ("-1".equals(alunoId) || id.equals(alunoId)) alunos.put(id, f.getAsJsonObject());
        }
        return alunos;
    }

    private JsonArray select(String key, String alunoKey, Map<String, JsonObject> alunos, Predicate<JsonObject> keep) {
        JsonArray selected = new JsonArray();
        for (JsonElement e : state.getAsJsonArray(key))
            if (alunos.containsKey(str(e.getAsJsonObject(), alunoKey)) && keep.test(e.getAsJsonObject())) selected.add(e);
        return selected;
    }

    private JsonObject userReply(JsonObject user) {
        if (user == null) return error("Usuário não encontrado");
        JsonObject copy = user.deepCopy();
        copy.remove("senha");
        return ok(array(copy));
    }

    private JsonObject user(String id) {
        return find(state.getAsJsonArray("users"), "id", id);
    }

    private JsonObject filho(String idAluno) {
        for (JsonElement u : state.getAsJsonArray("users")) {
            JsonObject filho = find(u.getAsJsonObject().getAsJsonArray("filhos"), "idAluno", idAluno);
            if (filho != null) return filho;
        }
        return null;
    }

    private String upload(String prefix, String base64) {
        String name = prefix + "-" + (uploads.size() + 1) + ".jpg";
        uploads.put(name, Base64.getMimeDecoder().decode(base64));
        return url() + "uploads/" + name;
    }

    /** The id the app sends for a card's reminder, as Iten.getIdCard picks it. */
    private static String idCard(JsonObject item) {
        if (is(item, "1", "2") && item.has("idComunicado")) return str(item, "idComunicado");
        if (is(item, "4", null) && item.has("idEvento")) return str(item, "idEvento");
        return str(item, "id");
    }

    private static boolean is(JsonObject item, String tipo, String subtipo) {
        return tipo.equals(str(item, "tipo")) && (subtipo == null || subtipo.equals(str(item, "subtipo")));
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array)
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private static String newId(JsonArray array, String key) {
        long max = 0;
        for (JsonElement e : array) max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), key)));
        return String.valueOf(max + 1);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String digits(String text) {
        return text == null ? "" : text.replaceAll("\\D", "");
    }

    private static JsonArray array(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static JsonObject ok(JsonElement content) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "success");
        reply.add("content", content);
        return reply;
    }

    private static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", "error");
        reply.addProperty("exception", message);
        return reply;
    }
}
