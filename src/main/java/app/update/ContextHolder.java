package app.update;

/**
 * 持有指定实例的弱引用
 */
public abstract class ContextHolder extends WeakRefHolder<UpdateCallback> {

}
