package com.alsania.show.bean;

public class SJAd {

    /** The reply of v2/users/advertAwardTimes: how many ad rewards the user took today. */
    public static class RewardCountBean {
        private Data data;

        public Data getData() {
            return data;
        }

        public static class Data {
            private int totalCount;

            public int getTotalCount() {
                return totalCount;
            }
        }
    }
}
