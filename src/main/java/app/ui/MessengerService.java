/*
 * A bound service base that talks to clients through a Messenger. Incoming messages either add or
 * remove the sender's reply Messenger from the client list, or go to the subclass through
 * handleClientMessage. sendToClients broadcasts to every registered client and drops clients whose
 * send fails. Subclasses get onServiceCreated/onServiceDestroyed hooks after the framework
 * callbacks.
 */
package app.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;

public abstract class MessengerService extends Service {
    /**
     * Shared between the handler and sendToClients. Duplicate registrations are stored twice, and
     * remove() drops one entry per call.
     */
    ArrayList clients = new ArrayList();
    final Messenger messenger = new Messenger(new IncomingHandler());

    private class IncomingHandler extends Handler {

        @Override  // android.os.Handler
        public void handleMessage(Message msg) {
            // 9991 registers the reply messenger as a client, 9992 unregisters it
            switch (msg.what) {
                case 9991: {
                    MessengerService.this.clients.add(msg.replyTo);
                    break;
                }
                case 9992: {
                    MessengerService.this.clients.remove(msg.replyTo);
                    break;
                }
                default: {
                    MessengerService.this.handleClientMessage(msg);
                }
            }
        }
    }

    protected void sendToClients(Message message) {
        // Walks from the last index down so that removing a failed client at i does not shift the
        // entries still to be visited.
        int i = this.clients.size() - 1;
        while (true) {
            if (i < 0) {
                return;
            }
            try {
                Messenger client = (Messenger)this.clients.get(i);
                client.send(message);
            } catch (RemoteException unused) {
                this.clients.remove(i);
            }
            i = i - 1;
        }
    }

    public abstract void handleClientMessage(Message msg);

    @Override  // android.app.Service
    public IBinder onBind(Intent intent) {
        // Every bind returns the same Messenger binder, so all clients reach the one
        // IncomingHandler.
        return this.messenger.getBinder();
    }

    @Override  // android.app.Service
    public void onCreate() {
        super.onCreate();

        this.onServiceCreated();
    }

    @Override  // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        this.onServiceDestroyed();
    }

    @Override  // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the fixed start-mode code 1 for every start request.
        return 1;
    }

    public abstract void onServiceCreated();

    public abstract void onServiceDestroyed();
}
