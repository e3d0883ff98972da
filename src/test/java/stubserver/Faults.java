package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * For tests: the backend stand-in's next answer on one path fails (HTTP 500), comes late, or is an
 * empty list. The path's own route answers again from the call after.
 */
public final class Faults {

    /** The routes changed and not yet used: path -> the path's own route. */
    private static final Map<String, BackendServer.Route> CHANGED = new HashMap<>();

    private Faults() {
    }

    /** Gives every path its own route again (a test that ended before using a change). */
    public static void clear(BackendServer server) {
        synchronized (server) {
            server.routes.putAll(CHANGED);
            CHANGED.clear();
        }
    }

    /** The next request on path gets HTTP 500, as a server or network failure. */
    public static void failNext(BackendServer server, String path) {
        once(server, path, new Change() {
            @Override
            public JsonObject answer(BackendServer.Route real, Req r) {
                throw new IllegalStateException("failure asked for by the test");
            }
        });
    }

    /** The next request on path is answered ms later (the stand-in answers one request at a time). */
    public static void delayNext(BackendServer server, String path, final long ms) {
        once(server, path, new Change() {
            @Override
            public JsonObject answer(BackendServer.Route real, Req r) throws Exception {
                Thread.sleep(ms);
                return real.handle(r);
            }
        });
    }

    /** The next request on path succeeds with an empty list. */
    public static void emptyNext(BackendServer server, String path) {
        once(server, path, new Change() {
            @Override
            public JsonObject answer(BackendServer.Route real, Req r) throws Exception {
                JsonObject reply = real.handle(r);
                reply.add("data", new JsonArray());
                return reply;
            }
        });
    }

    interface Change {
        JsonObject answer(BackendServer.Route real, Req r) throws Exception;
    }

    private static void once(final BackendServer server, final String path, final Change change) {
        synchronized (server) {
            final BackendServer.Route real = server.routes.get(path);
            if (real == null) {
                throw new IllegalArgumentException("no such path: " + path);
            }
            CHANGED.put(path, real);
            server.routes.put(path, new BackendServer.Route() {
                @Override
                public JsonObject handle(Req r) throws Exception {
                    server.routes.put(path, CHANGED.remove(path));
                    return change.answer(real, r);
                }
            });
        }
    }
}
