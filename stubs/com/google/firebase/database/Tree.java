// Stands in for the Firebase Realtime Database server and client cache: one JSON tree per process and its listeners.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fenlator.JustPlay.stubs.callables.OnMessageAdded;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Inner nodes are TreeMaps in the database's key order (integer keys first, then strings); leaves
 * are String, Long, Double or Boolean. There are no empty nodes: writing null or an empty map
 * removes the node and any parents left empty.
 */
public final class Tree {

    /** The seed, a resource at the root of the class path (stubs/ is a resource root). */
    static final String SEED = "firebase-seed.json";

    private static TreeMap<String, Object> root;
    private static final List<Registration> registrations = new ArrayList<>();
    private static final List<List<String>> denied = new ArrayList<>();

    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = intKey(a), ib = intKey(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long value = Long.parseLong(key);
        return value == (int) value ? (int) value : null;
    }

    static List<String> split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) parts.add(part);
        }
        return parts;
    }

    // ---------- loading ----------

    /** Empties the tree and drops every listener, then loads json (null: the seed). */
    static synchronized void load(String json) {
        registrations.clear();
        denied.clear();
        if (json == null) {
            try (InputStream in = Tree.class.getClassLoader().getResourceAsStream(SEED)) {
                if (in == null) throw new IllegalStateException(SEED + " is not on the class path");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
                json = bytes.toString("UTF-8");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            Object node = normalize(fromJson(new JSONObject(withDates(json))));
            root = node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<>(KEY_ORDER);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * A static file can't hold dates relative to today, so "{day+N}" / "{day-N}" anywhere in the
     * JSON (keys and values) becomes today's date plus N days as yyyyMMdd, in the default time
     * zone as the app computes it: "{day+1}190000" is tomorrow at 19:00.
     */
    static String withDates(String json) {
        Matcher matcher = Pattern.compile("\\{day([+-][0-9]+)\\}").matcher(json);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, Integer.parseInt(matcher.group(1).replace("+", "")));
            String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
            matcher.appendReplacement(out, date);
        }
        matcher.appendTail(out);
        return out.toString();
    }

    /** JSON objects become HashMaps, arrays Lists, JSON null null; the Functions stand-in decodes its answers with it too. */
    public static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(fromJson(array.get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    private static TreeMap<String, Object> root() {
        if (root == null) load(null);
        return root;
    }

    // ---------- values ----------

    /**
     * What setValue stores, as the SDK converts the types the app writes: whole numbers become
     * Long, other numbers Double; a Map or List becomes a node (a List keyed "0", "1", ...);
     * null entries and empty nodes vanish. Returns null for nothing to store.
     */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (value instanceof Double || value instanceof Float) {
                return d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.0e15 ? (Object) (long) d : (Object) d;
            }
            return ((Number) value).longValue();
        }
        if (value instanceof Enum) return ((Enum<?>) value).name();
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) node.put(String.valueOf(entry.getKey()), child);
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = normalize(list.get(i));
                if (child != null) node.put(String.valueOf(i), child);
            }
        } else {
            throw new IllegalArgumentException("Can't store a value of " + value.getClass().getName());
        }
        return node.isEmpty() ? null : node;
    }

    /** The app's view of a stored node: HashMap, or ArrayList where the keys are mostly 0..n-1. */
    static Object toPublic(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = (Map<String, Object>) node;
        int max = -1;
        boolean arrayLike = true;
        for (String key : map.keySet()) {
            Integer index = intKey(key);
            if (index == null || index < 0) { arrayLike = false; break; }
            max = Math.max(max, index);
        }
        if (arrayLike && max < 2 * map.size()) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) list.add(toPublic(map.get(String.valueOf(i))));
            return list;
        }
        HashMap<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) out.put(entry.getKey(), toPublic(entry.getValue()));
        return out;
    }

    private static Object copy(Object node) {
        if (!(node instanceof TreeMap)) return node;
        TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> entry : ((TreeMap<String, Object>) node).entrySet()) {
            out.put(entry.getKey(), copy(entry.getValue()));
        }
        return out;
    }

    private static Object get(List<String> path) {
        if (!path.isEmpty() && path.get(0).equals(".info")) {
            return path.size() == 2 && path.get(1).equals("connected") ? Boolean.TRUE : null;
        }
        Object node = root();
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    /** A copy of the node at path, limited to its last `limit` children when limit is set. */
    private static Object view(List<String> path, Integer limit) {
        Object node = get(path);
        if (limit != null && node instanceof TreeMap) {
            TreeMap<String, Object> map = (TreeMap<String, Object>) node;
            TreeMap<String, Object> last = new TreeMap<>(KEY_ORDER);
            for (String key : map.descendingKeySet()) {
                if (last.size() == limit) break;
                last.put(key, map.get(key));
            }
            node = last.isEmpty() ? null : last;
        }
        return copy(node);
    }

    /** The value at path now, as DataSnapshot.getValue() would give it. */
    static synchronized Object read(List<String> path) {
        return toPublic(view(path, null));
    }

    static synchronized void set(List<String> path, Object value) {
        Object node = normalize(value);
        if (path.isEmpty()) {
            root = node instanceof TreeMap ? (TreeMap<String, Object>) node : new TreeMap<>(KEY_ORDER);
        } else {
            List<TreeMap<String, Object>> parents = new ArrayList<>();
            TreeMap<String, Object> parent = root();
            for (String key : path.subList(0, path.size() - 1)) {
                parents.add(parent);
                Object child = parent.get(key);
                if (!(child instanceof TreeMap)) {
                    if (node == null) { parent = null; break; }
                    child = new TreeMap<String, Object>(KEY_ORDER);
                    parent.put(key, child);
                }
                parent = (TreeMap<String, Object>) child;
            }
            if (parent != null) {
                String last = path.get(path.size() - 1);
                if (node == null) parent.remove(last); else parent.put(last, node);
                // drop the parents that this left empty
                for (int i = parents.size() - 1; i >= 0 && parent.isEmpty(); i--) {
                    parents.get(i).remove(path.get(i));
                    parent = parents.get(i);
                }
            }
        }
        // the app server's trigger writes what it adds to a new message before anyone hears of the message
        if (node != null) OnMessageAdded.written(path);
        for (Registration registration : new ArrayList<>(registrations)) {
            if (related(registration.path, path)) registration.update();
        }
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    // ---------- listeners ----------

    /** Callbacks run on the main thread after the call that caused them has returned. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static synchronized void readOnce(List<String> path, Integer limit, ValueEventListener listener) {
        for (List<String> refused : denied) {
            if (path.size() >= refused.size() && path.subList(0, refused.size()).equals(refused)) {
                post(() -> listener.onCancelled(DatabaseError.fromCode(DatabaseError.PERMISSION_DENIED)));
                return;
            }
        }
        DataSnapshot snapshot = new DataSnapshot(key(path), view(path, limit));
        post(() -> listener.onDataChange(snapshot));
    }

    static synchronized void add(List<String> path, Integer limit, Object listener) {
        Registration registration = new Registration(path, limit, listener);
        registrations.add(registration);
        registration.update();
    }

    static synchronized void remove(List<String> path, Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.path.equals(path)) {
                registration.active = false;
                it.remove();
            }
        }
    }

    static synchronized void deny(List<String> path) {
        denied.add(path);
    }

    static String key(List<String> path) {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** A listener on a path; update() posts what changed since the last update (all, the first time). */
    private static final class Registration {
        final List<String> path;
        final Integer limit;
        final Object listener;
        boolean active = true;
        boolean started;
        Object last;

        Registration(List<String> path, Integer limit, Object listener) {
            this.path = path;
            this.limit = limit;
            this.listener = listener;
        }

        void update() {
            Object now = view(path, limit);
            boolean first = !started;
            started = true;
            if (!first && (now == null ? last == null : now.equals(last))) return;
            Object before = last;
            last = now;
            if (listener instanceof ValueEventListener) {
                DataSnapshot snapshot = new DataSnapshot(key(path), now);
                deliver(() -> ((ValueEventListener) listener).onDataChange(snapshot));
                return;
            }
            ChildEventListener children = (ChildEventListener) listener;
            Map<String, Object> old = before instanceof TreeMap ? (TreeMap<String, Object>) before : new TreeMap<>();
            Map<String, Object> current = now instanceof TreeMap ? (TreeMap<String, Object>) now : new TreeMap<>();
            for (Map.Entry<String, Object> entry : old.entrySet()) {
                if (!current.containsKey(entry.getKey())) {
                    DataSnapshot snapshot = new DataSnapshot(entry.getKey(), entry.getValue());
                    deliver(() -> children.onChildRemoved(snapshot));
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> entry : current.entrySet()) {
                DataSnapshot snapshot = new DataSnapshot(entry.getKey(), entry.getValue());
                String previousKey = previous;
                if (!old.containsKey(entry.getKey())) {
                    deliver(() -> children.onChildAdded(snapshot, previousKey));
                } else if (!old.get(entry.getKey()).equals(entry.getValue())) {
                    deliver(() -> children.onChildChanged(snapshot, previousKey));
                }
                previous = entry.getKey();
            }
        }

        private void deliver(Runnable callback) {
            post(() -> { if (active) callback.run(); });
        }
    }
}
