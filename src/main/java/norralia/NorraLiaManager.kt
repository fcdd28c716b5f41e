/*
 * Drives the mic seats of an audio room. It fetches seat info, treasure boxes, hat game status and
 * PK status over HTTP, and reacts to room messages in handleVoiceRoomMsg by their subType. Whether
 * publishing uses a ZegoAudioManager publisher or a ZegoAudioUserManager streamer depends on the
 * user's role: 10 means host. The usual start path is startLiveSession, then requestSeatInfo, then
 * initPublisher. There a host polls PK status for a push URL, retrying up to ten times before an
 * error dialog, while other roles create a streamer and join a room. The flags micClosed,
 * zegoLoggedIn, retryCount and pkStatusPending are shared by HTTP callbacks, EventBus subscribers
 * and the message handler.
 */
package norralia

import event.RoomUiEvent

import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import app.nordara.SeatRefreshEvent
import app.cylara.BooleanPair
import app.cylara.IndexHolder
import app.nordara.SeatActionRequest
import app.telrafen.Lifecycle2
import app.telrafen.ObserverRegistry
import app.common.AppLog
import app.common.AppPreferences
import http.HttpClient2
import app.stream.config.StreamConfig
import app.zego.audio.ZegoAudioManager
import app.zego.audio.ZegoAudioUserManager
import com.blankj.utilcode.util.GsonUtils
import com.alsania.cylara.bean.NorraLiaInfo
import com.alsania.cylara.bean.NorraLiaInfos
import com.alsania.cylara.view.NorraLiaView
import com.alsania.basehttp.BaseHttpRequest
import com.alsania.basehttp.RequestParams
import com.alsania.basehttp.ResponseParser
import com.alsania.ui.R
import com.alsania.ui.show.TelraFenActivity
import com.alsania.utils.Utils
import event.PositionEvent
import event.ViewEvent
import http.BaseResponse
import http.ResponseCallback
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList

/**
 * Overrides refresh and onDestroy from Lifecycle2; refresh drops the engines so they can be
 * rebuilt, while onDestroy releases them and unregisters from EventBus.
 */
class NorraLiaManager(
    activity: TelraFenActivity,
    quality: String,
    micView: NorraLiaView
) : Lifecycle2 {
    private val activity: TelraFenActivity
    private var hatGameEnabled = false
    /**
     * Set true by subTypes 5 and 7 and false by subTypes 4 and 6; exposed through getMicClosed.
     */
    private var micClosed = false
    /**
     * While true, requestPkStatus drops further calls; it is cleared only in onPkStatusResponse.
     */
    private var pkStatusPending = false
    private var publisher: ZegoAudioManager? = null
    private val quality: String
    private var firstPublish = false
    /**
     * PK status retries used so far; startLiveSession resets it to 0 and scheduleRetry caps it at
     * 10.
     */
    private var retryCount = 0
    private var streamer: ZegoAudioUserManager? = null
    /**
     * Set from the seat-info callback to whether the current user sits on a seat; onLoginZego
     * reads it to choose between starting and stopping publishing.
     */
    private var zegoLoggedIn = false
    private val micView: NorraLiaView
    private val logTag = "NorraLiaManager"

    init {
        this.activity = activity
        this.quality = quality
        this.micView = micView
        // This manager is registered with EventBus.getDefault().register and with ObserverRegistry. onDestroy undoes
        // only the c_2 registration.
        EventBus.getDefault().register(this)
        micView.setActivity(activity)
        micView.setMyRole(activity.roomInfo.getRole())
        registerEvents()
    }

    /**
     * Updates a single seat from its JSON; a parse exception is printed and the view is left
     * unchanged.
     */
    private fun applySeatInfo(seatInfoText: String) {
        try {
            micView.setDataSingle(
                GsonUtils.fromJson(
                    seatInfoText,
                    NorraLiaInfo::class.java
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * showType and role fall back to 2 and 13 when roomInfo is null. Only requestId 0 with a
     * non-empty entities object updates roomInfo and posts TREASURE_BOXES_CHANGED; other responses
     * are ignored.
     */
    private fun loadTreasureBoxes() {
        val url = String.format("v2/yrooms/%d/treasureboxes", activity.getRoomId())
        HttpClient2.load(
            url,
            mapOf(
                "showType" to (activity.roomInfo?.getShowType() ?: 2),
                "cylaRaRole" to (activity.roomInfo?.getRole() ?: 13),
            )
        ).enqueue(object : ResponseCallback() {
            override fun onResponse(requestId: Int, responseState: String?, response: BaseResponse?) {
                if (requestId == 0) {
                    val entities = response?.getJsonObject("entities")
                    if (!entities.isNullOrEmpty()) {
                        activity.roomInfo.setTreasureBoxes(entities)
                        EventBus.getDefault().post(RoomUiEvent(RoomUiEvent.RoomOperation.TREASURE_BOXES_CHANGED))
                    }
                }
            }
        })
    }

    /**
     * Retries at once, with no delay. Because startLiveSession resets the count to 0, calls one to
     * ten raise it to 10 and retry, and the eleventh call shows the error dialog instead.
     */
    private fun scheduleRetry() {
        if (retryCount < 10) {
            retryCount++
            requestPkStatus()
        } else {
            showLiveError()
        }
    }

    /**
     * enabled is the muted state: subType 4 passes false and subType 5 passes true. Both engines,
     * when present, get the same state.
     */
    private fun applyMicMute(enabled: Boolean) {
        EventBus.getDefault().post(BooleanPair(true, enabled))
        micClosed = enabled
        if (publisher != null) {
            publisher!!.setMuted(enabled)
        }
        if (streamer != null) {
            streamer!!.setMuted(enabled)
        }
    }

    /**
     * The dialog callback's boolean is handed to onInviteResult together with inviteId.
     */
    private fun showInviteDialog(inviteId: String) {
        Utils.showAlertDialog(
            activity, "", "房间主持邀请您上麦，上麦一起玩~",
            "拒绝", ContextCompat.getColor(activity, R.color.common_blue),
            "上麦", ContextCompat.getColor(activity, R.color.common_blue),
            { accepted -> onInviteResult(inviteId, accepted) }, false
        )
    }

    /**
     * Taking a seat waits for record-audio permission through the activity's callback. Declining
     * posts the request immediately with the inviteId.
     */
    private fun onInviteResult(inviteId: String, accepted: Boolean) {
        if (accepted) {
            activity.requestRecordAudioPermission { postSeatEvent() }
        } else {
            EventBus.getDefault().post(SeatActionRequest.declineInvite(activity.getRoomId(), inviteId))
        }
    }

    private fun postSeatEvent() {
        EventBus.getDefault().post(SeatActionRequest.takeSeat(activity.getRoomId()))
    }

    /**
     * Role 10 resumes the publisher and any other role the streamer; a missing engine makes this a
     * no-op.
     */
    private fun startPublishing() {
        if (isHost) {
            if (publisher != null) {
                publisher!!.startPublishing()
            }
        } else if (streamer != null) {
            streamer!!.startPublishing()
        }
    }

    /**
     * When firstPublish is set, the push URL replaces the current stream and the flag is cleared.
     * Otherwise the publisher joins a room keyed by the user id and the room id.
     */
    private fun publishStream(url: String) {
        if (firstPublish) {
            if (publisher != null) {
                publisher!!.changeStreamUrl(url)
            }
            firstPublish = false
        } else if (publisher != null) {
            publisher!!.joinRoom(
                AppPreferences.getCachedLoginInfo().getUserId().toString(),
                activity.getRoomId().toString() + "", url
            )
        }
    }

    /**
     * Role 10 only pauses the publisher, whereas other roles stop the streamer.
     */
    private fun stopPublishing() {
        Log.e(logTag, "stopPublishing: ")
        if (isHost) {
            if (publisher != null) {
                publisher!!.pausePublishing()
            }
        } else if (streamer != null) {
            streamer!!.stopPublishing()
        }
    }

    /**
     * A single request is in flight at a time; the flag set here is cleared when the response
     * arrives.
     */
    private fun requestPkStatus() {
        if (!pkStatusPending) {
            pkStatusPending = true
            val url = String.format("v2/yrooms/%s/pk/status", activity.getRoomId())
            val request = BaseHttpRequest(
                BaseHttpRequest.convertText(
                    url,
                    1
                ), RequestParams(), ResponseParser(1), activity
            )
            request.executeGet { req, data -> onPkStatusResponse(req, data) }
        }
    }

    /**
     * A JSONObject reply retries unless it has statuscode 0, a non-empty data object and a
     * non-empty pushMediaUrl. For example, {"statuscode":0,"data":{}} retries because data has
     * length 0. A reply that is not a JSONObject clears the pending flag without retrying.
     */
    private fun onPkStatusResponse(req: BaseHttpRequest, data: Any?) {
        pkStatusPending = false
        if (data is JSONObject) {
            if (data.optInt("statuscode") == 0) {
                val inner = data.optJSONObject("data")
                if (inner != null && inner.length() > 0) {
                    val pushUrl = inner.optString("pushMediaUrl")
                    if (!TextUtils.isEmpty(pushUrl)) {
                        publishStream(pushUrl)
                    } else {
                        scheduleRetry()
                    }
                } else {
                    scheduleRetry()
                }
            } else {
                scheduleRetry()
            }
        }
    }

    /**
     * Posts the room total, replaces all seats in the view, then reports (seated, canSpeak) to
     * onActionPermits when one is given. A non-zero requestId shows responseState as a toast; a
     * null parse result does nothing.
     */
    private fun requestSeatInfo(
        roomId: Int,
        onActionPermits: ((Boolean, Boolean) -> Unit)?
    ) {
        HttpClient2.fetchWithContext(
            "v2/yrooms/audio/seat/info",
            mapOf("roomId" to roomId),
            activity
        ).enqueue(object : ResponseCallback() {
            override fun onResponse(requestId: Int, responseState: String?, response: BaseResponse?) {
                if (requestId == 0) {
                    val data =
                        NorraLiaInfos.from(response?.data)
                    if (data != null) {
                        EventBus.getDefault().post(
                            RoomUiEvent(
                                RoomUiEvent.RoomOperation.AUDIO_ROOM_TOTAL_MONEY_CHANGE,
                                data.totalValue
                            )
                        )
                        micView.setData(data)
                        val seats: List<NorraLiaInfo> =
                            data.seatList
                        // any and firstOrNull use the same user-id predicate, so self is non-null
                        // whenever inSeat is true; canSpeak further requires seat status 3.
                        val inSeat = seats.any { it.userId == AppPreferences.getCachedLoginInfo().getUserId() }
                        if (inSeat) {
                            val self = seats.firstOrNull { it.userId == AppPreferences.getCachedLoginInfo().getUserId() }
                            val canSpeak = self != null && self.status == 3
                            if (onActionPermits != null) {
                                onActionPermits(true, canSpeak)
                            }
                        } else if (onActionPermits != null) {
                            onActionPermits(false, false)
                        }
                    }
                } else {
                    Utils.showToast(responseState)
                }
            }
        })
    }

    /**
     * The sound level callback is registered on every call. Role 10 builds the publisher once from
     * the quality config and then asks for PK status to obtain a push URL. Other roles build the
     * streamer once and, unless skipRoomJoin is set, join "audio_chat_" plus the room id, for
     * example "audio_chat_42" for room 42.
     */
    private fun initPublisher() {
        ZegoAudioManager.registerSoundLevelCallback()
        if (isHost) {
            if (publisher == null) {
                publisher = ZegoAudioManager()
                val config = StreamConfig()
                config.parseConfig(quality)
                publisher!!.setStreamConfig(config)
                publisher!!.setErrorListener(object : ZegoAudioManager.ErrorListener {
                    override fun onError(error: Int) {
                        // Error code 0 returns without a retry; any other code retries PK status
                        // only while the activity is usable.
                        if (error == 0) {
                            Utils.isContextAvailable(activity)
                            return
                        }
                        if (!Utils.isContextUsable(activity)) {
                            return
                        }
                        scheduleRetry()
                    }
                })
            }
            requestPkStatus()
        } else {
            if (streamer == null) {
                streamer = ZegoAudioUserManager(activity.getRoomId())
            }
            if (!activity.skipRoomJoin) {
                streamer?.joinRoom(
                    "audio_chat_" + activity.getRoomId(),
                    AppPreferences.getCachedLoginInfo().getUserId().toString()
                )
            }
        }
    }

    private val isHost: Boolean
        /**
         * Read live from roomInfo, so a role stored by handleRoleChange changes this result at
         * once.
         */
        private get() = activity.roomInfo.getRole() == 10

    /**
     * Skipped while the activity is finishing; the dialog offers only a confirm button.
     */
    private fun showLiveError() {
        if (activity.isFinishing) {
            return
        }
        Utils.showAlertDialog(
            activity, null, "直播异常，请检查网络环境", null, 0,
            activity.getString(R.string.yes), activity.getResources().getColor(R.color.bg_color),
            { confirmed: Boolean -> onLiveErrorConfirmed(confirmed) }, false
        )
    }

    /**
     * Marks the exit, posts SEND_STOP_OF and finishes the activity.
     */
    private fun onLiveErrorConfirmed(confirmed: Boolean) {
        activity.setExitRequested(true)
        EventBus.getDefault().post(RoomUiEvent(RoomUiEvent.RoomOperation.SEND_STOP_OF))
        activity.finish()
    }

    fun setHatGameEnabled(enabled: Boolean) {
        hatGameEnabled = enabled
    }

    /**
     * Nulling both engines makes the next initPublisher build fresh ones; the view is then reset
     * for the current role.
     */
    override fun refresh() {
        hatGameEnabled = false
        // publisher is released and nulled, and so is streamer.
        publisher?.release()
        publisher = null
        streamer?.stopPublishing()
        streamer?.stopPlayingStreams()
        streamer = null
        micView.hidePkView()
        micView.setMyRole(activity.roomInfo.getRole())
    }

    /**
     * Only a qualified state starts a live session; otherwise the PK view is just hidden.
     */
    fun updateMicState(isQualified: Boolean) {
        micView.setPkVisible(isQualified)
        if (isQualified) {
            startLiveSession()
        }
    }

    /**
     * A missing enable field counts as 0, and only the value 1 shows the hat rule.
     */
    fun fetchHatGameStatus() {
        val url = String.format(
            "v2/yrooms/audio/%d/hatGame/status",
            *arrayOf<Any>(activity.getRoomId())
        )
        HttpClient2.fetch(url, emptyMap<String, Any>()).enqueue(object : ResponseCallback() {
            override fun onResponse(requestId: Int, responseState: String?, response: BaseResponse?) {
                if (requestId == 0) {
                    val enable = response?.getIntField("enable") ?: 0
                    activity.roomInfo?.cylaRaHatGameStatus = enable
                    micView.setHatRuleVisible(enable == 1)
                }
            }
        })
    }

    /**
     * Each SeatActionRequest posted on EventBus becomes a POST to the seat action endpoint,
     * handled on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun micOption(event: SeatActionRequest) {
        HttpClient2.postWithContext(
            "v2/yrooms/audio/seat/action",
            event.toParams(),
            activity
        ).enqueue(MicActionCallback())
    }

    /**
     * Resets the retry budget, lets role 10 post SEND_START_OF, then fetches seats. The callback
     * stores whether the user is seated, sets up the engines and posts BooleanPair(seated,
     * canSpeak).
     */
    fun startLiveSession() {
        retryCount = 0
        if (isHost) {
            EventBus.getDefault().post(RoomUiEvent(RoomUiEvent.RoomOperation.SEND_START_OF))
        }
        requestSeatInfo(activity.getRoomId()) { loginOk, speaking ->
            zegoLoggedIn = loginOk
            initPublisher()
            EventBus.getDefault().post(BooleanPair(loginOk, speaking))
        }
    }

    /**
     * Unlike refresh, the engines are released here but the fields keep their references.
     */
    override fun onDestroy() {
        ZegoAudioManager.unregisterSoundLevelCallback()
        EventBus.getDefault().unregister(this)
        if (publisher != null) {
            publisher!!.release()
        }
        if (streamer != null) {
            streamer!!.stopPublishing()
            streamer!!.stopPlayingStreams()
        }
    }

    /**
     * Only an IndexHolder with value 1 acts: a seated user starts publishing and others stop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginZego(event: IndexHolder) {
        if (event.value == 1) {
            if (zegoLoggedIn) {
                startPublishing()
            } else {
                stopPublishing()
            }
        }
    }

    fun getHatGameEnabled(): Boolean {
        return hatGameEnabled
    }

    @Throws(JSONException::class)
    fun handleVoiceRoomMsg(body: JSONObject) {
        val msgType = body.optInt("subType")
        AppLog.logDebug(logTag, "handleVoiceRoomMsg: subType:$msgType;msg:$body")
        if (body.has("totalValue")) {
            val totalValue = body.optInt("totalValue")
            EventBus.getDefault().post(
                RoomUiEvent(
                    RoomUiEvent.RoomOperation.AUDIO_ROOM_TOTAL_MONEY_CHANGE, totalValue
                )
            )
        }
        when (msgType) {
            1 -> {
                val seatInfo = body.optString("seatInfo")
                // seatInfo holds the JSON of one seat, so only that seat changes.
                applySeatInfo(seatInfo)
            }

            // Reloads all seats without a callback, so zegoLoggedIn and the engines stay as they
            // are; subType 9 does the same.
            2 -> requestSeatInfo(activity.getRoomId(), null)
            3 -> EventBus.getDefault().post(SeatRefreshEvent())
            4 -> applyMicMute(false)
            5 -> applyMicMute(true)
            // Putting the user on the mic keeps the screen on, clears the mute flag and starts
            // publishing; subType 7 reverses each step.
            6 -> {
                micView.setKeepScreenOn(true)
                micClosed = false
                EventBus.getDefault().post(BooleanPair(true, micClosed))
                startPublishing()
            }

            7 -> {
                micView.setKeepScreenOn(false)
                micClosed = true
                EventBus.getDefault().post(BooleanPair(false, micClosed))
                stopPublishing()
            }

            8 -> showInviteDialog(body.optString("inviteId"))
            9 -> {
                requestSeatInfo(activity.getRoomId(), null)
                Log.e(logTag, "run: 410-9, jobj = $body")
            }

            10 -> loadTreasureBoxes()
            99 -> {
                Utils.showToast(body.optString("message"))
            }

            // Stores the hat game status; as in fetchHatGameStatus, only 1 shows the rule.
            50 -> {
                val hatGameStatus = body.optInt("status")
                activity.roomInfo.cylaRaHatGameStatus = hatGameStatus
                micView.setHatRuleVisible(hatGameStatus == 1)
            }

            51 -> {
                val pkStatus51 = body.optInt("status")
                activity.roomInfo.cylaRaPkStatus = pkStatus51
                // Status 1 or 2 hides the PK view. Status 0 shows scores and status 3 shows a
                // countdown, both using pkRestSecond; any other status parses the scores but shows
                // nothing.
                if (pkStatus51 == 1 || pkStatus51 == 2) {
                    micView.hidePkView()
                } else {
                    val scoresArray = body.optJSONArray("scores")
                    val scores = ArrayList<Int>()
                    if (scoresArray != null) {
                        var i = 0
                        val n = scoresArray.length()
                        while (i < n) {
                            scores.add(scoresArray.getInt(i))
                            i++
                        }
                    }
                    val pkSeconds = body.optInt("pkRestSecond")
                    if (pkStatus51 == 0) {
                        micView.showTeamPkScores(pkSeconds, scores)
                    } else if (pkStatus51 == 3) {
                        micView.showTeamPkCountdown(pkSeconds, scores)
                    }
                }
            }

            // Shows the scores and plays the start animation whatever the status value.
            52 -> {
                val pkStatus52 = body.optInt("status")
                activity.roomInfo.cylaRaPkStatus = pkStatus52
                val scoresArray52 = body.optJSONArray("scores")
                val scores52 = ArrayList<Int>()
                if (scoresArray52 != null) {
                    var i = 0
                    val n = scoresArray52.length()
                    while (i < n) {
                        scores52.add(scoresArray52.getInt(i))
                        i++
                    }
                }
                val pkSeconds52 = body.optInt("pkRestSecond")
                micView.showTeamPkScores(pkSeconds52, scores52)
                micView.playPkStartAnimation()
            }

            53 -> {
                val pkStatus53 = body.optInt("status")
                activity.roomInfo.cylaRaPkStatus = pkStatus53
                micView.hidePkView()
            }

            // Shows the countdown from pkRestSecond without scores, then the result built from
            // scores.
            54 -> {
                val pkStatus54 = body.optInt("status")
                activity.roomInfo.cylaRaPkStatus = pkStatus54
                val scoresArray54 = body.optJSONArray("scores")
                val scores54 = ArrayList<Int>()
                if (scoresArray54 != null) {
                    var i = 0
                    val n = scoresArray54.length()
                    while (i < n) {
                        scores54.add(scoresArray54.getInt(i))
                        i++
                    }
                }
                val pkSeconds54 = body.optInt("pkRestSecond")
                micView.showTeamPkCountdown(pkSeconds54)
                micView.showPkResult(scores54)
            }
        }
    }

    /**
     * Treasure boxes are reloaded because that request sends the role; the engines are not rebuilt
     * here.
     */
    fun handleRoleChange(body: JSONObject) {
        val role = body.optInt("role")
        activity.roomInfo.setRole(role)
        micView.setMyRole(role)
        loadTreasureBoxes()
    }

    fun getMicClosed(): Boolean {
        return micClosed
    }

    fun isMicActive(): Boolean {
        // Answered by the seat view rather than by the manager's own flags.
        return micView.isSelfOnMic()
    }

    fun registerEvents() {
        ObserverRegistry.register(this)
    }

    internal class MicActionCallback : ResponseCallback() {
        override fun onResponse(requestId: Int, responseState: String?, response: BaseResponse?) {
            // A non-zero requestId shows responseState as a toast.
            if (requestId != 0) {
                Utils.showToast(responseState)
            } else {
                // The event is posted so the profile dialog refreshes.
                EventBus.getDefault().post(PositionEvent(PositionEvent.ProfileEventType.REFRESH_PROFILE_DIALOG, null))
            }
        }
    }
}
