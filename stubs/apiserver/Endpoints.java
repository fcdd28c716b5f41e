/*
 * Part of the stand-in API server (see ApiServer): registers each part's endpoints on it.
 */
package apiserver;

final class Endpoints {
    private Endpoints() {
    }

    static void registerAll(ApiServer server) {
        // part start
        StartEndpoints.register(server);
        // end of part start
        // part net-web
        NetWebEndpoints.register(server);
        // end of part net-web
        // part views
        ViewsEndpoints.register(server);
        // end of part views
        // part account
        AccountEndpoints.register(server);
        // end of part account
        // part home
        HomeEndpoints.register(server);
        // end of part home
        // part liveroom
        LiveroomEndpoints.register(server);
        // end of part liveroom
        // part liveroom-media
        LiveroomMediaEndpoints.register(server);
        // end of part liveroom-media
        // part pk-gift
        PkGiftEndpoints.register(server);
        // end of part pk-gift
        // part chat
        ChatEndpoints.register(server);
        // end of part chat
        // part video
        VideoEndpoints.register(server);
        // end of part video
        // part money
        MoneyEndpoints.register(server);
        // end of part money
        // part features
        FeaturesEndpoints.register(server);
        // end of part features
    }
}
