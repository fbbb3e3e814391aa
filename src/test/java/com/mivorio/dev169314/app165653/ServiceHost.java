/*
 * Keeps one controller per service class, created on first request, so the binder handed to the
 * app and the instance that receives started intents are the same object. start prepares the
 * media, registers the binders and only then sets up the activity, because setup runs the
 * lifecycle in which the app binds. runStartedServices then drains the intents recorded by
 * startService. It calls each service's start command in turn and idles the main looper between
 * them.
 */
package com.mivorio.dev169314.app165653;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the host's part for the app's services under Robolectric, where startService() only
 * records the intent and bindService() connects a null binder: it creates each service once, as
 * the system would, registers its binder for binding, hands it every started intent, and lets any
 * audio source prepare.
 */
final class ServiceHost {
  private final Application app = RuntimeEnvironment.getApplication();
  private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
  /**
   * Incremented for every start command, so each delivered intent gets a distinct start id,
   * beginning at 1.
   */
  private int startId;

  /** The actions that the app binds its services with. */
  private static final Map<Class<?>, String> BIND_ACTIONS = Map.of(
      AudioService.class, "com.mivorio.dev169314.app165653.audio.action.START",
      AudioCacheService.class, "com.mivorio.dev169314.app165653.AudioCache.action.START");

  /** Lets MediaPlayer prepare any data source, as a device with network and files would. */
  static void letAnyAudioPrepare() {
    // Every source reports a duration of 180000 ms, which is three minutes, and no preparation
    // delay.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
  }

  /** Starts a screen as the app's start does: its services bound and run, any audio prepared. */
  <A extends Activity> ActivityController<A> start(Class<A> cls) {
    letAnyAudioPrepare();
    bindable(AudioCacheService.class);
    bindable(AudioService.class);
    // setup drives create, start and resume, during which the screen binds its services and may
    // call startService.
    ActivityController<A> screen = Robolectric.buildActivity(cls).setup();
    runStartedServices();
    return screen;
  }

  /** The running instance of a service class, created on first use. */
  @SuppressWarnings("unchecked")
  <T extends Service> T get(Class<T> cls) {
    ServiceController<? extends Service> controller = services.get(cls);
    if (controller == null) {
      // create runs the service's onCreate once, and later calls return the same instance.
      controller = Robolectric.buildService(cls, new Intent(app, cls)).create();
      services.put(cls, controller);
    }
    return (T) controller.get();
  }

  /** Registers the service's binder for the intent the app binds it with. */
  <T extends Service> T bindable(Class<T> cls) {
    // A class without an entry in the map gets a null action.
    return bindable(cls, BIND_ACTIONS.get(cls));
  }

  /**
   * Registers the service's binder, so that the app's bindService() with an intent of this action
   * (null for none) and class connects to it.
   */
  <T extends Service> T bindable(Class<T> cls, String action) {
    T service = get(cls);
    Intent intent = new Intent(action, null, app, cls);
    // onBind is called with this same intent, and the binder it returns is what the app's
    // connection receives.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
        new ComponentName(app, cls), service.onBind(intent));
    return service;
  }

  /** Hands every intent passed to startService() to its service, until none is left. */
  void runStartedServices() {
    // The first idle runs main-thread posts that may still call startService before the queue is
    // read.
    shadowOf(Looper.getMainLooper()).idle();
    Intent intent;
    while ((intent = shadowOf(app).getNextStartedService()) != null) {
      run(intent);
      // A service may start others or post to the main thread, and idling here delivers that work
      // before the next intent is taken.
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** Hands one started intent to its service, and waits for an IntentService's work. */
  void run(Intent intent) {
    Class<? extends Service> cls;
    try {
      // The intent must name its component; an intent without one fails here.
      cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
    Service service = get(cls);
    // An IntentService's own thread waits until startCommand, which idles the main looper, is
    // done: else its broadcasts could be delivered there already, or not, as the race falls.
    ShadowLooper worker = service instanceof IntentService
        ? shadowOf(serviceLooper((IntentService) service)) : null;
    if (worker != null) {
      worker.pause();
    }
    // withIntent sets the intent the service sees, and the flags are 0.
    services.get(cls).withIntent(intent).startCommand(0, ++startId);
    if (worker != null) {
      // Runs onHandleIntent on the service's own thread, and waits for it.
      worker.idle();
      // Unpausing lets later posts to the service's thread run as they arrive.
      worker.unPause();
    }
  }

  private static Looper serviceLooper(IntentService service) {
    try {
      // Reads IntentService's private looper field so that its shadow can be paused and drained;
      // any reflection failure becomes an AssertionError.
      Field field = IntentService.class.getDeclaredField("mServiceLooper");
      field.setAccessible(true);
      return (Looper) field.get(service);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
