package pool;

import androidx.annotation.NonNull;

/**
 * Provides validation that the current object is in a valid state at any given moment.
 */
 public abstract class StateVerifier {

  @NonNull
  public static StateVerifier createDefault() {
    // A new verifier starts unreleased, since the flag defaults to false.
    return new DefaultStateVerifier();
  }



  /**
   * Throws an exception if the resources has been marked as released.
   *
   * @see #setReleased( boolean)
   */
   public abstract void throwIfReleased();

  /**
   * Sets whether or not this resources has been marked as recycled.
   *
   * <p>This method should be called with {@code true} as soon as an object has been added to a
   * cache or pool and retains all its internal state so that the object can be later retrieved. It
   * should be called with {@code false} as soon as an instance is retrieved from a cache or pool.
   *
   * @param isReleased See {@code true} if this resource is cached or pooled.
   * @see #throwIfReleased()
   */
     public abstract  void setReleased( boolean isReleased);



   public static class DefaultStateVerifier extends StateVerifier {

    /**
     * Volatile, so a release on one thread is seen by throwIfReleased on another without locking.
     */
    public volatile boolean isReleased;



    public DefaultStateVerifier() {
    }

    @Override
    public void throwIfReleased() {
        // The flag is read once without a lock, so a setReleased racing with this check may land
        // just after it.
        if (isReleased) {
          throw new IllegalStateException("Already released");
        }

    }

    @Override
    public void setReleased( boolean isReleased) {
        this.isReleased = isReleased;
        // Release is atomic on its own, we don't need a lock.

    }
  }
}
