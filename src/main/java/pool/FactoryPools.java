package pool;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a series of {@link androidx.core.util.Pools.Pool} implementations that fall back to
 * object creation instead of returning {@code null} from {@link
 * androidx.core.util.Pools.Pool#acquire()}.
 */
 public final class FactoryPools {
  /**
   * One shared stateless instance serves every element type through the unchecked cast in
   * getNoOpResetter.
   */
  public static final Resetter<Object> noOpResetter =
      new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
          // Do nothing.
        }
      };

  /**
   * Wraps the given {@link androidx.core.util.Pools.Pool} so that {@link Resettable} items are
   * marked as released when they go into the pool and as in use when they come out of it.
   *
   * @param factory The factory to use to create new instances if there are no available instances
   *     in the pool.
   * @param <T> The type of {@link Resettable} to return.
   */
  @NonNull
  public static <T extends Resettable> Pools.Pool<T> wrapPool(
      @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
    // Resettable items get no content reset here; SimpleFactoryPool flips their StateVerifier
    // itself on acquire and release.
    return wrapPoolWithResetter(pool, factory, getNoOpResetter());
  }

  @NonNull
  public static <T> Pools.Pool<T> wrapPoolWithResetter(
      @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
    return new SimpleFactoryPool<>(pool, factory, resetter);
  }

  @NonNull
  public static <T> Resetter<T> getNoOpResetter() {
    // This unchecked cast holds for any T because reset never touches its argument.
    return (Resetter<T>) noOpResetter;
  }

  /**
   * Creates a pool backed by a {@link androidx.core.util.Pools.SynchronizedPool} that holds at
   * most {@code maxPoolSize} instances.
   *
   * @param <T> The type of item to cache instances of.
   */
  @NonNull
  public static <T extends Resettable> Pools.Pool<T> createSynchronizedPool(
      int maxPoolSize, @NonNull Factory<T> factory) {
    return wrapPool(new Pools.SynchronizedPool<T>(maxPoolSize), factory);
  }

  @NonNull
  public static <T> Pools.Pool<List<T>> createDefaultListPool() {
    // Holds at most 20 idle lists; once it is full, released lists are not kept.
    return createListPool(20);
  }

  @NonNull
  public static <T> Pools.Pool<List<T>> createListPool(int size) {
    return wrapPoolWithResetter(
        new Pools.SynchronizedPool<List<T>>(size),
        new Factory<List<T>>() {
          @NonNull
          @Override
          public List<T> create() {
            return new ArrayList<>();
          }
        },
        new Resetter<List<T>>() {
          @Override
          public void reset(@NonNull List<T> object) {
            // Cleared on release, so an acquired list is always empty and the pool keeps no old
            // elements reachable.
            object.clear();
          }
        }
    );
  }


    /**
   * A factory for producing new instances of a cacheable item.
   *
   * @param <T> The type of item the cache can cache.
   */
   public interface Factory<T> {
    T create();
  }

  /**
   * An interface for resetting cacheable items so they can safely be used again.
   *
   * @param <T> The type of item to reset.
   */
   public interface  Resetter<T> {
    void reset(@NonNull T object);
  }

  /**
   * An interface for pooled objects that expose a {@link StateVerifier} recording whether they
   * are currently held in a pool.
   */
   public interface  Resettable {
    @NonNull
    StateVerifier getStateVerifier();
  }

    /**
     * Pool whose acquire never yields null: an empty backing pool falls back to the factory.
     */
    public static final class SimpleFactoryPool<T> implements Pools.Pool<T> {
    public final Factory<T> factory;
    public final Resetter<T> resetter;
    public final Pools.Pool<T> pool;

    public SimpleFactoryPool(@NonNull Pools.Pool<T> pool, @NonNull  Factory<T> factory,   @NonNull Resetter<T> resetter) {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }

    @Override
    public T acquire() {
       T result = pool.acquire();
      if (result == null) {
        result = factory.create();
        if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
          Log.v("FactoryPools", "Created new " + result.getClass());
        }
      }
      // Marked in use on every acquire, whether the instance was reused or just created.
      if (result instanceof Resettable) {
        ((Resettable) result).getStateVerifier().setReleased( false);
      }
      return result;
    }

    @Override
    public boolean release(@NonNull T instance) {
      // Flagged released before reset and before the backing pool sees it, so the flag is set even
      // when a full pool drops it and release returns false.
      if (instance instanceof Resettable) {
        ((Resettable) instance).getStateVerifier().setReleased( true);
      }
      resetter.reset(instance);
      return pool.release(instance);
    }
  }

}
