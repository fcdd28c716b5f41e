package stream;

/**
 * What a published stream is for; the stream's name prefix is chosen from it.
 */
public enum StreamType {
    SJPushStreamType_SingleAnchor,
    SJPushStreamType_AnchorVideoLink,
    SJPushStreamType_AnchorVideoLinkMIC,
    SJPushStreamType_AnchorUserVideoLink,
    SJPushStreamType_AnchorUserAudioLink,
    SJPushStreamType_AudioHouse,
    SJPushStreamType_VideoChat,
    SJPushStreamType_VoiceChat,
    SJPushStreamType_TuiTa,
    SJPushStreamType_LipHuang,
    SJPushStreamType_CatDogWarRender
}
