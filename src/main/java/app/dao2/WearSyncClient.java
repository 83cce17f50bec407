/*
 * Bridges the phone's shopping lists to a paired Wear OS device through the Wearable data, node
 * and message clients. Construction resolves the peer node id, either on a background thread or,
 * with shouldSync, on the calling thread; connected turns true only once a non-empty id is found,
 * and most operations return false or do nothing until then. Each operation builds a fresh
 * WearDataSender over the shared clients and either writes data items (lists, items, flags) or
 * sends named commands to a node. Local data comes from ListItemManager and ListRepository, and
 * scheduleNetworkCheck separately queues a WorkManager job.
 */
package app.dao2;

import app.lists.ListRepository;
import app.serial.ByteConverter;
import app.ui2.AppPreferences;
import app.wear.WearDataSender;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import br.com.brarilia.shoppinglist.CheckWearOsNetworkWorker;
import br.com.brarilia.shoppinglist.shared.ItemList;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.NodeClient;
import com.google.android.gms.wearable.Wearable;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.List;
import java.util.UUID;

public class WearSyncClient implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public DataClient dataClient;
    private NodeClient nodeClient;
    private MessageClient messageClient;
    /**
     * Peer node id from getNodeId, written by the threads started in initClients and onConnected
     * and used as the target of the sendMessage commands.
     */
    private String nodeId;
    Context context;
    /**
     * Set only by initClients or initClientsSync, and only ever to true; nothing here resets it.
     */
    private boolean connected = false;
    private boolean connectionFailed;

    public WearSyncClient(Context context) {
        this.context = context;
        this.initClients();
        this.connectionFailed = false;
    }
    private void initClients() {
        this.dataClient = Wearable.getDataClient(context);
        this.nodeClient = Wearable.getNodeClient(context);
        this.messageClient = Wearable.getMessageClient(context);
        // Node lookup blocks, so resolve it off the calling thread
        Thread th = new Thread(new Runnable() {
            @Override public void run() {
                nodeId = getNodeId();
                // An empty id counts as no peer, so connected stays false.
                if (nodeId != null && !nodeId.equalsIgnoreCase("")) {
                    connected = true;
                }
            }
        });
        th.start();
    }
    public void onStart() {
    }
    public void start() {
    }
    public void stop() {
    }
    public void onPause() {
    }
    public void onStop() {
    }
    public boolean isConnected() {
        return connected;
    }
    public boolean clearData() {
        if(!isConnected()) {
            return false;
        }
        WearDataSender sender = new WearDataSender(context, nodeClient, dataClient, messageClient);
        List<ItemList> itensWear = sender.getWearItems();
        // setSyncEnabled brackets the deletions: its flag is false for the whole loop and true
        // after it; an exception inside the loop leaves it false.
        setSyncEnabled(false);
        for(ItemList list : itensWear) {
            sender.deleteDataItem(list.getPath());
        }
        setSyncEnabled(true);
        return true;
    }
    public boolean removeDeletedLists() {
        if(!isConnected()) {
            return false;
        }
        ListItemManager lm = new ListItemManager(context);
        WearDataSender sender = new WearDataSender(context, nodeClient, dataClient, messageClient);
        List<ItemList> itensWear = sender.getWearItems();
        setSyncEnabled(false);
        for(ItemList list : itensWear) {
            // Only wear entries whose item no longer exists in that list locally are deleted; an
            // entry for list 3, item 7 survives while ListItemManager still has it.
            if(!lm.itemExists(list.getListaId(), list.getId())) {
                String path = list.getPath();
                sender.deleteDataItem(path);
            }
        }
        setSyncEnabled(true);
        return true;
    }
    public boolean updateItem(long listaId, long id) {
        // There is no connection check here. The local toggle runs regardless, and syncLists then
        // returns false when not connected.
        boolean ok = false;
        WearDataSender sender = new WearDataSender(context, nodeClient, dataClient, messageClient);
        ListItemManager lm = new ListItemManager(context, listaId);
        // Nothing is sent when toggleChecked reports failure, and ok stays false.
        if(lm.toggleChecked(id)) {
            ItemList item = lm.getItem(id);
            if (item != null) {
                ok = sender.putItem(item);
                if (!ok) {
                    Log.e("checarItem ERRO", sender.getLastStatus().getStatusMessage());
                }
                // syncLists runs even when putItem failed, and its result does not affect the
                // return value.
                syncLists();
            }
        }
        return ok;
    }
    public boolean setItemChecked(long listaId, long id, boolean okChecar) {
        boolean ok = false;
        WearDataSender sender = new WearDataSender(context, nodeClient, dataClient, messageClient);
        ListItemManager lm = new ListItemManager(context, listaId);
        // Unlike updateItem, the local change is applied without checking its outcome, and there
        // is no connection check.
        lm.setItemChecked(id, okChecar);
        ItemList item = lm.getItem(id);
        if (item != null) {
            ok = sender.putItem(item);
            if (!ok) {
                Log.e("checarItem ERRO", sender.getLastStatus().getStatusMessage());
            }
            syncLists();
        }
        return ok;
    }

    public boolean sendList(long id) {
        if(!isConnected()) {
            return false;
        }
        // ok starts true, so a list with no items reports success; the loop stops at the first
        // failed put, so with items A, B, C and B failing, A is sent, C is not, and false is
        // returned.
        boolean ok = true;
        WearDataSender sender = new WearDataSender(context, nodeClient, dataClient, messageClient);
        ListItemManager lm = new ListItemManager(context, id);
        List<ItemList> itensDoWear = lm.getItems();
        for(ItemList list : itensDoWear) {
            ok = sender.putItem(list);
            if (!ok) {
                break;
            }
        }
        return ok;
    }
    public boolean sendSelectedList() {
        if(!isConnected()) {
            return false;
        }
        WearDataSender sender = new WearDataSender(context, nodeClient, dataClient, messageClient);
        // The target here comes from the sender's getTargetNodeId, not the cached nodeId.
        return sender.deliverMessage(sender.getTargetNodeId(), "ATUALIZAR_LISTA", null);
    }
    public void deleteItem(long listaId, long id) {
        if(!isConnected()) {
            return;
        }
        // The payload is an ItemList built from just the two ids, turned into bytes by
        // ByteConverter.
        ItemList itemList = new ItemList(listaId, id);
        WearDataSender sender = new WearDataSender(context, nodeClient, dataClient, messageClient);
        sender.sendMessage(nodeId, "DELETA_ITEM", ByteConverter.convertToByte(itemList));
    }
    public boolean deleteItems(long listaId, long[] deleteIds) {
        if(!isConnected()) {
            return false;
        }
        WearDataSender sender = new WearDataSender(context, nodeClient, dataClient, messageClient);
        for(int i = 0; i < deleteIds.length; i ++) {
            // Paths take the form /listaId/itemId: list 3 with ids {7, 9} deletes /3/7 and /3/9;
            // true is returned whatever each delete does.
            sender.deleteDataItem("/" + listaId + "/" + deleteIds[i]);
        }
        return true;
    }
    /**
     * Sends the items of every list, list by list.
     */
    public void syncAllItems() {
        // Every entry from getAllLists is cast to Lista; each sendList result is ignored, and each
        // sendList checks the connection itself, so a disconnected client sends nothing.
        for (Object lista : new ListRepository(context).getAllLists()) {
            sendList(((br.com.brarilia.shoppinglist.shared.Lista) lista).getId());
        }
    }
    public String getLocalNodeId() {
        WearDataSender sender = new WearDataSender(context, nodeClient, dataClient, messageClient);
        return sender.getLocalNodeId();
    }
    public String getNodeId() {
        WearDataSender sender = new WearDataSender(context, nodeClient, dataClient, messageClient);
        return sender.findNodeId();
    }
    @Override
    public void onConnected(Bundle bundle) {
        // Only nodeId is refreshed here; connected keeps its previous value.
        connectionFailed = false;
        Thread th = new Thread(new Runnable() {
            @Override public void run() {
                nodeId = getNodeId();
            }
        });
        th.start();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only error code 16 sets the flag; other codes leave it as it was.
        if(connectionResult.getErrorCode() == 16) {
            connectionFailed = true;
        }
    }
    public boolean syncLists() {
        if(!isConnected()) {
            return false;
        }
        ListRepository listManager = new ListRepository(context);
        WearDataSender sender = new WearDataSender(context, nodeClient, dataClient, messageClient);
        // All lists are written together under the /LISTAS path.
        return sender.putLists(listManager.getAllLists(), "/LISTAS");
    }
    public boolean setSyncEnabled(boolean telaVisivel) {
        if(!isConnected()) {
            return false;
        }
        WearDataSender sender = new WearDataSender(context, nodeClient, dataClient, messageClient);
        // clearData and removeDeletedLists write this flag false before their deletions and true
        // after.
        return sender.putFlag("/ATUALIZAR_TELA", telaVisivel);
    }
    public boolean sendItem(long listaId, long itemId) {
        if(!isConnected()) {
            return false;
        }
        WearDataSender sender = new WearDataSender(context, nodeClient, dataClient, messageClient);
        ListItemManager manager = new ListItemManager(context, listaId);
        ItemList item = manager.getItem(itemId);
        // A missing local item returns false without contacting the device.
        if (item != null) {
            return sender.putItem(item);
        }
        return false;
    }
    public boolean syncAccountChange() {
        if(!isConnected()) {
            return false;
        }
        WearDataSender sender = new WearDataSender(context, nodeClient, dataClient, messageClient);
        return sender.deliverMessage(sender.getTargetNodeId(), "TROCOU_CONTA", null);
    }
    public void syncDeletions() {
        // Overload that targets the cached nodeId.
        syncDeletions(nodeId);
    }
    public void resetNetwork() {
        if(!isConnected()) {
            return;
        }
        WearDataSender sender = new WearDataSender(context, nodeClient, dataClient, messageClient);
        sender.sendMessage(nodeId, "RESET_NETWORKWEAR", null);
    }
    public void syncListChanges() {
        if(!isConnected()) {
            return;
        }
        WearDataSender sender = new WearDataSender(context, nodeClient, dataClient, messageClient);
        sender.sendMessage(nodeId, "SINCRONIZA_MODIFICACAO_LISTAS", null);
    }
    public void syncInclusions(String nodeId) {
        if(!isConnected()) {
            return;
        }
        WearDataSender sender = new WearDataSender(context, nodeClient, dataClient, messageClient);
        sender.sendMessage(nodeId, "SINCRONIZA_INCLUSAO", null);
    }
    public void syncInclusions() {
        syncInclusions(nodeId);
    }
    public void syncItem(long listaId, long itemId) {
        if(!isConnected()) {
            return;
        }
        ItemList item = new ItemList(listaId, itemId);

        WearDataSender sender = new WearDataSender(context, nodeClient, dataClient, messageClient);
        sender.sendMessage(nodeId, "SINCRONIZA_ITEM", ByteConverter.convertToByte(item));
    }
    public void syncDeletions(String nodeId) {
        if(!isConnected()) {
            return;
        }
        WearDataSender sender = new WearDataSender(context, nodeClient, dataClient, messageClient);
        sender.sendMessage(nodeId, "SINCRONIZA_EXCLUSAO", null);
    }
    public static UUID scheduleNetworkCheck(Context context) {
        UUID retorno = null;
        // The preference is read with 0 as the fallback; any other value skips the queueing and
        // null is returned.
        if(AppPreferences.getIntOr(context, "NETWORK_WEAR_OS_RESET", 0) == 0) {
            OneTimeWorkRequest networkCheckWork = new OneTimeWorkRequest.Builder(CheckWearOsNetworkWorker.class)
                    .addTag("CHECK_NETWORK_WEAR")
                    .build();
            // REPLACE under the unique name CHECK_NETWORK_WEAR cancels any existing check with
            // that name, so at most one is queued.
            WorkManager.getInstance(context)
                    .enqueueUniqueWork("CHECK_NETWORK_WEAR", ExistingWorkPolicy.REPLACE, networkCheckWork);
            // The returned id identifies this request in WorkManager.
            retorno = networkCheckWork.getId();
        }
        return retorno;
    }
    public WearSyncClient(Context context, boolean shouldSync) {
        this.context = context;

        // shouldSync resolves the node on the calling thread, so isConnected is settled on return;
        // otherwise the lookup finishes later in the background.
        if(shouldSync) {
            this.initClientsSync();
        } else {
            this.initClients();
        }
        this.connectionFailed = false;
    }
    private void initClientsSync() {
        this.dataClient = Wearable.getDataClient(context);
        this.nodeClient = Wearable.getNodeClient(context);
        this.messageClient = Wearable.getMessageClient(context);
        // Blocks the calling thread until the node lookup returns.
        nodeId = getNodeId();
        if (nodeId != null && !nodeId.equalsIgnoreCase("")) {
            connected = true;
        }
    }
}
