// Stands in for the SDK's game server (stand-in part): the accounts, tokens, orders and requests it keeps in memory.
package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Shared by every handler; tests read it to see what reached the server. */
public final class ServerState {
    /** Seconds an access token lives, sent as "expires_in". */
    public static final long TOKEN_SECONDS = 86400;

    public static final class Account {
        public final String uid;
        public String id;
        /** Stored and compared exactly as the client sends it (the SDK sends it RSA-encrypted). */
        public String password;
        public String name;
        public boolean guest;
        /** Device (did, else device_id) a guest account belongs to. */
        public String device;
        /** Google subject bound to this account, or null. */
        public String google;
        /** Access token (oauth_token) and its end, in ms. */
        public String token;
        public long tokenExpiresAt;
        /** Auto-login token the SDK keeps on the device. */
        public String autoStr;
        public String userType;
        public String randStatus;
        public String bindStatus;
        public String serverId = "0";
        public long platMoney;
        public final Set<String> games = new HashSet<>();

        Account(String uid) {
            this.uid = uid;
        }
    }

    public static final class Order {
        public final String id;
        public final String uid;
        public final Map<String, String> params;
        public String status = "created";

        public Order(String id, String uid, Map<String, String> params) {
            this.id = id;
            this.uid = uid;
            this.params = params;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<>();
    private long nextUid = 10000001;
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Every request, in arrival order, including refused ones. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();

    public String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private synchronized Account create(String userType, String randStatus, String bindStatus) {
        Account account = new Account(String.valueOf(nextUid++));
        account.userType = userType;
        account.randStatus = randStatus;
        account.bindStatus = bindStatus;
        accounts.add(account);
        return account;
    }

    /** An id/password account; both values are kept as given. */
    public synchronized Account register(String id, String password) {
        Account account = create("PLATFORM", "1", "0");
        account.id = id;
        account.password = password;
        account.name = id;
        return account;
    }

    public synchronized Account createGuest(String device) {
        Account account = create("TMP", "2", "1");
        account.guest = true;
        account.device = device;
        account.name = "guest" + account.uid;
        return account;
    }

    public synchronized Account createGoogle(String subject) {
        Account account = create("GOOGLE", "1", "0");
        account.google = subject;
        account.name = "google" + account.uid;
        return account;
    }

    /** A fresh access token and auto-login token; the old ones stop working. */
    public synchronized void issueTokens(Account account) {
        account.token = newToken();
        account.tokenExpiresAt = System.currentTimeMillis() + TOKEN_SECONDS * 1000;
        account.autoStr = newToken();
    }

    /** The account of a live access token, else null. */
    public synchronized Account byToken(String token) {
        for (Account a : accounts) {
            if (token != null && token.equals(a.token) && a.tokenExpiresAt > System.currentTimeMillis()) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account byAutoStr(String autoStr) {
        for (Account a : accounts) {
            if (autoStr != null && autoStr.equals(a.autoStr)) {
                return a;
            }
        }
        return null;
    }

    /** A copy of all accounts, for lookups by a value derived from a field (such as its ciphertext). */
    public synchronized List<Account> accounts() {
        return new ArrayList<>(accounts);
    }

    public synchronized Account byId(String id) {
        for (Account a : accounts) {
            if (id != null && id.equals(a.id)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account byGoogle(String subject) {
        for (Account a : accounts) {
            if (subject != null && subject.equals(a.google)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account guestOf(String device) {
        for (Account a : accounts) {
            if (a.guest && device != null && device.equals(a.device)) {
                return a;
            }
        }
        return null;
    }
}
