/*
 * Part of the stand-in API server (see ApiServer): the home screen's endpoints, the tab tags of
 * the home page and the definitions of the ranking boards, answered from the server's own tables
 * of tags and boards. Room lists, search and rank entries come from the store of rooms and users.
 */
package apiserver;

final class HomeEndpoints {
    private HomeEndpoints() {
    }

    /** Home page tags: id, name, content type (0 room list, 2 web page). Tag 1 is the hot list. */
    static final Object[][] TAGS = {
            {1, "Hot", 0},
            {2, "New", 0},
            {3, "Nearby", 0},
    };

    /** Ranking boards: category, name, style, then the sub-boards (day, week, month). */
    static final Object[][] BOARDS = {
            {1, "Stars", 1},
            {2, "Riches", 1},
            {3, "Armies", 2},
    };
    static final String[] PERIODS = {"Day", "Week", "Month"};

    static void register(ApiServer server) {
        server.route("v2/homepage/tags", HomeEndpoints::tags);
        server.route("v2/homepage/ranks/rankDef", HomeEndpoints::rankDef);
    }

    static String tags(ApiServer.Request request) {
        String ver = request.param("ver");
        if (ver == null || ver.isEmpty()) {
            return answer(1, "ver is missing", null);
        }
        StringBuilder entities = new StringBuilder();
        for (Object[] tag : TAGS) {
            if (entities.length() > 0) entities.append(',');
            entities.append("{\"id\":").append(tag[0])
                    .append(",\"tagName\":").append(quote((String) tag[1]))
                    .append(",\"tagContentType\":").append(tag[2])
                    .append(",\"tagContentH5Url\":\"\",\"image\":\"\",\"unimage\":\"\",\"tagIcon\":\"\",\"tagNameAnim\":\"\"}");
        }
        String guide = "{\"topUrl\":\"\",\"bgColor\":\"#FFFFFF\",\"bottomUrl\":\"\",\"fontColorSelected\":\"#FF3366\",\"fontColorUnselected\":\"#666666\"}";
        return answer(0, "", "{\"entities\":[" + entities + "],\"tagExtendInfoMap\":{\"white\":" + guide
                + ",\"black\":" + guide + "}}");
    }

    static String rankDef(ApiServer.Request request) {
        StringBuilder entities = new StringBuilder();
        for (Object[] board : BOARDS) {
            if (entities.length() > 0) entities.append(',');
            StringBuilder subs = new StringBuilder();
            for (int i = 0; i < PERIODS.length; i++) {
                if (i > 0) subs.append(',');
                subs.append("{\"subcategory\":").append(i + 1)
                        .append(",\"category_name\":").append(quote(PERIODS[i])).append('}');
            }
            entities.append("{\"category\":").append(board[0])
                    .append(",\"category_name\":").append(quote((String) board[1]))
                    .append(",\"style_type\":").append(board[2])
                    .append(",\"subCategorys\":[").append(subs).append("]}");
        }
        return answer(0, "", "{\"entities\":[" + entities + "]}");
    }

    /** The app's answer shape: a status object with statuscode and message, and the data. */
    static String answer(int code, String message, String data) {
        return "{\"status\":{\"statuscode\":\"" + code + "\",\"message\":" + quote(message) + "}"
                + (data == null ? "" : ",\"data\":" + data) + "}";
    }

    static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\');
            out.append(c);
        }
        return out.append('"').toString();
    }
}
