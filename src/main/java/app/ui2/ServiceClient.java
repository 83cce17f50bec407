/*
 * Connects a component to a Messenger-based service of a given class and exchanges Message objects
 * with it. The constructor starts the service when it is not running, and it binds in either case.
 * On connection, three messages carrying replyMessenger are sent. Replies arrive on
 * IncomingHandler and are forwarded to replyHandler, which ends a sendAndWait call when a message
 * with what 4 arrives. stop notifies the service and then unbinds.
 */
package app.ui2;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class ServiceClient
{
    private Context context;
   private Class serviceClass;
    private boolean bound;
    private Messenger serviceMessenger = null;
    private Handler replyHandler = null;
    /**
     * Static, so every ServiceClient shares it; volatile, so the reply handler's write is seen by
     * the thread polling in sendAndWait.
     */
    private static volatile boolean waiting;
    
    /**
     * Set as replyTo on the messages sent here, so the service's answers come back to
     * IncomingHandler.
     */
    private final Messenger replyMessenger = new Messenger(new IncomingHandler());
 
    private class IncomingHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (replyHandler != null)
            {
                replyHandler.handleMessage(msg);
            }
        }
    }
 
    private ServiceConnection connection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            serviceMessenger = new Messenger(service);
            try
            {
                // These sends run once per connection, and a RemoteException skips the remaining
                // ones without any report.
                Message m = Message.obtain(null, 9991);
                m.replyTo = replyMessenger;
                serviceMessenger.send(m);
                
                m = Message.obtain(null, 3);
                m.replyTo = replyMessenger;
                serviceMessenger.send(m);
                
                m = Message.obtain(null, 5);
                m.replyTo = replyMessenger;
                serviceMessenger.send(m);
            }
            catch (RemoteException e)
            {
 
            }
        }
 
        @Override
        public void onServiceDisconnected(ComponentName className)
        {
            // Cleared so that send and sendAndWait skip sending until the service connects again.
            serviceMessenger = null;
        }
    };
 
    public ServiceClient(Context ctx, Class cls)
    {
        context = ctx;
        serviceClass = cls;
        
        // Both handlers belong to the thread that builds this object, which must have a Looper;
        // replies are handled on that thread. Codes other than 4 go to Handler's default, which
        // does nothing.
        replyHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
	                // ends the wait started by sendAndWait
	                case 4:
	                {
	                    waiting = false;
	                    break;
	                }

                    default:
                        super.handleMessage(msg);
                }
            }
        };
 
        if (isServiceRunning())
        {
        	bindService();
        }
        else
        {
        	start();
        }
    }
 
    private void bindService()
    {
        context.bindService(new Intent(context, serviceClass), connection, Context.BIND_AUTO_CREATE);
        // Set as soon as the bind is requested, before onServiceConnected runs; until then
        // serviceMessenger is null and send drops messages without error.
        bound = true;
    }
    
    private void startService()
    {
    	context.startService(new Intent(context, serviceClass));
    }
 
    private void unbindService()
    {
        if (bound)
        {
        	if (serviceMessenger != null)
        	{
	            try
	            {
	                // Sent only while connected; a failed send does not stop the unbind.
	                Message m = Message.obtain(null, 9992);
	                m.replyTo = replyMessenger;
	                serviceMessenger.send(m);
	            }
	            catch (RemoteException e)
	            {
	            }
        	}
            context.unbindService(connection);
            bound = false;
        }
    }
    
	public boolean isServiceRunning() 
	{
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) 
	    {
	        // Matches on the fully qualified class name of each running service.
	        if (serviceClass.getName().equals(service.service.getClassName())) 
	        {
	            return true;
	        }
	    }
	    return false;
	}
    
    public void send(Message msg)
    {
        try
        {
            if (bound)
            {
            	if (serviceMessenger != null)
            	{
                    serviceMessenger.send(msg);
            	}
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }
    
    public void sendMessage(Message msg)
    {
        send(msg);
    }
    
    public void sendAndWait(Message msg)
    {
        try
        {
            // Set before sending, so a quick reply that clears it is not overwritten afterwards.
            waiting = true;
            if (bound)
            {
            	if (serviceMessenger != null)
            	{
                    serviceMessenger.send(msg);
            	}
            }
            // Blocks the calling thread and polls every 100 ms. The flag is cleared by the reply
            // handler on its own thread, so this call must not run on that thread.
            while(waiting)
            {
            	Thread.sleep(100);
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
		}
    }
    
    public void start()
    {
        // The service is started before binding, so it keeps running after stop unbinds.
        startService();
        bindService();
    }
    
    public void stop()
    {
        unbindService();
    }
    
    
}
