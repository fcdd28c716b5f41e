/*
 * Part of the stand-in API server (see ApiServer): the chat part's endpoints. The IM signature
 * that lets a logged-in user sign in to the IM SDK, computed from the session's user.
 */
package apiserver;

import org.json.JSONObject;

import xmppserver.XmppServer;

final class ChatEndpoints {
    private ChatEndpoints() {
    }

    static void register(ApiServer server) {
        server.route("v2/users/social/chat/user/sig", request -> {
            Store.User user = request.user(server.store);
            if (user == null) return ApiServer.reply(401, "not logged in", null);
            return ApiServer.ok(new JSONObject().put("imUserSig", XmppServer.tokenFor("im:" + user.uid)));
        });
    }
}
