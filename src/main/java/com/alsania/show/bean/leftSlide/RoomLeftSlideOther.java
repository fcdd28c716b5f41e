/*
 * Holds the catch-all left-slide section: a description and a list of integer code keys, both null
 * until their setters run.
 */
package com.alsania.show.bean.leftSlide;

import java.util.List;

public class RoomLeftSlideOther {

    private String typeDesc;
    private List<Integer> codeKeyList;

    public List<Integer> getCodeKeyList() {
        return codeKeyList;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setCodeKeyList(List<Integer> codeKeyList) {
        this.codeKeyList = codeKeyList;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }


}
