/*
 * Stand-in for the app's own back-end server: the accounts area (SMS codes, registration,
 * password reset, user details, login). The SMS gateway's stand-in is the console: a code is
 * printed as "SMS to <phone>: <code>" and the reply is the gateway's acknowledgement
 * "good_telphone". Passwords are kept and compared in the form PwdEncode.encode sent them.
 */
package standin;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Accounts {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The last code sent to each phone, until it is used once. */
    private static final Map<String, String> CODES = new HashMap<>();

    /** Register mode: a code for a new phone. */
    public static String getRegisterNum(Map<String, String> p) {
        String phone = p.getOrDefault("telphone", "");
        if (Store.user(phone) != null) {
            return "hadman";
        }
        return sendCode(phone);
    }

    /** Forgot-password mode: a code for a registered phone only. */
    public static String getYzm(Map<String, String> p) {
        String phone = p.getOrDefault("telphone", "");
        if (Store.user(phone) == null) {
            return "error";
        }
        return sendCode(phone);
    }

    public static String registerUser(Map<String, String> p) {
        String phone = p.getOrDefault("calltel", "");
        if (phone.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
            return "error";
        }
        if (Store.user(phone) != null) {
            return "hadregister";
        }
        if (!useCode(phone, p.get("yzm"))) {
            return "yzmerror";
        }
        Store.User u = new Store.User();
        u.username = p.getOrDefault("username", "");
        u.password = p.get("password");
        u.callTel = phone;
        u.name = p.getOrDefault("realname", "");
        u.address = p.getOrDefault("address", "");
        return Store.addUser(u) ? "success" : "hadregister";
    }

    public static String changPwd(Map<String, String> p) {
        Store.User u = Store.user(p.get("telphone"));
        if (u == null) {
            return "nouser";
        }
        if (p.getOrDefault("pwd", "").isEmpty()) {
            return "error";
        }
        if (!useCode(u.callTel, p.get("yzm"))) {
            return "yzmerror";
        }
        synchronized (Store.class) {
            u.password = p.get("pwd");
        }
        return "good";
    }

    /** Updates username, real name and address of the user with this phone and password. */
    public static String modifyUser(Map<String, String> p) {
        Store.User u = Store.user(p.get("calltel"));
        if (u == null) {
            return "nouser";
        }
        synchronized (Store.class) {
            if (!u.password.equals(p.get("password"))) {
                return "pwderror";
            }
            u.username = p.getOrDefault("username", u.username);
            u.name = p.getOrDefault("realname", u.name);
            u.address = p.getOrDefault("address", u.address);
        }
        return "success";
    }

    public static String userLogin(Map<String, String> p) {
        Store.User u = Store.user(p.get("calltel"));
        if (u == null) {
            return "nouser";
        }
        Map<String, String> reply = new LinkedHashMap<>();
        synchronized (Store.class) {
            if (!u.password.equals(p.get("password"))) {
                return "pwderror";
            }
            reply.put("id", u.id);
            reply.put("username", u.username);
            reply.put("name", u.name);
            reply.put("callTel", u.callTel);
            reply.put("address", u.address);
        }
        return Store.GSON.toJson(reply);
    }

    private static String sendCode(String phone) {
        if (phone.isEmpty()) {
            return "error";
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (CODES) {
            CODES.put(phone, code);
        }
        System.out.println("SMS to " + phone + ": " + code);
        return "good_telphone";
    }

    /** True when the code is the one last sent to the phone; it is then used up. */
    private static boolean useCode(String phone, String code) {
        synchronized (CODES) {
            if (code == null || !code.equals(CODES.get(phone))) {
                return false;
            }
            CODES.remove(phone);
            return true;
        }
    }
}
