/*
 * Declares a fixed set of parameter key constants and a getAll method that returns them as an
 * array.
 */
package analytics;

public enum ParamKey {
    /**
     * name() returns each identifier with its exact case and underscores, so Pkid gives "Pkid" and
     * cal_rank gives "cal_rank"; renaming a constant changes that string.
     */
    uid,
    roomId,
    toRoomId,
    targetRoomId,
    rankTypeId,
    type,
    subtype,
    army,
    propertyId,
    users,
    rooms,
    tabName,
    url,
    keyword,
    cal_rank,
    category,
    state,
    postType,
    video_playing,
    crushValue,
    flyType,
    Pkid,
    Pktype,
    gameCode,
    gameName,
    posterId,
    vehicle,
    triggerPage,
    saleKey,
    text,
    coinAmount,
    userId,
    jumpToRoomId,
    Channel,
    Price,
    Boxid,
    DisplayOrder,
    Giftid,
    productId,
    status,
    armies,
    ward,
    message,
    fromMoreList,
    event,
    propId,
    propName,
    desc,
    pangleAdId,  //穿山甲adId
    errorCode,
    codeKey, //存code值
    /**
     * The trailing comma after codeKey is legal, and this semicolon ends the constant list so the
     * method below can be declared.
     */
    ;

    /**
     * Each call allocates a new array listing every constant in declaration order, so getAll()[0]
     * is uid and the last element is codeKey; a new constant belongs in both lists.
     */
    public static ParamKey[] getAll() {
        // The trailing comma after the last array element is allowed by Java and adds no extra
        // element.
        return new ParamKey[]{
                uid,
                roomId,
                toRoomId,
                targetRoomId,
                rankTypeId,
                type,
                subtype,
                army,
                propertyId,
                users,
                rooms,
                tabName,
                url,
                keyword,
                cal_rank,
                category,
                state,
                postType,
                video_playing,
                crushValue,
                flyType,
                Pkid,
                Pktype,
                gameCode,
                gameName,
                posterId,
                vehicle,
                triggerPage,
                saleKey,
                text,
                coinAmount,
                userId,
                jumpToRoomId,
                Channel,
                Price,
                Boxid,
                DisplayOrder,
                Giftid,
                productId,
                status,
                armies,
                ward,
                message,
                fromMoreList,
                event,
                propId,
                propName,
                desc,
                pangleAdId,
                errorCode,
                codeKey,
        };
    }
}
