/*
 * Handles Firebase Cloud Messaging data messages for received shopping lists and keeps the local
 * copy in step with the server. onMessageReceived takes a static lock and polls every 100 ms until
 * neither SyncClient nor WSService reports a running sync. It then maps the "message" value to one
 * of four handlers. Deleting lists and marking them viewed pass the "dados" value to
 * ReceivedListDao, then send a local ACTION_SEND broadcast with ATUALIZAR_LISTAS and notify
 * observers of the Lists2 content URI; receiving lists syncs through the DAO and may post a
 * notification; an account change only schedules background sync work. A new token is stored and
 * its sent flag reset to "FALSE".
 */
package br.com.brarilia.shoppinglist.gcm;

import androidx.core.content.ContextCompat;

import app.telriza.ReceivedListDao;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.database.TableContract;
import br.com.brarilia.shoppinglist.listas_recebidas.ItensListaRecebidaActivity;
import br.com.brarilia.shoppinglist.listas_recebidas.ListasRecebidasActivity;
import br.com.brarilia.shoppinglist.listas_recebidas.ListasRecebidasPorContaActivity;
import br.com.brarilia.shoppinglist.webservices.SyncWork;
import br.com.brarilia.shoppinglist.webservices.WSService;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.ui2.AppUtils;

import java.util.List;
import java.util.Map;

import app.sync.SyncClient;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MyGcmListenerService extends FirebaseMessagingService {

    /**
     * Command codes produced from the "message" string; a string that matches none leaves the code
     * at -1, so no handler runs.
     */
    private static final int RECEBER_LISTAS = 0;
    private static final int EXCLUIR_LISTAS = 1;
    private static final int CONTA_MODIFICADA = 2;
    private static final int LISTAS_VISUALIZADAS = 3;

    /**
     * Static lock shared by every instance, so within the process only one message is handled at a
     * time and the sync wait is not run in parallel.
     */
    private static Boolean syncLock = new Boolean(true);
    /**
     * Used as the notification id; nothing in this class changes it, so every post uses id 0 and
     * replaces the previous received-lists notification.
     */
    private static int notificationCount = 0;

    /**
     * The DAO write comes before the broadcast and the content notification, so listeners that
     * reload already see the lists removed.
     */
    private void deleteListas(String dados) {

        Intent intent = new Intent();
        new ReceivedListDao(this).deleteListsByIds(dados);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra("ATUALIZAR_LISTAS", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        getContentResolver().notifyChange(TableContract.Lists2.contentUri, null);

    }

    /**
     * Schedules one SyncWork run with input TYPE 2 once a network connection exists. The unique
     * name "SYNC" with REPLACE cancels any pending or running request under that name, so repeated
     * account-change messages collapse into the latest one.
     */
    private void enqueueSync(Context context) {

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(SyncWork.class)
                        .addTag("SYNC")
                        .setConstraints(constraints)
                        .setInputData(new Data.Builder()
                                .putInt("TYPE", 2)
                                .build())
                        .build();

        WorkManager.getInstance(context)
                .enqueueUniqueWork("SYNC", ExistingWorkPolicy.REPLACE, workRequest);

    }

    /**
     * Called before every post; registering a channel id that already exists does not create a
     * second channel.
     */
    private void createNotificationChannel2() {

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "SOFTLIST_NOTIFICATIONS";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.notification_description), importance);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

        }
    }

    /**
     * Same order as deleteListas: the ids in "dados" are marked viewed first, then the broadcast
     * and content notification go out.
     */
    private void markListasViewed(String dados) {

        Intent intent = new Intent();
        new ReceivedListDao(this).markViewedByIds(dados);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra("ATUALIZAR_LISTAS", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        getContentResolver().notifyChange(TableContract.Lists2.contentUri, null);

    }

    /**
     * A notification is considered only when syncLists returns true, while the Lists2 URI is
     * notified in every case so open list screens refresh.
     */
    private void receiveListas() {

        ReceivedListDao receivedListDao = new ReceivedListDao(this);
        if (receivedListDao.syncLists()) {
            showReceivedListasNotification();
        }

        getContentResolver().notifyChange(TableContract.Lists2.contentUri, null);

    }

    /**
     * Picks the screen the notification opens and the count it reports. If the current user has
     * pending lists for other accounts, it opens the per-account screen and counts all pending
     * notifications. Otherwise it counts the current user's pending lists: with 1 it opens that
     * list's items; with more, it opens the single list when loadNotifiableIds returns exactly one
     * id, or else the received-lists screen. With a count of 0 no intent is built and nothing is
     * posted.
     */
    private void showReceivedListasNotification() {

        int notificationId = 0;
        Intent intent = null;
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        ReceivedListDao dao = new ReceivedListDao(this);

        if (dao.countPendingForOtherUsers(AppUtils.getUserId(this)) > 0) {
            intent = new Intent(this, ListasRecebidasPorContaActivity.class);
            stackBuilder.addParentStack(ListasRecebidasPorContaActivity.class);
            notificationId = dao.countAllPendingNotifications();
        } else {
            notificationId = dao.countPendingForUser(AppUtils.getUserId(this));

            if (notificationId != 0) {
                if (notificationId != 1) {
                    List<Long> ids = dao.loadNotifiableIds();

                    if (ids.size() == 1) {
                        intent = new Intent(this, ItensListaRecebidaActivity.class);
                        intent.putExtra("USUARIO_ID", AppUtils.getUserId(this));
                        intent.putExtra("LISTA_ID", ids.get(0));
                        stackBuilder.addParentStack(ItensListaRecebidaActivity.class);
                    } else {
                        intent = new Intent(this, ListasRecebidasActivity.class);
                        intent.putExtra("USUARIO_ID", AppUtils.getUserId(this));
                        stackBuilder.addParentStack(ListasRecebidasActivity.class);
                    }
                } else {
                    List<Long> ids = dao.loadNotifiableIds();
                    intent = new Intent(this, ItensListaRecebidaActivity.class);
                    intent.putExtra("USUARIO_ID", AppUtils.getUserId(this));
                    intent.putExtra("LISTA_ID", ids.get(0));
                    stackBuilder.addParentStack(ItensListaRecebidaActivity.class);
                }
            }
        }

        if (notificationId > 0) {
            AppUtils.setNotificationListasRecebidas(this, true);
            List<String> senders = dao.loadSenderNames();

            // More than one sender uses notification_2 with the count; a single sender with a
            // count above 1 uses notification_4 with the name and count; otherwise notification_3
            // with the name only. Placeholders are filled by plain replace after each "$" becomes
            // "%", not by String.format.
            String text = "";
            if (senders.size() > 1) {
                text = getString(R.string.listas_recebidas_notification_2);
                text = text.replace("$", "%").replace("%1", "" + notificationId);
            } else if (notificationId > 1) {
                text = getString(R.string.listas_recebidas_notification_4);
                text = text.replace("$", "%").replace("%1", senders.get(0)).replace("%2", "" + notificationId);
            } else {
                text = getString(R.string.listas_recebidas_notification_3);
                text = text.replace("$", "%").replace("%1", senders.get(0));
            }

            // The extra tells the target screen it was opened from the notification;
            // TaskStackBuilder puts the target's declared parent activities beneath it so Back
            // leads into the app.
            intent.putExtra("ABERTO_ATRAVES_NOTIFICACAO", true);
            stackBuilder.addNextIntent(intent);
            // Request code 0 with FLAG_UPDATE_CURRENT makes later notifications reuse this
            // PendingIntent with fresh extras; an explicit mutability flag is required on API 31
            // and above.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            0,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    );

            createNotificationChannel2();

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, "SOFTLIST_NOTIFICATIONS")
                            .setSmallIcon(R.drawable.ic_stat_note_1)
                            .setContentTitle("SoftList")
                            .setContentText(text)
                            .setAutoCancel(true)
                            .setDefaults(NotificationCompat.DEFAULT_ALL)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setContentIntent(resultPendingIntent);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            // Posted only when the notification permission is granted and pending notifications
            // still exist at this moment, a check made after the text was built.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) ==
                    PackageManager.PERMISSION_GRANTED && dao.countPendingNotifications() > 0) {
                notificationManager.notify(notificationCount, mBuilder.build());
            }

        }

    }

    /**
     * A message without a "message" key makes get return null and toString throw before any
     * waiting starts.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        synchronized (syncLock) {
            String from = remoteMessage.getFrom();
            Map data = remoteMessage.getData();

            String cmd = data.get("message").toString();
            int command = -1;
            // Wait until no other synchronization is running
            while (SyncClient.isSyncActive() || WSService.syncing) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            switch (cmd) {
                case "RECEBER_LISTAS":
                    command = RECEBER_LISTAS;
                    break;
                case "EXCLUIR_LISTAS":
                    command = EXCLUIR_LISTAS;
                    break;
                case "CONTA_MODIFICADA":
                    command = CONTA_MODIFICADA;
                    break;
                case "LISTAS_VISUALIZADAS":
                    command = LISTAS_VISUALIZADAS;
                    break;
            }

            switch (command) {
                case RECEBER_LISTAS:
                    receiveListas();
                    break;
                case EXCLUIR_LISTAS:
                    // EXCLUIR_LISTAS and LISTAS_VISUALIZADAS need a "dados" entry; without it,
                    // toString on null throws here.
                    deleteListas(data.get("dados").toString());
                    break;
                case CONTA_MODIFICADA:
                    enqueueSync(getApplicationContext());
                    break;
                case LISTAS_VISUALIZADAS:
                    markListasViewed(data.get("dados").toString());
                    break;
            }

        }

    }

    /**
     * Setting TOKEN_ENVIADO to "FALSE" marks the newly stored token as not yet sent.
     */
    @Override
    public void onNewToken(String token) {

        AppUtils.setCgmToken(this, token);
        AppUtils.setPreference(this, "TOKEN_ENVIADO", "FALSE");
    }

}
