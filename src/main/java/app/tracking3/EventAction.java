/*
 * Names the kinds of action that a tracking event can be tagged with.
 */
package app.tracking3;

public enum EventAction {
    Click,//点击事件埋点
    View,//页面展示类事件埋点
    FlipUp,//滑动向上
    FlipDown,//滑动向下
    Browse,//浏览
    Status,
    Start,
    End,
    NetworkIssue,
    Flip,
    Confirm,
    Cancel,
    Failed,
    Success,
    Exit,
    Skip,
    Complete,
    Use,
    Play
}
