/*
 * Builds request objects for seat actions in a room, each tagged with a numeric action type, and
 * flattens them into a parameter map. The companion's buildTypeN methods set the type and only the
 * fields that action carries, and every other field keeps its default: -1 for numbers and an empty
 * string for ids. The named methods further down only forward to those builders, so several names
 * can yield the same type; acceptApply and approveApply both give type 4, for example. A caller
 * builds a request, then calls toParams to get the map that is sent.
 */
package app.nordara

/**
 *
 * 麦位操作请求对象
 *
 */
class SeatActionRequest(
    var roomId: Int = -1,
    var seatNum: Int = -1,
    var actionType: Int = -1,
    var targetUid: Int = -1,
    var applyId: String = "",
    var inviteId: String = ""
){
    /**
     * Always emits all six keys, including fields left at their defaults, so the receiver sees -1
     * or an empty string rather than a missing key. For example, buildApply(5, 2, "a1") gives
     * roomId 5, seatNum 2, actionType 4, targetUid -1, applyId "a1" and inviteId "". The map from
     * mapOf keeps this key order.
     */
    fun toParams(): Map<String, Any>{
        return mapOf(
            "roomId" to roomId,
            "seatNum" to seatNum,
            "actionType" to actionType,
            "targetUid" to targetUid,
            "applyId" to applyId,
            "inviteId" to inviteId
        )
    }
    companion object{
        /**
         * Type 4 with seat and apply id; acceptApply and approveApply both resolve here.
         */
        fun buildApply(roomId: Int, seatNum: Int, applyId: String): SeatActionRequest {
            return SeatActionRequest(roomId = roomId, seatNum = seatNum, actionType = 4, applyId = applyId)
        }
        fun buildType7(roomId: Int): SeatActionRequest {
            return SeatActionRequest(roomId = roomId, actionType = 7)
        }
        /**
         * Type 3 carries the same fields as type 4 and differs only in the action number;
         * cancelApply maps to it.
         */
        fun buildType3(roomId: Int, seatNum: Int, applyId: String): SeatActionRequest {
            return SeatActionRequest(roomId = roomId, seatNum = seatNum, actionType = 3, applyId = applyId)
        }
        @JvmStatic
        fun buildType14(roomId: Int): SeatActionRequest {
            return SeatActionRequest(roomId = roomId, actionType = 14)
        }
        @JvmStatic
        fun buildType10(roomId: Int): SeatActionRequest {
            return SeatActionRequest(roomId = roomId, actionType = 10)
        }
        fun buildType12(roomId: Int, seatNum: Int): SeatActionRequest {
            return SeatActionRequest(roomId = roomId, seatNum = seatNum, actionType = 12)
        }
        @JvmStatic
        fun buildType16(roomId: Int): SeatActionRequest {
            return SeatActionRequest(roomId = roomId, actionType = 16)
        }
        fun buildType11(roomId: Int, seatNum: Int, targetUid: Int): SeatActionRequest {
            return SeatActionRequest(roomId = roomId, seatNum = seatNum, actionType = 11, targetUid = targetUid)
        }
        fun buildType13(roomId: Int, seatNum: Int, targetUid: Int): SeatActionRequest {
            return SeatActionRequest(roomId = roomId, seatNum = seatNum, actionType = 13, targetUid = targetUid)
        }
        fun buildType6(roomId: Int, seatNum: Int, targetUid: Int): SeatActionRequest {
            return SeatActionRequest(roomId = roomId, seatNum = seatNum, actionType = 6, targetUid = targetUid)
        }
        fun buildType0(roomId: Int, seatNum: Int): SeatActionRequest {
            return SeatActionRequest(roomId = roomId, seatNum = seatNum, actionType = 0)
        }
        @JvmStatic
        fun buildType9(roomId: Int): SeatActionRequest {
            return SeatActionRequest(roomId = roomId, actionType = 9)
        }
        /**
         * Type 8 is the only builder that sets inviteId; buildInviteAction and declineInvite both
         * produce this same request.
         */
        fun buildInvite(roomId: Int, inviteId: String): SeatActionRequest {
            return SeatActionRequest(roomId = roomId, actionType = 8, inviteId = inviteId)
        }
        @JvmStatic
        fun buildType15(roomId: Int): SeatActionRequest {
            return SeatActionRequest(roomId = roomId, actionType = 15)
        }
        fun buildType1(roomId: Int, seatNum: Int): SeatActionRequest {
            return SeatActionRequest(roomId = roomId, seatNum = seatNum, actionType = 1)
        }
        fun buildType2(roomId: Int, seatNum: Int): SeatActionRequest {
            return SeatActionRequest(roomId = roomId, seatNum = seatNum, actionType = 2)
        }

        // The names the room's code calls these actions by.
        fun acceptApply(roomId: Int, seatNum: Int, applyId: String) = buildApply(roomId, seatNum, applyId)
        fun cancelApply(roomId: Int, seatNum: Int, applyId: String) = buildType3(roomId, seatNum, applyId)
        fun buildInviteAction(roomId: Int, inviteId: String) = buildInvite(roomId, inviteId)
        @JvmStatic
        fun buildAction10(roomId: Int) = buildType10(roomId)
        @JvmStatic
        fun buildAction14(roomId: Int) = buildType14(roomId)
        @JvmStatic
        fun buildAction15(roomId: Int) = buildType15(roomId)
        @JvmStatic
        fun buildAction16(roomId: Int) = buildType16(roomId)
        fun approveApply(roomId: Int, seatNum: Int, applyId: String) = buildApply(roomId, seatNum, applyId)
        fun declineInvite(roomId: Int, inviteId: String) = buildInvite(roomId, inviteId)
        @JvmStatic
        fun takeSeat(roomId: Int) = buildType10(roomId)
        @JvmStatic
        fun requestAction14Value(roomId: Int) = buildType14(roomId)
        @JvmStatic
        fun requestAction15(roomId: Int) = buildType15(roomId)
        @JvmStatic
        fun requestAction16(roomId: Int) = buildType16(roomId)
        // The seat dialogs' actions. No server or handler in the code names their numbers, so they
        // take the builders whose fields they carry: seat only (0, 1, 2) or seat and user (6, 11, 13).
        fun applyMic(roomId: Int, seatNum: Int) = buildType0(roomId, seatNum)
        fun applyForSeat(roomId: Int, seatNum: Int) = applyMic(roomId, seatNum)
        fun freeSeat(roomId: Int, seatNum: Int) = buildType1(roomId, seatNum)
        fun unlockSeat(roomId: Int, seatNum: Int) = buildType2(roomId, seatNum)
        fun closeMic(roomId: Int, seatNum: Int, targetUid: Int) = buildType6(roomId, seatNum, targetUid)
        /**
         * Sends type 6 with targetUid -1, the same value an unset field has, so the request names
         * a seat but no user.
         */
        fun muteSeat(roomId: Int, seatNum: Int) = closeMic(roomId, seatNum, -1)
        fun removeFromSeat(roomId: Int, seatNum: Int, targetUid: Int = -1) = buildType11(roomId, seatNum, targetUid)
        /**
         * Relies on the default in removeFromSeat, so this is type 11 with targetUid -1.
         */
        fun kickFromSeat(roomId: Int, seatNum: Int) = removeFromSeat(roomId, seatNum)
        fun inviteToSeat(roomId: Int, seatNum: Int, targetUid: Int = -1) = buildType13(roomId, seatNum, targetUid)
        /**
         * removeFromMic and inviteToMic require a user id, unlike removeFromSeat and inviteToSeat,
         * whose targetUid defaults to -1.
         */
        fun removeFromMic(roomId: Int, seatNum: Int, targetUid: Int) = removeFromSeat(roomId, seatNum, targetUid)
        fun inviteToMic(roomId: Int, seatNum: Int, targetUid: Int) = inviteToSeat(roomId, seatNum, targetUid)
        // Leaving one's seat, beside takeSeat (10): the unused room-only builder 9.
        @JvmStatic
        fun leaveSeat(roomId: Int) = buildType9(roomId)
    }
}
