/*
 * Turns a PK contribution response into a list of ElneNixDialogBean entries under
 * "contributeInfos". The inherited publicParse fills the shared map and returns the object to
 * read, or null, in which case only its own entries remain. Each entry copies avatar, nickname,
 * credit level and contribution, turns winMax into a flag, and resolves an avatar-frame id to a
 * screen URL through ResourceConfigHelper.
 */
package com.alsania.domain;

import app.config.ResourceConfigHelper;

import app.net.RequestConfig;
import com.alsania.domain.avatarframe.AvatarFrameResourceBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetRoomPkRegalsParser extends RequestConfig {

    public GetRoomPkRegalsParser() {
        super(2);
    }

    /**
     * 用途：解析PK贡献榜的JSON
     *
     * @param result JSON
     * @return HashMap<Object, Object> 公共解析结果及贡献者列表。
     */
    public HashMap<Object, Object> parseFansTagNum(String result) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        JSONObject dataJson = publicParse(hashMap, result);

        if (dataJson != null) {
            JSONArray jsonArray = dataJson.optJSONArray("contributeInfos");

            // The list is put whenever the array exists, so an empty array stores an empty list,
            // while a missing array leaves the key absent.
            if (jsonArray != null) {
                ArrayList<ElneNixDialogBean> elneNixList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemJson = jsonArray.optJSONObject(i);
                    if (itemJson != null) {
                        ElneNixDialogBean elneNix = new ElneNixDialogBean();
                        elneNix.setAvatar(itemJson.optString("avatar"));
                        elneNix.setNickname(itemJson.optString("nickname"));
                        elneNix.setCreditLevel(itemJson.optInt("creditLevel"));
                        elneNix.setContribute(itemJson.optInt("contribute"));

                        int winnerMvp = itemJson.optInt("winMax");
                        // Only winMax exactly 1 sets the flag; 0, a missing key or any other
                        // number gives false.
                        elneNix.setWinnerMvp(winnerMvp == 1);

                        int avatarFrameId = itemJson.optInt("avatarFrame");
                        AvatarFrameResourceBean frame = ResourceConfigHelper.getAvatarFrameById(avatarFrameId);
                        // An unknown frame id, or a frame without a screen URL, passes the empty
                        // string, so the value given to setAvatarFrame is never null.
                        if (null != frame && null != frame.getScreenUrl()) {
                            elneNix.setAvatarFrame(frame.getScreenUrl());
                        } else {
                            elneNix.setAvatarFrame("");
                        }
                        elneNixList.add(elneNix);
                    }
                }
                hashMap.put("contributeInfos", elneNixList);
            }
        }
        return hashMap;
    }

    @Override
    protected HashMap<Object, Object> parseResponseToHashMap() {
        if (mResponse != null) {
            return parseFansTagNum(mResponse);
        } else {
            return null;
        }
    }

}
