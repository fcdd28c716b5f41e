package com.alsania.show.utils;

import java.util.List;

/** What the gift panel tells its dialog about a send, and what it asks it. */
public interface SendResultListener {
    void sendGift(boolean result, String propName, int giftId);

    void updateRoomInfo();

    /** Whether every mic seat is picked as receiver. */
    boolean showBottomView();

    void hideBottomView();

    /** The mic seats picked as receivers in an audio room. */
    List<Long> getSelectedMicUsers();

    void setMoney(int money);
}
