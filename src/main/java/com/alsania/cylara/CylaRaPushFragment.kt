/*
 * Runs an audio-only live push inside a fragment and ties the streaming view to the fragment
 * lifecycle, phone calls, audio focus and EventBus commands. onCreate reads the arguments and
 * registers on EventBus. initView loads the background, configures the CameraLivingView, then
 * installs the telephony listener and a StreamerMixApi callback object that reports stream
 * results, serves HTTP requests and posts sound levels. Streamer callbacks hand results to a
 * Handler, which updates the host activity or posts RoomUiEvents. mLFLiveView is lateinit and
 * assigned in setupLiveView, so onResume, onPause, the phone and focus listeners and the event
 * subscribers all need initView to have run first.
 */
package com.alsania.cylara

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.telephony.PhoneStateListener
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import app.nordara.ParamsHolder
import app.nordara.StreamInfo
import app.nordara.TextFlag
import com.bumptech.glide.Glide
import com.valsatia.ui.databinding.FragmentCylaRaPushBinding
import com.media.laifeng.ui.CameraLivingView
import com.alsania.fragment.BaseFragment
import com.alsania.show.fragment.JinshanPushFragment
import com.alsania.ui.ShowSelfApp
import com.alsania.ui.show.TelraFenActivity
import com.alsania.utils.Utils
import id.ScreenUtils
import event.RoomUiEvent
import event.StreamEvent
import http.HttpClient2
import live.LiveManager
import app.net.BaseHttpRequest
import app.net.RequestConfig
import app.net.RequestParams
import network.BaseResponse
import network.ResponseSubscriber
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import power.WakeLockUtils
import streamer.ResponseCallback
import streamer.StreamerMixApi
import streamer.StreamerRequest
import streamer.LayoutConfig
import live.LiveStreamParams
import streamer.RequestMethod
import model.SpeakState
import model.SpeakerInfo
import streamer.StreamEventInfo
import streamer.StreamStyle
import stream.StreamType
import app.util2.AppPrefs
import app.util2.DensityUtils

class CylaRaPushFragment : BaseFragment<ViewDataBinding>() {

    //声音焦点：首次resume时申请
    private var audioManager: AudioManager? = null
    /**
     * Starts true and flips to false on the first onResume, so audio focus is requested once per
     * fragment instance even though onResume runs many times.
     */
    private var focusRequestPending: Boolean = true
    /**
     * Null until the first onResume, and set back to null once onDestroy has abandoned focus.
     */
    private var audioFocusListener: AudioFocusListener? = null

    //推流
    private val binding: FragmentCylaRaPushBinding by lazy { FragmentCylaRaPushBinding.inflate(layoutInflater) }
    private lateinit var mTelraFenActivity: TelraFenActivity
    private lateinit var mLFLiveView: CameraLivingView
    /**
     * True after a successful onStreamResult and false after a failed one.
     */
    private var streamStarted = false
    /**
     * Copied from a failed onStreamResult and appended to the error dialog text.
     */
    private var errorCode = 0 //金山推流错误表示
    /**
     * Both lateinit strings are assigned in onCreate from the arguments that newInstance writes.
     */
    private lateinit var cylaRaBgUrl: String
    private lateinit var mQuality: String


    override fun setView(): View = binding.root

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // Falls back to "" when there is no arguments bundle or no such key; loadBackground then
        // loads nothing.
        cylaRaBgUrl = arguments?.getString("cylaRaBgUrl", "") ?: ""
        mQuality = arguments?.getString("quality", "") ?: ""
        // The host activity must be an TelraFenActivity, or this cast throws.
        mTelraFenActivity = baseActivity as TelraFenActivity
    }

    /**
     * Replaces the background with the event's URL, but only when the flag is enabled and its text
     * is non-null and non-empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setAudioBg(textFlag: TextFlag) {
        if (!textFlag.enabled) return
        val url = textFlag.text
        if (url == null || url.isEmpty()) return
        loadBackground(url)
    }

    override fun initView() {
        // setupLiveView must run before initListener, because initListener calls setters on
        // mLFLiveView, which setupLiveView assigns.
        loadBackground(cylaRaBgUrl)
        setupLiveView()
        initListener()
    }

    private fun setupLiveView() {
        // The wake lock stays held until onDestroy releases it.
        WakeLockUtils.setWakeLock(true)

        mLFLiveView = binding.cameraView

        // The cast requires the view's parent to be a FrameLayout. The view is sized to the full
        // screen with no top margin.
        val layoutParams = mLFLiveView.layoutParams as FrameLayout.LayoutParams
        layoutParams.width = ScreenUtils.getScreenWidth()
        layoutParams.height = ScreenUtils.getScreenHeight()
        layoutParams.topMargin = 0
        mLFLiveView.layoutParams = layoutParams
        // Quality comes from the fragment argument, the room id from the host activity, and the
        // user id and name from the stored login info; only audio is pushed.
        val params = LiveStreamParams().apply {
            setQuality(mQuality)//质量
            setRoomId(mTelraFenActivity.roomId.toString()) //房间号
            setUserId(AppPrefs.getLoginInfo().userId.toString()) //用户id
            setUserName(AppPrefs.getLoginInfo().userName) //用户名称
            setAudioOnly(true)
        }
        mLFLiveView.initLive(mTelraFenActivity, params)
        // The 10 dp radius is converted to pixels, and clipToOutline makes the rounded outline
        // actually clip the view.
        mLFLiveView.outlineProvider = JinshanPushFragment.RoundOutlineProvider(DensityUtils.dp2px(10f).toFloat())
        mLFLiveView.clipToOutline = true
        LiveManager.getInstance().setEnabled(false)
    }

    //暂停声音、音视频
    inner class PhoneCallStateListener : PhoneStateListener() {

        /**
         * Only idle and ringing are handled, and off-hook is ignored. So an answered call keeps
         * the stream paused from the ringing state until the call ends and the idle state resumes
         * it.
         */
        override fun onCallStateChanged(state: Int, phoneNumber: String) {
            super.onCallStateChanged(state, phoneNumber)
            when (state) {
                TelephonyManager.CALL_STATE_IDLE -> {
                    //空闲
                    mLFLiveView.resumeStreaming()
                }
                TelephonyManager.CALL_STATE_RINGING -> {
                    //电话响铃状态
                    mLFLiveView.pauseStreaming()
                }
            }
        }
    }

    //Android 12 系统专用
    @RequiresApi(Build.VERSION_CODES.S)
    inner class TelephonyCallbackImpl : TelephonyCallback(), TelephonyCallback.CallStateListener {
        /**
         * Same pause and resume logic as PhoneCallStateListener, through the callback interface
         * used from API 31 on.
         */
        override fun onCallStateChanged(state: Int) {
            when (state) {
                TelephonyManager.CALL_STATE_IDLE -> {
                    //空闲
                    mLFLiveView.resumeStreaming()
                }
                TelephonyManager.CALL_STATE_RINGING -> {
                    //电话响铃状态
                    mLFLiveView.pauseStreaming()
                }
            }
        }
    }

    /**
     * At most one of these is non-null, depending on SDK level. Each stays null when nothing is
     * registered.
     */
    private var phoneStateListener: PhoneCallStateListener? = null
    private var telephonyCallback: TelephonyCallbackImpl? = null

    //处理注册电话监听
    private fun registerPhoneStateListener() {
        val telephonyManager = mActivity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // From API 31 the callback is registered only if READ_PHONE_STATE is granted; without it
        // calls do not pause the stream. Callbacks run on the activity's main executor.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            if (ContextCompat.checkSelfPermission(baseActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                telephonyCallback = TelephonyCallbackImpl()
                telephonyManager.registerTelephonyCallback(baseActivity.mainExecutor, telephonyCallback!!)
            }
        }else{
            // Below API 31 the listener is registered without a permission check.
            phoneStateListener = PhoneCallStateListener()
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        }
    }
    //处理取消注册电话监听
    private fun unregisterPhoneStateListener() {
        val telephonyManager = mActivity.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            // The null checks make unregistering a no-op when registration was skipped or already
            // undone.
            if(telephonyCallback != null){
                telephonyManager.unregisterTelephonyCallback(telephonyCallback!!)
                telephonyCallback = null
            }
        }else{
            if(phoneStateListener != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
                phoneStateListener = null
            }
        }
    }

    /**
     * Created without an explicit Looper, so it runs on the looper of the thread that constructs
     * the fragment. Messages with a null obj are dropped, which is why every sender attaches a
     * string.
     */
    private var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.obj == null) {
                return
            }
            val msgContent = msg.obj.toString()
            when (msg.what) {
                // Reached from both the login callback and a successful onStreamResult.
                MSG_START_STREAM_SUCCEED -> {
                    //推流成功后通知
                    EventBus.getDefault().post(RoomUiEvent(RoomUiEvent.RoomOperation.SEND_START_OF))
                }
                MSG_KSYVIDEO_INIT_DONE -> {
                    mTelraFenActivity.streamerInitDone = true
                }
                else -> {
                    // For any other code, the message text is shown as a toast.
                    Utils.showToast(msgContent)
                }
            }
        }
    }

    private fun loadBackground(url: String) {
        // An empty URL leaves the current image untouched. The same drawable serves as placeholder
        // and as error image.
        if (url.isNotEmpty()) {
            Glide.with(requireContext())
                .load(url)
                .centerCrop()
                .placeholder(2131231240)
                .error(2131231240)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.imageView)
        }
    }

    private fun showErrorDialog() {
        // No dialog is shown once the activity is finishing.
        if (mActivity.isFinishing) {
            return
        }
        val msg =
            "直播异常，请检查网络环境 错误码:" + errorCode
        // The only button marks exit as requested on the host activity, posts SEND_STOP_OF and
        // finishes the activity.
        Utils.showAlertDialog(
            mActivity,
            null,
            msg,
            null,
            0,
            mActivity.getString(2131822365),
            mActivity.getResources().getColor(2131099801),
            { _ ->
                mTelraFenActivity.setExitRequested(true)
                EventBus.getDefault().post(RoomUiEvent(RoomUiEvent.RoomOperation.SEND_STOP_OF))
                mActivity.finish()
            }, false
        )
    }

    private fun initListener() {
        // 注册电话监听
        registerPhoneStateListener()

        // A status of 0 counts as success. The posted ParamsHolder(1) matches no branch of this
        // fragment's own onCylaRaZegoEvent.
        mLFLiveView.setLoginCylaRaCallback { isSuccess, _ ->
            if (isSuccess == 0) {
                handler.obtainMessage(MSG_START_STREAM_SUCCEED, "start stream succeed")
                    .sendToTarget()
                EventBus.getDefault().post(ParamsHolder(1))
            }
        }
        mLFLiveView.setSJStreamerMixApi(object : StreamerMixApi {
            // Posts nothing if the activity is no longer valid, so streamerInitDone stays unset.
            override fun onInitDone() {
                //streamer init done
                if (!Utils.isActivityValid(mActivity)) {
                    return
                }
                handler.obtainMessage(MSG_KSYVIDEO_INIT_DONE, "KSYVIDEO_INIT_DONE")
                    .sendToTarget()
            }

            // Picks the stream name prefix by push type; any other type gets "valsatia_".
            override fun getStreamPrefix(sjPushStreamType: StreamType): String {
                return when (sjPushStreamType) {
                    StreamType.SJPushStreamType_AudioHouse -> "audio_chat_"
                    StreamType.SJPushStreamType_AnchorVideoLink -> "valsatia_pk_"
                    else -> "valsatia_"
                }
            }

            // Every index gets an empty stream name.
            override fun getStreamName(index: Int): String {
                return ""
            }

            override fun getStreamStyle(): StreamStyle {
                val style = StreamStyle()
                style.color = "#F45DFF"
                return style
            }

            // The errorCode parameter shadows the field, hence the this@CylaRaPushFragment
            // qualifier when storing it.
            override fun onStreamResult(
                streamResult: Boolean,
                streamType: StreamType,
                errorCode: Int,
                bInterruptByCall: Boolean
            ) {
                //recording stream result
                if (!Utils.isActivityValid(mActivity)) return
                if (streamResult) {
                    streamStarted = true
                    handler.obtainMessage(MSG_START_STREAM_SUCCEED, "start stream succ")
                        .sendToTarget()

                } else {
                    streamStarted = false
                    this@CylaRaPushFragment.errorCode = errorCode
                    showErrorDialog()
                }
            }
            // Dispatches on the method name. JAVA_GET sends a GET with empty params to "v2/" plus
            // the path, so a path "room/info" becomes "v2/room/info". SEND_SIMPLE_POST_BYTES
            // completes with the response logId. JAVA_POST runs only while the network is
            // available. Any other method, or JAVA_POST while offline, never calls completion.
            override fun onRequest(requestAction: StreamerRequest, completion: ResponseCallback) {
                if (requestAction.method.name == RequestMethod.JAVA_GET.name) {
                    val params = RequestParams()
                    val s = BaseHttpRequest.getSetting("v2" + '/' + requestAction.path, 1)
                    val requestConfig = RequestConfig(1)


                    BaseHttpRequest(s, params, requestConfig, mActivity).get { callback, msg ->
                        completion.onResult(msg.toString())
                    }
                } else if (requestAction.method.name != RequestMethod.JAVA_POST.name) {
                    if (requestAction.method.name == RequestMethod.SEND_SIMPLE_POST_BYTES.name) {
                        HttpClient2.postBytes(requestAction.path, requestAction.body, requestAction.contentType, null)
                            .enqueue(object : ResponseSubscriber() {
                                override fun onResponseFinish(
                                    logId: Int,
                                    message: String,
                                    baseModel: BaseResponse
                                ) {
                                    completion.onResult(baseModel.logId)
                                }
                            })
                    }
                } else if (Utils.isNetworkAvailable(ShowSelfApp.getContext())) {
                    val s = BaseHttpRequest.getSetting("v2" + '/' + requestAction.path, 1)
                    val params = RequestParams()
                    val map = requestAction.params
                    // Copies every entry of the request's params into the JSON POST parameters.
                    for (key in map.keys) {
                        params.put(key, map[key])
                    }
                    val requestConfig = RequestConfig(1)
                    BaseHttpRequest(s, params, requestConfig, ShowSelfApp.getContext()).postJson2 { callback, msg ->
                        completion.onResult(msg.toString())
                    }
                }
            }

            override fun onEnableChanged(enable: Boolean) {
            }

            // No layout config is supplied for any stream list.
            override fun getLayoutConfig(arrayList: ArrayList<String>): LayoutConfig? {
                return null
            }

            // Each sound-level report becomes a StreamInfo holding whether that stream is speaking
            // and its stream id.
            override fun onSoundLevel(sjSoundLevelInfo: SpeakerInfo, isExt: Boolean) {
                EventBus.getDefault().post(
                    StreamInfo(
                        sjSoundLevelInfo.state == SpeakState.SPEAKING,
                        sjSoundLevelInfo.streamID
                    )
                )
            }

            override fun onPkStateEvent(sjpkStateEvent: StreamEventInfo) {
            }
        })
    }

    /**
     * Teardown first abandons focus and releases the wake lock. It then stops and releases the
     * streamer, removes the call listener and clears queued handler messages, so none are handled
     * after destruction. EventBus is unregistered last.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (audioFocusListener != null) {
            audioManager?.abandonAudioFocus(audioFocusListener)
            audioFocusListener = null
        }
        WakeLockUtils.setWakeLock(false)
        mLFLiveView.stopPublishing()
        mLFLiveView.releaseStreamer()
        unregisterPhoneStateListener()
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Paired with pauseStreaming in onPause, so the stream resumes on every return to the
        // foreground.
        mLFLiveView.resumeStreaming()
        if (audioManager == null) {
            audioManager =
                mActivity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        if (focusRequestPending) {
            focusRequestPending = false
            // The listener instance is kept so the same object can be passed later to abandon focus.
            audioFocusListener = AudioFocusListener()
            // Requests full focus on the music stream. Focus changes are then delivered to
            // AudioFocusListener.
            audioManager?.requestAudioFocus(
                audioFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }
    }

    override fun onPause() {
        super.onPause()
        mLFLiveView.pauseStreaming()
    }


    //audio output focus listener
    inner class AudioFocusListener : AudioManager.OnAudioFocusChangeListener {
        /**
         * Transient loss pauses and regained focus resumes. Permanent loss and ducking are not
         * handled, so they leave streaming unchanged.
         */
        override fun onAudioFocusChange(focusChange: Int) {
            when (focusChange) {
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ->
                    mLFLiveView.pauseStreaming()
                AudioManager.AUDIOFOCUS_GAIN ->
                    mLFLiveView.resumeStreaming()
            }
        }
    }

    //推流事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCylaRaZegoEvent(status: ParamsHolder) {
        // For code 0 the change-stream step runs only when params[0] is Boolean false; for
        // example, [false] switches stream and then restarts, while [] only restarts. Code 3 stops
        // publishing. Code 4 mutes by a Boolean first param. Code 2 unmutes and starts the audio
        // house. Any other code, such as 1, is ignored.
        when (status.code) {
            0 -> {
                if (status.params.isNotEmpty() && status.params[0] is Boolean) {
                    val frontCamera = status.params[0] as Boolean
                    if (!frontCamera) {
                        mLFLiveView.setChangeStream(true)
                    }
                }
                mLFLiveView.restartStreaming()
            }
            3 -> {
                mLFLiveView.stopPublishing()
            }
            4 -> {
                if (status.params.isNotEmpty() && status.params[0] is Boolean) {
                    val muteLocalAudio = status.params[0] as Boolean
                    mLFLiveView.setMuted(muteLocalAudio)
                }
            }
            2 -> {
                mLFLiveView.setMuted(false)
                mLFLiveView.startAudioHouse()
            }
        }
    }

    //推流事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJinShanPushEvent(event: StreamEvent) {
        // START_STREAM casts args[0] to Boolean directly, so that event must carry at least one
        // Boolean argument.
        val param = event.param
        val streamOperation = event.type
        when (streamOperation) {
            StreamEvent.StreamOperation.START_STREAM -> {
                val frontCamera = event.args[0] as Boolean
                if (!frontCamera) {
                    mLFLiveView.setChangeStream(true)
                }
                mLFLiveView.restartStreaming()
            }
            StreamEvent.StreamOperation.SET_MUTE_AUDIO -> {
                // Mute state comes from param.enabled rather than from args.
                mLFLiveView.setMuted(param.enabled)
            }
            StreamEvent.StreamOperation.AUDIO_ROOM_PUSH_STREAM -> {
                mLFLiveView.setMuted(false)
                mLFLiveView.startAudioHouse()
            }
            StreamEvent.StreamOperation.AUDIO_ROOM_STOP_STREAM -> {
                mLFLiveView.stopPublishing()
            }
            else -> {
            }
        }
    }

    /**
     * The message codes are the what values the handler switches on.
     */
    companion object Factory {

        //推流消息
        private const val MSG_START_STREAM_SUCCEED: Int = 1
        private const val MSG_KSYVIDEO_INIT_DONE = 2

        /**
         * Writes both arguments under the keys that onCreate reads back.
         */
        @JvmStatic
        fun newInstance(cylaRaBgUrl: String, quality: String): CylaRaPushFragment {
            val fragment = CylaRaPushFragment()
            val args = Bundle()
            args.putString("cylaRaBgUrl", cylaRaBgUrl)
            args.putString("quality", quality)
            fragment.arguments = args
            return fragment
        }
    }
}
