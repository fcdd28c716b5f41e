/*
 * Keeps the voice-room seat panel in step with the server and with other room components over
 * EventBus. When the object is built it registers on the bus and fetches seat info. That fetch
 * sets isPublishing and posts ParamsHolder(0) and a BoolPair telling whether the user is on a seat
 * and whether that seat's status is 3. Incoming JSON messages go through handleVoiceRoomMsg, which
 * dispatches on subType to seat reloads, mic stop state, publish or stop events, invite prompts,
 * and hat-game and team-PK displays. Seat actions arrive as SeatActionRequest events and are
 * posted to the server, and onDestroy must be called to undo the registration made in init.
 */
package app.cylara

import android.util.Log
import androidx.core.content.ContextCompat
import app.nordara.BoolPair
import app.nordara.ParamsHolder
import app.nordara.SeatActionRequest
import app.nordara.SeatRefreshEvent
import event.ProfileDialogEvent
import event.RoomUiEvent
import app.show.overlay.PanelCallback
import app.util2.AppPrefs
import app.util2.Logger
import com.blankj.utilcode.util.GsonUtils
import com.valsatia.ui.R
import com.alsania.cylara.bean.NorraLiaInfo
import com.alsania.cylara.bean.NorraLiaInfos
import com.alsania.cylara.view.NorraLiaView
import com.alsania.ui.show.TelraFenActivity
import com.alsania.utils.Utils
import http.HttpClient2
import network.BaseResponse
import network.ResponseSubscriber
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * 语音房麦位管理类：负责麦位信息刷新、上下麦、语音房消息、PK 状态及推流事件。
 */
class NorraLiaManager(mActivity: TelraFenActivity, roomMicView: NorraLiaView) : PanelCallback{

    private val logTag = "NorraLiaManager"

    /**
     * Changed only through setHatGameActive, which release uses to clear it, and read through
     * isHatGameActive; nothing in this class sets it to true.
     */
    private var hatGameActive = false

    private val activity: TelraFenActivity = mActivity

    private val micView: NorraLiaView = roomMicView

    /**
     * Last known mic stop state: subTypes 5 and 7 set it true, 4 and 6 set it false, and
     * setMicStopped writes it directly; isMicStopped reports it.
     */
    private var isStopped = false

    /**
     * True when the last seat fetch found the logged-in user on a seat; only the callback in
     * startHatGame writes it, and onCylaRaZegoEvent reads it to choose publish or stop.
     */
    private var isPublishing = false

    /**
     *  初始化麦位视图
     */
    init {
        // Because registration happens here, the instance stays on the bus until onDestroy
        // unregisters it, and the subscribers micOption and onCylaRaZegoEvent run on the main
        // thread.
        EventBus.getDefault().register(this)
        micView.apply {
            setActivity(mActivity)
            setMyRole(mActivity.roomInfo.role)
        }
        startHatGame()
    }

    /**
     * 重置状态
     */
    override fun release() {
        // Resets the hat-game flag and the PK view and reapplies the current role, but leaves the
        // bus registration in place; only onDestroy removes it.
        setHatGameActive(false)
        micView.hidePkView()
        micView.setMyRole(activity.roomInfo.role)
    }

    /**
     * 拉取麦位信息并同步自己的上麦状态
     */
    fun startHatGame() {
        // The callback runs only when the request succeeds and the payload parses; otherwise
        // isPublishing keeps its old value and neither event is posted.
        loadSeatInfo(activity.roomId) { isOnMic, isLeaveSelf ->
            this.isPublishing = isOnMic
            EventBus.getDefault().post(ParamsHolder(0))
            // If the user's seat has status 3, this posts BoolPair(true, true); if the user is on
            // no seat, it posts BoolPair(false, false).
            EventBus.getDefault().post(BoolPair(isOnMic, isLeaveSelf))
        }
    }

    fun isHatGameActive(): Boolean = hatGameActive

    /**
     * 处理语音房相关消息（麦位变更、总值、游戏状态等）。
     * @param jobj 消息体
     */
    @Throws(JSONException::class)
    fun handleVoiceRoomMsg(jobj: JSONObject) {
        // A missing subType reads as 0, which falls into the empty else branch.
        val subtype = jobj.optInt("subType")
        Logger.debug(logTag,"handleVoiceRoomMsg: subType:${subtype};msg:${jobj}")
        // totalValue is checked separately from subType, so a message of any type can also update
        // the room's total money display.
        if (jobj.has("totalValue")) {
            val totalValue = jobj.optInt("totalValue")
            EventBus.getDefault().post(
                RoomUiEvent(
                    RoomUiEvent.RoomOperation.AUDIO_ROOM_TOTAL_MONEY_CHANGE,
                    totalValue
                )
            )
        }
        when (subtype) {
            1 -> {
                // Only this single seat is updated, through setDataSingle, whereas subTypes 2 and
                // 9 reload the whole seat list.
                val jData = jobj.optString("seatInfo")
                parseSeatInfo(jData)
            }
            2 -> loadSeatInfo(activity.roomId)
            3 -> EventBus.getDefault().post(SeatRefreshEvent())
            4 -> setMicStopped(false)
            5 -> setMicStopped(true)
            // Subtypes 6 and 7 set the stopped flag directly and post the publish or stop event.
            // Unlike setMicStopped, they post no ParamsHolder(4) and leave isPublishing alone.
            6 -> {
                micView.setKeepScreenOn(true)
                isStopped = false
                EventBus.getDefault().post(BoolPair(true, isStopped))
                postZegoPublish()
            }
            7 -> {
                micView.setKeepScreenOn(false)
                isStopped = true
                EventBus.getDefault().post(BoolPair(false, isStopped))
                postZegoStop()
            }
            8 -> {
                val inviteId = jobj.optString("inviteId")
                showInviteDialog(inviteId)
            }
            9 -> {
                loadSeatInfo(activity.roomId)
                Log.e(logTag, "run: 410-9, jobj = $jobj")
            }
            10 -> requestTreasureBoxes()
            50 -> {
                val status = jobj.optInt("status")
                activity.roomInfo.cylaRaHatGameStatus = status
                // Status 1 shows the hat rule entry and any other value hides it;
                // requestHatGameStatus applies the same test to the value it fetches.
                micView.setHatRuleVisible(status == 1)
            }

            51 -> {
                val status = jobj.optInt("status")
                activity.roomInfo.cylaRaPkStatus = status

                // Status 1 or 2 hides the PK view. Status 0 shows the scores and status 3 shows
                // the countdown. Any other status is stored but changes nothing on screen.
                if(status == 1 || status == 2){
                    micView.hidePkView()
                }else{
                    // A missing scores array yields an empty list, but an element that is not an
                    // integer makes getInt throw JSONException, which this method declares.
                    val scoreJsonArray = jobj.optJSONArray("scores")
                    val scores = mutableListOf<Int>()
                    scoreJsonArray?.let {
                        for (i in 0 until it.length()) {
                            scores.add(it.getInt(i))
                        }
                    }
                    val pkRestSecond = jobj.optInt("pkRestSecond")
                    when(status){
                        0 ->{
                            micView.showTeamPkScores(pkRestSecond, scores)
                        }
                        3 ->{
                            micView.showTeamPkCountdown(pkRestSecond, scores)
                        }
                        else -> {}
                    }
                }
            }

            52 -> {
                val status = jobj.optInt("status")
                activity.roomInfo.cylaRaPkStatus = status

                val scoreJsonArray = jobj.optJSONArray("scores")
                val scores = mutableListOf<Int>()
                scoreJsonArray?.let {
                    for (i in 0 until it.length()) {
                        scores.add(it.getInt(i))
                    }
                }
                val pkRestSecond = jobj.optInt("pkRestSecond")
                // Unlike subType 51, this branch shows the scores whatever the status is, then
                // plays the start animation.
                micView.showTeamPkScores(pkRestSecond, scores)
                micView.playPkStartAnimation()
            }

            53 -> {

                val status = jobj.optInt("status")
                activity.roomInfo.cylaRaPkStatus = status
                micView.hidePkView()
            }

            54 -> {
                val status = jobj.optInt("status")
                activity.roomInfo.cylaRaPkStatus = status
                val scoreJsonArray = jobj.optJSONArray("scores")
                val scores = mutableListOf<Int>()
                scoreJsonArray?.let {
                    for (i in 0 until it.length()) {
                        scores.add(it.getInt(i))
                    }
                }
                val pkRestSecond = jobj.optInt("pkRestSecond")
                // The countdown is shown here without scores, because the scores go to
                // showPkResult instead.
                micView.showTeamPkCountdown(pkRestSecond)
                micView.showPkResult(scores)
            }

            99 -> Utils.showMessage(jobj.optString("message"))
            else -> {}
        }
    }

    fun handleRoleChange(jobj: JSONObject) {
        val role = jobj.optInt("role")
        activity.roomInfo.role = role
        micView.setMyRole(role)
        // Treasure boxes are fetched again because their request sends the current role.
        requestTreasureBoxes()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun micOption(event: SeatActionRequest) {
        // Each SeatActionRequest on the bus, including those posted by showInviteDialog, becomes
        // one POST, and MicOptionCallback handles the reply.
        HttpClient2.postWithContext("v2/yrooms/audio/seat/action", event.toParams(), activity)
            .subscribe(MicOptionCallback())
    }

    /**
     * 邀请上麦弹窗
     */
    private fun showInviteDialog(inviteId: String) {
        // Accepting first asks for record-audio permission and then posts buildAction10, while
        // refusing posts buildInviteAction with the inviteId. Both requests come back through
        // micOption.
        Utils.showAlertDialog(activity,"","房间主持邀请您上麦，上麦一起玩~","拒绝",
            ContextCompat.getColor(activity, R.color.bg_xx),"上麦",ContextCompat.getColor(activity, R.color.bg_xx
            ),{isSure ->
                 if(isSure){
                     activity.requestRecordAudioPermission { EventBus.getDefault().post(SeatActionRequest.buildAction10(activity.roomId)) }
                 }else{
                     EventBus.getDefault().post(SeatActionRequest.buildInviteAction(activity.roomId,inviteId))
                 }
             }, false)
    }

    fun isMicReady(): Boolean = micView.isSelfOnMic()

    fun isMicStopped(): Boolean = isStopped

    /**
     * 处理zego推流/停流事件（来自EventBus）。
     * @param event zego事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCylaRaZegoEvent(event: ParamsHolder) {
        // Only code 1 is handled; this class itself posts codes 0, 2, 3 and 4, so it never reacts
        // to its own events.
        if(event.code == 1){
            if(isPublishing){
                postZegoPublish()
            }else{
                postZegoStop()
            }
        }
    }

    fun setSpeakerEnabled(enabled: Boolean) {
        micView.setPkVisible(enabled)
        // Enabling also fetches the seat info again, while disabling only hides the PK area.
        if(enabled){
            startHatGame()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * 自己上下麦接口
     */
    class MicOptionCallback : ResponseSubscriber() {

        override fun onResponseFinish(status: Int, msg: String?, result: BaseResponse?) {
            // A non-zero status shows the server message; success posts a profile-dialog refresh
            // with no payload.
            if (status != 0) {
                Utils.showMessage(msg)
                return
            } else {
                EventBus.getDefault().post(ProfileDialogEvent(ProfileDialogEvent.ProfileOperation.REFRESH_PROFILE_DIALOG, null))
            }
        }

    }

    /**
     * hat游戏状态
     */
    fun requestHatGameStatus() {
        var url: String =
            String.format("v2/yrooms/audio/%d/hatGame/status", activity.roomId)

        val params: MutableMap<String, Any> = mutableMapOf()
        HttpClient2.get(url, params).subscribe(object : ResponseSubscriber() {
            override fun onResponseFinish(status: Int, msg: String?, result: BaseResponse?) {
                if (status == 0) {
                    // A missing result body counts as enable 0, which hides the rule entry.
                    val hatGameStatus = if (result != null) {
                        result.getInt("enable")
                    } else {
                        0
                    }
                    activity.roomInfo?.cylaRaHatGameStatus = hatGameStatus
                    micView.setHatRuleVisible(hatGameStatus == 1)
                }
            }
        })
    }

    /**
     * 宝箱数据从新拉取
     */
    private fun requestTreasureBoxes() {
        val url =
            String.format("v2/yrooms/%d/treasureboxes", activity.roomId)
        // When roomInfo is null, the request falls back to showType 2 and role 13.
        val params = mapOf(
            "showType" to (activity.roomInfo?.showType ?: 2),
            "cylaRaRole" to (activity.roomInfo?.role ?: 13)
        )
        HttpClient2.fetch(url, params).subscribe(object : ResponseSubscriber() {
            override fun onResponseFinish(status: Int, msg: String?, result: BaseResponse?) {
                if (status != 0) {
                    return
                }
                val jsonObject: String? = result?.getJsonObject("entities")
                // Boxes are stored as a raw JSON string and replaced only when the string is
                // non-empty. A failed or empty response keeps the old value and posts no change
                // event.
                if ( jsonObject != null && jsonObject.length > 0 ) {
                    activity.roomInfo.treasureBoxes = jsonObject
                    EventBus.getDefault().post(RoomUiEvent(RoomUiEvent.RoomOperation.TREASURE_BOXES_CHANGED))
                }
            }
        })
    }

    /**
     * 解析seatInfo数据
     */
    private fun parseSeatInfo(jData: String) {
        // Any exception from Gson or from the view update is caught and printed, so a bad seatInfo
        // message never escapes handleVoiceRoomMsg.
        try {
            val micInfo = GsonUtils.fromJson(jData, NorraLiaInfo::class.java)
            micView.setDataSingle(micInfo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setMicStopped(isStopped: Boolean) {
        // The first BoolPair flag is always true here, so this path treats the user as seated. The
        // stopped state is then sent a second time as ParamsHolder(4, [isStopped]).
        EventBus.getDefault().post(BoolPair(true, isStopped))
        this.isStopped = isStopped
        EventBus.getDefault().post(
            ParamsHolder(
                4,
                listOf(isStopped)
            )
        )
    }

    /**
     * onResult receives two flags: whether the user is on a seat, and whether that seat's status
     * is 3. It is skipped entirely when the request fails or the payload does not parse.
     */
    fun loadSeatInfo(roomId:Int,onResult: ((Boolean,Boolean) -> Unit)? = null) {
        val params = mapOf(
            "roomId" to roomId
        )
        val url = "v2/yrooms/audio/seat/info"
        HttpClient2.getWithContext(url, params, activity)
            .subscribe(object : ResponseSubscriber() {
                override fun onResponseFinish(
                    status: Int,
                    msg: String?,
                    result: BaseResponse?
                ) {
                    if (status != 0) {
                        Utils.showMessage(msg)
                        return
                    }
                    // If NorraLiaInfos.from returns null, the callback ends without showing a
                    // message or calling onResult.
                    val data =
                        NorraLiaInfos.from(result?.data)
                            ?: return
                    EventBus.getDefault().post(
                        RoomUiEvent(
                            RoomUiEvent.RoomOperation.AUDIO_ROOM_TOTAL_MONEY_CHANGE,
                            data.totalValue
                        )
                    )
                    micView.setData(data)
                    data.seatList.apply {
                        // Each seat's userId is compared with the logged-in user, and the first
                        // matching seat supplies the status flag.
                        if(any { it.userId == AppPrefs.getLoginInfo().userId}){
                            val info = firstOrNull {  it.userId == AppPrefs.getLoginInfo().userId}
                            onResult?.invoke(true, info != null && info.status == 3)
                        }else{
                            onResult?.invoke(false, false)
                        }
                    }
                }
            })
    }

    private fun postZegoPublish() {
        // Codes 2 and 3 are for other subscribers, since onCylaRaZegoEvent here ignores them.
        EventBus.getDefault().post(ParamsHolder(2))
    }

    private fun postZegoStop() {
        EventBus.getDefault().post(ParamsHolder(3))
    }

    fun setHatGameActive(hatGameActive: Boolean) {
        this.hatGameActive = hatGameActive
    }

}
