/*
 * Forwards an uncaught exception to the platform pre-handler on API 26 and 27. It finds Thread's
 * static getUncaughtExceptionPreHandler method through reflection once, caches the result, and
 * passes the exception to whatever handler that method returns. On other API levels, or when no
 * handler is found, it does nothing.
 */
package app.crash;

import E5.a_2;
import E5.i_2;

import W5.L_2;

/**
 * Passes uncaught exceptions to the platform's uncaught exception pre-handler
 * ("getUncaughtExceptionPreHandler") on API 26 and 27.
 */
public final class UncaughtExceptionDispatcher extends a_2 implements L_2 {

  /**
   * Holds this as a sentinel meaning not yet looked up; afterwards it holds the found Method or
   * null, so a failed lookup is cached too and never retried.
   */
  private volatile java.lang.Object _preHandler = this;

  public UncaughtExceptionDispatcher() {
    super(L_2.m);
  }

  private java.lang.reflect.Method findPreHandler() {

    // already looked up
    Object result = _preHandler;
    if (result != this) {
      return (java.lang.reflect.Method) result;
    }

    // otherwise search
    java.lang.reflect.Method handler;
    try {
      handler =
          Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
      // A non-public or non-static method is treated as absent, because it is later invoked with a
      // null receiver.
      if (!java.lang.reflect.Modifier.isPublic(handler.getModifiers()) ||
          !java.lang.reflect.Modifier.isStatic(handler.getModifiers())) {
        handler = null;
      }
    } catch (Throwable t) {
      handler = null;
    }
    _preHandler = handler;
    return handler;
  }

  @Override
  public void A0(i_2 context,
      java.lang.Throwable exception)
      throws java.lang.IllegalAccessException,
      java.lang.reflect.InvocationTargetException {
    // only on API 26 and 27
    if (android.os.Build.VERSION.SDK_INT >= 26
        &&
        android.os.Build.VERSION.SDK_INT < 28) {
      java.lang.reflect.Method handler = findPreHandler();
      Object preHandler =
          (handler != null) ? handler.invoke(null) : null;
      Thread.UncaughtExceptionHandler cancelHandler =
          (preHandler instanceof Thread.UncaughtExceptionHandler) ?
              (Thread.UncaughtExceptionHandler) preHandler :
              null;
      if (cancelHandler != null) {
        cancelHandler.uncaughtException(Thread.currentThread(), exception);
      }
    }
  }
}
