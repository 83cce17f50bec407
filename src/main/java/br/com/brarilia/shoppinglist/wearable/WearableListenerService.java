/*
 * Runs the same wearable sync routines as the Data Layer listener, but takes its requests as
 * intents handled on an IntentService worker thread. Each intent names its routine in the ACTION
 * string extra and may carry a serialized ItemList in the ITEM byte-array extra. A fresh
 * WearSyncClient, built with an extra true argument, is created per intent before dispatch and
 * shared by the helper routines. An unmatched action is treated as an item update: it is applied
 * locally, broadcast with its list id under DADOS_ALTERADOS and recorded as the user's last
 * change.
 */
package br.com.brarilia.shoppinglist.wearable;

import app.dao2.WearSyncClient;

import app.lists.ListRepository;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.BoolUtil;

import br.com.brarilia.shoppinglist.shared.ItemList;
import br.com.brarilia.shoppinglist.shared.Lista;

import app.ui2.AppUtils;

import java.util.List;

public class WearableListenerService extends IntentService {

    /**
     * Reassigned at the start of every onHandleIntent, so the helpers always use the client built
     * for the current intent.
     */
    private WearSyncClient syncHelper;


    /**
     * Pushes every stored list while sync is disabled, then re-enables sync and sends the selected
     * list.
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

        ItemList item = (ItemList) BoolUtil.deserialize(data);

        // Wraps the single item id in a one-element array for deleteItems, then syncs the lists.
        long[] aId = {item.getId()};
        syncHelper.deleteItems(item.getListaId(), aId);
        syncHelper.syncLists();


    }

    /**
     * Clears the data, resends every list and all items with sync disabled, then re-enables sync
     * before sending the selected list.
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

        ItemList item = (ItemList) BoolUtil.deserialize(data);

        // Uses the payload's list id and item id to push one item, then syncs the lists.
        syncHelper.sendItem(item.getListaId(), item.getId());
        syncHelper.syncLists();
    }

    private void syncDeletion() {

        // Deleted lists are removed before the list sync and the selected-list send.
        syncHelper.removeDeletedLists();
        syncHelper.syncLists();
        syncHelper.sendSelectedList();

    }

    private void syncInclusion() {

        // Pushes every stored list, then syncs, without toggling setSyncEnabled.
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

        syncHelper.syncLists();
        syncHelper.sendSelectedList();

    }


    public WearableListenerService() {

        super("WearableListenerService");

    }

    @Override
    public void onCreate() {
        super.onCreate();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    protected void onHandleIntent(Intent intent) {


        Intent broadcastIntent = new Intent();


        // Built per intent rather than in onCreate, unlike the Data Layer listener.
        syncHelper = new WearSyncClient(this, true);


        String action = intent.getStringExtra("ACTION");
        // ITEM is read up front because the item routines and the fallback update all deserialize
        // it.
        byte[] message = intent.getByteArrayExtra("ITEM");
        // Actions are matched case-insensitively in order. Each match returns early, so only
        // unmatched actions reach the item update below.
        if (action.equalsIgnoreCase("SINCRONIZA_INCLUSAO")) {

            syncInclusion();

            return;

        }
        if (action.equalsIgnoreCase("SINCRONIZA_EXCLUSAO")) {

            syncDeletion();

            return;
        }
        if (action.equalsIgnoreCase("TROCAR_LISTA")) {

            switchList();
            return;

        }
        if (action.equalsIgnoreCase("SINCRONIZA_MODIFICACAO_LISTAS")) {

            syncListChanges();
            return;

        }
        if (action.equalsIgnoreCase("SINCRONIZA_ITEM")) {
            syncItem(message);
            return;

        }

        if (action.equalsIgnoreCase("DELETA_ITEM")) {
            deleteItem(message);
            return;

        }

        if (action.equalsIgnoreCase("INICIALIZAR_NETWORKWEAR")) {
            initializeWearData();
            return;

        }

        if (action.equalsIgnoreCase("RESET_NETWORKWEAR")) {
            resetWearData();
            return;

        }

        // Fallback for unmatched actions. A null deserialization result skips the update and the
        // broadcast.
        ItemList item = (ItemList) BoolUtil.deserialize(message);

        if (item != null) {

            syncHelper.updateItem(item.getListaId(), item.getId());

            broadcastIntent.setAction(Intent.ACTION_SEND);


            broadcastIntent.putExtra("DADOS_ALTERADOS", item.getListaId());

            // Notifies in-app receivers of the changed list before recording the change time for
            // the stored user.
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);

            AppUtils.updateLastChange(this, AppUtils.getUserId(this));

        }
    }
}
