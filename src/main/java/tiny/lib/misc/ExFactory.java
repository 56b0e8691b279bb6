/*
 * Holds process-wide static state: the application context, a layout inflater, a main-looper
 * Handler, and a registry that maps a requested class to a replacement class and caches one
 * instance per concrete class. init must run before getInstance, because getInstance passes the
 * stored context to constructors and factory methods. createUiHandler must run before post or
 * postDelayed. Instances are built outside the lock, so two threads can build the same type at
 * once; whichever stores its object first wins, and the other caller returns that stored object
 * instead of its own.
 */
package tiny.lib.misc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

import unnamed.AppContext;
import unnamed.TinyLog;

public final class ExFactory extends AppContext
{

    /**
     * Guards both maps; it is held only around map reads and writes, never while reflection runs.
     */
    private static final Object lock = new Object();

    private static LayoutInflater layoutInflater;

    private static Handler handler;

    private static Looper uiLooper;

    private static Thread uiThread;

    /**
     * Maps a requested class to the class that is actually built; a missing key means the
     * requested class itself is built.
     */
    private static HashMap replacements;

    /**
     * Caches one instance per concrete class, keyed by the class after the replacement lookup, not
     * by the requested class.
     */
    private static HashMap instances;

    static
    {
        replacements = new HashMap();
        instances = new HashMap();
    }

	public static void init(Context context)
	{
		// Stores the application-level context, which getInstance later hands to every constructor
		// or createInstance method it calls.
		AppContext.context = context.getApplicationContext();

		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public static void createUiHandler()
	{
		// Only the first call creates the handler; later calls keep it. uiThread records the
		// calling thread, while the handler is always bound to the main looper.
		if (handler == null)
		{
			uiThread = Thread.currentThread();
			TinyLog.logDebug("ExFactory.createUiHandler(threadId=%s)", uiThread.getId());
			handler = new Handler(Looper.getMainLooper());
			uiLooper = Looper.getMainLooper();
		}
	}

    public static void post(Runnable runnable)
    {
        TinyLog.checkCondition(handler != null, "ExFactory does not initialized");
        handler.post(runnable);
    }

    public static Looper getUiLooper()
    {
        return uiLooper;
    }

    public static void postDelayed(Runnable runnable)
    {
        TinyLog.checkCondition(handler != null, "ExFactory does not initialized");
        // The delay is fixed at two seconds; callers cannot choose it.
        handler.postDelayed(runnable, 2000);
    }
	
	/**
	 * Only looks up the mapping and never creates an instance; it returns intf itself when no
	 * replacement is registered.
	 */
	public static Class resolveClass(Class intf)
	{
	    synchronized (lock)
	    {
	        Class cls = (Class) replacements.get(intf);
	        if (cls != null) return cls;
	    }
        return intf;
	}
	
	public static Object getInstance(Class type)
	{
	    return obtainInstance(type, context);
	}
	
    /**
     * Resolves the replacement and returns any cached instance; otherwise it tries, in order, a
     * constructor taking Context, a static createInstance(Context), then a no-argument
     * constructor. Each failure is swallowed and the next way is tried. setAccessible lets private
     * members work. Example: with A mapped to B and nothing cached, B(Context) is tried first; if
     * B only has a private no-argument constructor, that constructor builds it.
     */
    private static Object obtainInstance(Class intf, Context contxt)
    {
        Object inst = null;
        Class type;

        synchronized (lock)
        {
            type = (Class) replacements.get(intf);
            if (type == null) type = intf;
            inst = instances.get(type);
        }

        if (inst == null)
        {
            if (inst == null)
            {
                try
                {
                    Constructor ctor = type.getDeclaredConstructor(Context.class);
                    if (ctor != null)
                    {
                        ctor.setAccessible(true);
                        inst = ctor.newInstance((Object) contxt);
                    }
                }
                catch (Exception e)
                {
                }
            }

            if (inst == null)
            {
                try
                {
                    Method method = type.getDeclaredMethod("createInstance", Context.class);
                    if (method != null)
                    {
                        method.setAccessible(true);
                        // A null target works only for a static method; an instance method throws
                        // here and is skipped.
                        inst = method.invoke(null, (Object) contxt);
                    }
                }
                catch (Exception e)
                {
                }
            }

            if (inst == null)
            {
                try
                {
                    Constructor ctor = type.getDeclaredConstructor();
                    if (ctor != null)
                    {
                        ctor.setAccessible(true);
                        inst = ctor.newInstance();
                    }
                }
                catch (Exception e)
                {
                }
            }

            // Reached only when all three attempts failed; this is an Error, so callers catching
            // Exception will not catch it.
            if (inst == null)
                throw new InstantiationError("Instantiation of " + type.getName() + " failed");

            synchronized (lock)
            {

                // Another thread may have stored an instance while this one was constructing;
                // returning the stored one keeps a single instance per type.
                Object prevInst = instances.get(type);
                if (prevInst != null) return prevInst;

                instances.put(type, inst);
            }
        }

        return inst;
    }
	
    /**
     * Drops the cached instance of the old target and of intf itself, so the next getInstance
     * builds the new type. An instance already cached under the new type is kept.
     */
    public static void registerReplacement(Class intf, Class type)
    {
        synchronized (lock)
        {
            if (replacements.containsKey(intf)) // already added replacement
            {
                Class prevType = (Class) replacements.get(intf);
                replacements.remove(intf);
                instances.remove(prevType);
            }
            
            instances.remove(intf);
            replacements.put(intf, type);
        }
    }
    
    /**
     * Maps intf to the runtime class of inst and caches inst under that class, so
     * getInstance(intf) returns inst without reflection. Example: an impl of class ApiImpl
     * registered for Api gives the mappings Api to ApiImpl and ApiImpl to impl. inst must be
     * non-null because getClass is called on it.
     */
    public static void registerInstance(Class intf, Object inst)
    {
        synchronized (lock)
        {
            if (replacements.containsKey(intf)) // already added replacement
            {
                Class type = (Class) replacements.get(intf);
                replacements.remove(intf);
                instances.remove(type);
            }
            
            instances.remove(intf);
            replacements.put(intf, inst.getClass());
            instances.put(inst.getClass(), inst);
        }
    }
}
