/*
 * Stand-in for the app's own back-end server: the state every area shares, i.e. the users by
 * phone with their server ids (loaded from data/accounts.json, plus those the app registers),
 * and the reading of an area's data file. Each area keeps its own other state in its own class.
 */
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    public static final Gson GSON = new Gson();

    /** A user as the server knows it; password in the form PwdEncode.encode sent it. */
    public static class User {
        public String id;
        public String username;
        public String password;
        public String name;
        public String callTel;
        public String address;
        public long createTime;
    }

    static class AccountsData {
        List<User> users = new ArrayList<>();
    }

    private static final Map<String, User> USERS = new LinkedHashMap<>();

    static {
        for (User u : read("accounts", AccountsData.class).users) {
            USERS.put(u.callTel, u);
        }
    }

    /** data/<area>.json read with Gson. */
    public static <T> T read(String area, Class<T> type) {
        Path file = StandInServer.home.resolve("data").resolve(area + ".json");
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, type);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    /** The user with this phone, or null. */
    public static synchronized User user(String phone) {
        return phone == null ? null : USERS.get(phone);
    }

    /** The user with this server id, or null. */
    public static synchronized User userById(String id) {
        for (User u : USERS.values()) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    /** Adds a new user under its phone and gives it a server id; false if the phone is taken. */
    public static synchronized boolean addUser(User u) {
        if (USERS.containsKey(u.callTel)) {
            return false;
        }
        u.id = UUID.randomUUID().toString().replace("-", "");
        u.createTime = System.currentTimeMillis();
        USERS.put(u.callTel, u);
        return true;
    }

    public static synchronized List<User> users() {
        return new ArrayList<>(USERS.values());
    }
}
