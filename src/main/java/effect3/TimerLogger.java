/*
 * Shares one lazily created timer through static begin and end, which forward a tag to start and
 * stop. getInstance uses double-checked locking on a volatile field, so only one instance is
 * built: 1000-sample window, per-sample reports on, averages off.
 */
package effect3;

public class TimerLogger extends TimerRecord {

  public volatile static TimerLogger instance;

  public TimerLogger() {
  }

  public TimerLogger(int limit, boolean reportEach,boolean reportAverage){
    super(limit,reportEach,reportAverage);
  }

  public static void begin(String tag){
    getInstance().start(tag);
  }
  public static void end(String tag){
    getInstance().stop(tag);
  }
    public static TimerLogger getInstance() {
        if(instance == null){
          synchronized (TimerLogger.class){
            if(instance == null){
              instance = new TimerLogger(1000,true,false);
            }
          }
        }
    return instance;
    }

  @Override
  public void onAverage(String tag, double average, int limit) {

  }

  @Override
  public void onRecord(String tag, long nano) {

  }
}
