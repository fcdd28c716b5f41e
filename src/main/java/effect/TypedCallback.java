/*
 * Base for callbacks that EffectProcessor.dispatch matches to result objects by the class given as
 * the type argument.
 */
package effect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypedCallback<T> {
    public TypedCallback() {
    }

    /**
     * Works only when the direct subclass fixes T to a class, as in new TypedCallback<String>(){};
     * otherwise a cast fails.
     */
    public Class<T> resolveTypeArgument() {
        // 获取父类的泛型Type
        ParameterizedType parameterizedType = (ParameterizedType) this.getClass().getGenericSuperclass();
        // 获取泛型参数的Type
        Type[] types = parameterizedType.getActualTypeArguments();
        // 有泛型参数时，把第一个强制转型成Class
        return types.length > 0 ? (Class<T>) types[0] : null;
    }

    protected abstract void onValue(T value, int frameId);
}
