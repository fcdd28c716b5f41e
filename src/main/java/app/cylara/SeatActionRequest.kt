/*
 * Builds the parameter map for a seat action in a room, where an integer action type selects the
 * action. Each companion factory method fixes one action type and fills only the fields that type
 * uses. Every other field keeps its default of -1 or an empty string. toParams copies all six
 * fields into a map, so the unused fields are still sent with their defaults.
 */
package app.cylara

internal class SeatActionRequest(
    private var roomId: Int = -1,
    private var seatNum: Int = -1,
    private var actionType: Int = -1,
    private var targetUid: Int = -1,
    private var applyId: String = "",
    private var inviteId: String = ""
) {
    /**
     * Returns a new HashMap on each call, keyed by field name; for example ofActionType7(5) yields
     * roomId=5, seatNum=-1, actionType=7, targetUid=-1, applyId="" and inviteId="".
     */
    fun toParams(): Map<String, Any> {
        return hashMapOf<String, Any>(
            "roomId" to roomId,
            "seatNum" to seatNum,
            "actionType" to actionType,
            "targetUid" to targetUid,
            "applyId" to applyId,
            "inviteId" to inviteId
        )
    }

    // 按操作类型构造请求，未传入的字段使用默认值
    internal companion object RequestFactory {

        /**
         * Types 4 and 3 are the only ones that carry an applyId together with the seat number.
         */
        fun ofActionType4(roomId: Int, seatNum: Int, applyId: String): SeatActionRequest {
            return SeatActionRequest(roomId, seatNum, actionType = 4, applyId = applyId)
        }

        fun ofActionType7(roomId: Int): SeatActionRequest {
            return SeatActionRequest(roomId, actionType = 7)
        }

        fun ofActionType3(roomId: Int, seatNum: Int, applyId: String): SeatActionRequest {
            return SeatActionRequest(roomId, seatNum, actionType = 3, applyId = applyId)
        }

        /**
         * Only the room-only factories for types 14, 10, 16, 9 and 15 are static methods on
         * SeatActionRequest for Java callers; the rest must be reached through RequestFactory.
         */
        @JvmStatic
        fun ofActionType14(roomId: Int): SeatActionRequest {
            return SeatActionRequest(roomId, actionType = 14)
        }

        @JvmStatic
        fun ofActionType10(roomId: Int): SeatActionRequest {
            return SeatActionRequest(roomId, actionType = 10)
        }

        /**
         * Types 12, 0, 1 and 2 take a seat number alone, leaving targetUid at -1 and both ids
         * empty.
         */
        fun ofActionType12(roomId: Int, seatNum: Int): SeatActionRequest {
            return SeatActionRequest(roomId, seatNum, actionType = 12)
        }

        @JvmStatic
        fun ofActionType16(roomId: Int): SeatActionRequest {
            return SeatActionRequest(roomId, actionType = 16)
        }

        /**
         * Types 11, 13 and 6 send a target user along with the seat, while applyId and inviteId
         * stay empty.
         */
        fun ofActionType11(roomId: Int, seatNum: Int, targetUid: Int): SeatActionRequest {
            return SeatActionRequest(roomId, seatNum, actionType = 11, targetUid = targetUid)
        }

        fun ofActionType13(roomId: Int, seatNum: Int, targetUid: Int): SeatActionRequest {
            return SeatActionRequest(roomId, seatNum, actionType = 13, targetUid = targetUid)
        }

        fun ofActionType6(roomId: Int, seatNum: Int, targetUid: Int): SeatActionRequest {
            return SeatActionRequest(roomId, seatNum, actionType = 6, targetUid = targetUid)
        }

        fun ofActionType0(roomId: Int, seatNum: Int): SeatActionRequest {
            // The 0 is passed by position as the third parameter, which is actionType.
            return SeatActionRequest(roomId, seatNum, 0)
        }

        @JvmStatic
        fun ofActionType9(roomId: Int): SeatActionRequest {
            return SeatActionRequest(roomId, actionType = 9)
        }

        /**
         * Type 8 is the only factory that sets inviteId, and it leaves seatNum at -1.
         */
        fun ofActionType8(roomId: Int, inviteId: String): SeatActionRequest {
            return SeatActionRequest(roomId, actionType = 8, inviteId = inviteId)
        }

        @JvmStatic
        fun ofActionType15(roomId: Int): SeatActionRequest {
            return SeatActionRequest(roomId, actionType = 15)
        }

        fun ofActionType1(roomId: Int, seatNum: Int): SeatActionRequest {
            return SeatActionRequest(roomId, seatNum, actionType = 1)
        }

        fun ofActionType2(roomId: Int, seatNum: Int): SeatActionRequest {
            return SeatActionRequest(roomId, seatNum, actionType = 2)
        }
    }
}
