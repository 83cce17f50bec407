/*
 * Wraps the Wear OS node, data and message clients in synchronous methods. Each one starts a Play
 * services task, waits on it through await, and turns the result into a boolean, a node id, a list
 * or null. await also records the outcome in lastStatus, so getLastStatus reflects only the most
 * recent call. Items, list bundles and flags are written to the data layer as urgent requests, and
 * messages go to a single node id.
 */
package app.wear;

import android.content.Context;
import android.net.Uri;

import app.serial.ByteConverter;

import br.com.brarilia.shoppinglist.shared.ItemList;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;
import com.google.android.gms.wearable.DataClient;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeClient;
import com.google.android.gms.wearable.PutDataMapRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Blocking calls to the Wear OS Data, Node and Message APIs. Each call waits a few seconds at most
 * and answers false, null or an empty list when no watch answers (or when called on the main
 * thread, where the Play services tasks cannot be awaited).
 */
public class WearDataSender {

    /**
     * Upper bound for every await; past it Tasks.await throws and the call answers failure.
     */
    private static final long TIMEOUT_SECONDS = 5;

    private final Context context;
    private final NodeClient nodeClient;
    private final DataClient dataClient;
    private final MessageClient messageClient;
    private Status lastStatus = Status.RESULT_SUCCESS;

    public WearDataSender(Context context, NodeClient nodeClient, DataClient dataClient, MessageClient messageClient) {
        this.context = context;
        this.nodeClient = nodeClient;
        this.dataClient = dataClient;
        this.messageClient = messageClient;
    }

    private <T> T await(com.google.android.gms.tasks.Task<T> task) {
        try {
            // Tasks.await throws on timeout, task failure, interruption or the main thread. Each
            // of these becomes a null result with an ERROR status carrying the exception message.
            T result = Tasks.await(task, TIMEOUT_SECONDS, TimeUnit.SECONDS);
            lastStatus = Status.RESULT_SUCCESS;
            return result;
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null" rather than passing null to
            // Status.
            lastStatus = new Status(CommonStatusCodes.ERROR, String.valueOf(e.getMessage()));
            return null;
        }
    }

    public Status getLastStatus() {
        return lastStatus;
    }

    /** The items stored on the data layer under /listId/itemId, as ItemList(listId, itemId). */
    public List<ItemList> getWearItems() {
        List<ItemList> items = new ArrayList<ItemList>();
        DataItemBuffer buffer = await(dataClient.getDataItems());
        if (buffer == null) {
            return items;
        }
        for (DataItem dataItem : buffer) {
            List<String> segments = dataItem.getUri().getPathSegments();
            // Only two-segment paths are items, e.g. /12/34 gives ItemList(12, 34); a two-segment
            // path with a non-number segment is skipped.
            if (segments.size() == 2) {
                try {
                    items.add(new ItemList(Long.parseLong(segments.get(0)), Long.parseLong(segments.get(1))));
                } catch (NumberFormatException e) {
                    // not an item path (/LISTAS, /ATUALIZAR_TELA)
                }
            }
        }
        // The buffer holds native resources and must be released once the items are copied out.
        buffer.release();
        return items;
    }

    public boolean deleteDataItem(String path) {
        Uri uri = new Uri.Builder().scheme("wear").path(path).build();
        return await(dataClient.deleteDataItems(uri)) != null;
    }

    public boolean putItem(ItemList item) {
        PutDataMapRequest request = PutDataMapRequest.create(item.getPath());
        // The checked flag is stored apart from the serialized item, so it can be read without
        // decoding ITEM.
        request.getDataMap().putBoolean("CHECKED", item.isChecado());
        request.getDataMap().putByteArray("ITEM", ByteConverter.convertToByte(item));
        // setUrgent asks for immediate delivery instead of the batched default. A null result from
        // await means the put failed or timed out.
        return await(dataClient.putDataItem(request.asPutDataRequest().setUrgent())) != null;
    }

    public boolean putLists(List lists, String path) {
        PutDataMapRequest request = PutDataMapRequest.create(path);
        // The list is copied into an ArrayList so a serializable list is written. TIME changes on
        // each call, so the data item differs and listeners are notified even when the lists are
        // equal.
        request.getDataMap().putByteArray("LISTAS", ByteConverter.convertToByte(new ArrayList(lists)));
        request.getDataMap().putLong("TIME", System.currentTimeMillis());
        return await(dataClient.putDataItem(request.asPutDataRequest().setUrgent())) != null;
    }

    public boolean putFlag(String path, boolean value) {
        PutDataMapRequest request = PutDataMapRequest.create(path);
        // The key is the path without its leading slash, e.g. /ATUALIZAR_TELA stores the key
        // ATUALIZAR_TELA, so the path must start with a slash.
        request.getDataMap().putBoolean(path.substring(1), value);
        request.getDataMap().putLong("TIME", System.currentTimeMillis());
        return await(dataClient.putDataItem(request.asPutDataRequest().setUrgent())) != null;
    }

    public boolean deliverMessage(String node, String path, byte[] data) {
        // A null node, which getTargetNodeId answers when no watch is connected, fails at once
        // without waiting.
        if (node == null) {
            return false;
        }
        return await(messageClient.sendMessage(node, path, data)) != null;
    }

    public void sendMessage(String node, String path, byte[] data) {
        // The delivery result is dropped; deliverMessage or getLastStatus show it.
        deliverMessage(node, path, data);
    }

    /** The first connected node, or null when no watch is connected. */
    public String getTargetNodeId() {
        List<Node> nodes = await(nodeClient.getConnectedNodes());
        if (nodes == null || nodes.isEmpty()) {
            return null;
        }
        // With several connected nodes, the first in the returned list is taken.
        return nodes.get(0).getId();
    }

    public String findNodeId() {
        return getTargetNodeId();
    }

    public String getLocalNodeId() {
        Node node = await(nodeClient.getLocalNode());
        return node != null ? node.getId() : null;
    }
}
