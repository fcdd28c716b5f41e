/*
 * Part of the stand-in API server (see ApiServer): the chat part's side. The chat (XMPP) server
 * that each API server has beside it on 127.0.0.1: the log-in answer names it ("xmppServer",
 * "xmppPort"), and it lets a user in with the account's password (the app logs in as its user id)
 * or with the chat token that the API server hands out ("im" and the user id).
 */
package apiserver;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import xmppserver.XmppServer;

public final class ChatEndpoints {
    private static final Map<Store, XmppServer> XMPP = new WeakHashMap<>();

    private ChatEndpoints() {
    }

    static void register(ApiServer server) {
        xmppOf(server.store);
    }

    /** The chat server beside the store's API server, started on first use. */
    public static synchronized XmppServer xmppOf(Store store) {
        return XMPP.computeIfAbsent(store, s -> {
            try {
                return new XmppServer().accept((user, password) -> passwordMatches(s, user, password)).start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static boolean passwordMatches(Store store, String user, String password) {
        if (user.startsWith("im")) {
            return XmppServer.tokenFor(user).equals(password);
        }
        try {
            Store.User account = store.users.get(Integer.parseInt(user));
            return account != null && account.password != null && account.password.equals(password);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
