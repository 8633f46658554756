package standin;

import org.json.JSONArray;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK maker's push server (api/push/...): it keeps each user's device token and
 * topics.
 */
final class PushService {
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> topics = new ConcurrentHashMap<>();

    private PushService() {
    }

    static void register(StandInServer server) {
        server.on("/api/push/updateToken", request -> {
            Map<String, String> form = request.form();
            if (form.getOrDefault("token", "").isEmpty() || form.getOrDefault("sign", "").isEmpty()) {
                return AccountService.error(1, "token and sign are required");
            }
            tokens.put(form.get("userId"), form.get("token"));
            return StandInServer.Response.ok("{\"code\":0}");
        });
        server.on("/api/push/updateTag", request -> changeTopics(request.form(), true));
        server.on("/api/push/deleteTag", request -> changeTopics(request.form(), false));
    }

    private static StandInServer.Response changeTopics(Map<String, String> form, boolean add) throws Exception {
        JSONArray tags = new JSONArray(form.getOrDefault("tags", "[]"));
        Set<String> set = topics.computeIfAbsent(form.getOrDefault("userId", ""), key -> new TreeSet<>());
        for (int i = 0; i < tags.length(); i++) {
            if (add) {
                set.add(tags.getString(i));
            } else {
                set.remove(tags.getString(i));
            }
        }
        return StandInServer.Response.ok("{\"code\":0}");
    }

    static String token(String userId) {
        return tokens.get(userId);
    }

    static Set<String> topics(String userId) {
        return topics.getOrDefault(userId, new TreeSet<String>());
    }
}
