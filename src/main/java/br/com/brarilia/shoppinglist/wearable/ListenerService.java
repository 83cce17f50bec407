/*
 * Keeps a paired wearable in step with the phone's shopping lists by reacting to Wearable Data
 * Layer callbacks. Messages with a known path trigger one of several sync routines on the shared
 * WearSyncClient. Any other message payload is read as a serialized ItemList and applied locally.
 * Checked-state changes arriving as data items are written locally. Both local-change paths
 * announce the list id through a local ACTION_SEND broadcast under DADOS_ALTERADOS and record the
 * last-change time for the stored user. The client is created in onCreate, before any callback
 * uses it.
 */
package br.com.brarilia.shoppinglist.wearable;

import app.dao2.WearSyncClient;

import app.lists.ListRepository;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.BoolUtil;

import br.com.brarilia.shoppinglist.shared.ItemList;
import br.com.brarilia.shoppinglist.shared.Lista;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;

import app.ui2.AppUtils;

import java.util.List;

public class ListenerService extends com.google.android.gms.wearable.WearableListenerService {

    /**
     * Filled on the first data change, then compared with each event's URI host.
     */
    private String localNodeId;
    /**
     * Created in onCreate and reused by every handler in this service.
     */
    private WearSyncClient syncHelper;


    /**
     * Every stored list is pushed between setSyncEnabled(false) and setSyncEnabled(true). The
     * selected list is sent only after sync is enabled again.
     */
    private void initializeWearData() {

        ListRepository listRepository = new ListRepository(this);

        syncHelper.setSyncEnabled(false);

        syncHelper.syncLists();

        List<Lista> listas = listRepository.getAllLists();

        for (Lista lista : listas) {

            syncHelper.sendList(lista.getId());

        }

        syncHelper.setSyncEnabled(true);

        syncHelper.sendSelectedList();

    }

    private void deleteItem(byte[] data) {

        ItemList item = (ItemList)  BoolUtil.deserialize(data);

        // deleteItems takes an array of ids, so the single item id is wrapped in a one-element
        // array.
        long[] aId = { item.getId() };
        syncHelper.deleteItems(item.getListaId(), aId);
        syncHelper.syncLists();


    }

    /**
     * Follows the same order as initializeWearData, but clears data first and also calls
     * syncAllItems before sync is re-enabled.
     */
    private void resetWearData() {

        ListRepository listaRepository = new ListRepository(this);


        syncHelper.setSyncEnabled(false);


        syncHelper.clearData();
        syncHelper.syncLists();

        List<Lista> listas = listaRepository.getAllLists();

        for (Lista lista : listas) {

            syncHelper.sendList(lista.getId());

        }

        syncHelper.syncAllItems();

        syncHelper.setSyncEnabled(true);

        syncHelper.sendSelectedList();

    }


    private void syncItem(byte[] data) {

        ItemList item = (ItemList)  BoolUtil.deserialize(data);

        // Identifies the item by the list id and item id carried in the deserialized payload, then
        // syncs the lists.
        syncHelper.sendItem(item.getListaId(), item.getId());
        syncHelper.syncLists();
    }

    private void syncDeletion() {

        // Removes deleted lists first, then syncs the remaining lists and resends the selected
        // list, in that order.
        syncHelper.removeDeletedLists();
        syncHelper.syncLists();
        syncHelper.sendSelectedList();

    }

    /**
     * Pushes every stored list and then syncs. Unlike initializeWearData, it never toggles
     * setSyncEnabled.
     */
    private void syncInclusion() {

        ListRepository listaRepository = new ListRepository(this);
        List<Lista> listas = listaRepository.getAllLists();

        for (Lista lista : listas) {

            syncHelper.sendList(lista.getId());

        }

        syncHelper.syncLists();

    }

    private void syncListChanges() {

        syncHelper.syncLists();

    }

    private void switchList() {

        // Syncs the lists before sending the selected list.
        syncHelper.syncLists();
        syncHelper.sendSelectedList();

    }


    @Override
    public void onCreate() {
        super.onCreate();

        syncHelper = new WearSyncClient(this);
    }


    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        super.onDataChanged(dataEventBuffer);

        // Resolved lazily and cached, so later batches reuse the same id.
        if (localNodeId == null) {

            localNodeId = syncHelper.getLocalNodeId();

        }



        for (DataEvent event : dataEventBuffer) {
            // Only TYPE_CHANGED events are handled; deletion events are skipped.
            if (event.getType() != DataEvent.TYPE_CHANGED) {

                continue;

            }

            String eventLocalId = event.getDataItem().getUri().getHost();



            Intent intent = new Intent();

            // Changes made by this node itself are ignored
            if (!eventLocalId.equalsIgnoreCase(localNodeId)) {


                // The last two path segments are the list id and then the item id; a path /x/7/42
                // gives listaId 7 and ItemId 42. A non-numeric segment throws
                // NumberFormatException.
                Long listaId = Long.valueOf(event.getDataItem().getUri().getPathSegments().get(event.getDataItem().getUri().getPathSegments().size() - 2));
                Long ItemId = Long.valueOf(event.getDataItem().getUri().getPathSegments().get(event.getDataItem().getUri().getPathSegments().size() - 1));


                // DataMap.getBoolean returns false when CHECKED is absent.
                boolean modified = DataMapItem.fromDataItem(event.getDataItem()).getDataMap().getBoolean("CHECKED");


                syncHelper.setItemChecked(listaId, ItemId, modified);

                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra("DADOS_ALTERADOS", listaId);

                // Tells in-app receivers which list changed, then stamps the last change for the
                // stored user.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                AppUtils.updateLastChange(this, AppUtils.getUserId(this));

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {


        Intent intent = new Intent();

        // Paths are compared case-insensitively in sequence. The first match runs its routine and
        // returns, skipping the item update at the end.
        if (messageEvent.getPath().equalsIgnoreCase("SINCRONIZA_INCLUSAO")) {

            syncInclusion();

            return;

        }
        if (messageEvent.getPath().equalsIgnoreCase("SINCRONIZA_EXCLUSAO")) {

            syncDeletion();

            return;
        }
        if (messageEvent.getPath().equalsIgnoreCase("TROCAR_LISTA")) {

            switchList();
            return;

        }
        if (messageEvent.getPath().equalsIgnoreCase("SINCRONIZA_MODIFICACAO_LISTAS")) {

            syncListChanges();
            return;

        }
        if (messageEvent.getPath().equalsIgnoreCase("SINCRONIZA_ITEM")) {
            syncItem(messageEvent.getData());
            return;

        }

        if (messageEvent.getPath().equalsIgnoreCase("DELETA_ITEM")) {
            deleteItem(messageEvent.getData());
            return;

        }

        if (messageEvent.getPath().equalsIgnoreCase("INICIALIZAR_NETWORKWEAR")) {
            initializeWearData();
            return;

        }

        if (messageEvent.getPath().equalsIgnoreCase("RESET_NETWORKWEAR")) {
            resetWearData();
            return;

        }

        // Any other path is treated as a serialized ItemList update. A null result is ignored.
        ItemList item = (ItemList)  BoolUtil.deserialize(messageEvent.getData());

        if (item != null) {

            syncHelper.updateItem(item.getListaId(), item.getId());

            intent.setAction(Intent.ACTION_SEND);


            intent.putExtra("DADOS_ALTERADOS", item.getListaId());

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            AppUtils.updateLastChange(this, AppUtils.getUserId(this));

        }

    }

    @Override
    public void onPeerConnected(Node node) {
        super.onPeerConnected(node);



        // A newly connected peer receives the full list set through the same routine as
        // INICIALIZAR_NETWORKWEAR.
        initializeWearData();

    }

}
