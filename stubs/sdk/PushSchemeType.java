// Stand-in for the maker's live-push SDK (served by no registry): how a stream is pushed, to a CDN
// address or over the RTC link.
package sdk;

public enum PushSchemeType {
    SJPushSchemeType_CDN,
    SJPushSchemeType_RTC
}
