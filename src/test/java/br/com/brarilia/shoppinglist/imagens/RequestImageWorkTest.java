/*
 * Checks that the REQUEST_IMAGES unique work, queued by SyncClient.enqueueImageRequest, copies an
 * image blob from the stub server into the local IMAGENS row. The server state holds account 7
 * with one IMAGENS row carrying the bytes as base64. The local database gets the same account and
 * a row with the same ID_UNICO and ID_GLOBAL but no blob. WorkManager runs on the calling thread
 * and the test starts the queued work itself, then reads the blob back.
 */
package br.com.brarilia.shoppinglist.imagens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import app.sync.SyncClient;

import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;

import java.util.Base64;

import org.codehaus.jackson.node.JsonNodeFactory;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CloudState;
import stubserver.StubServer;

/** Product images: the work a sync queues fetches the blobs the replacement server holds. */
@RunWith(RobolectricTestRunner.class)
public class RequestImageWorkTest {

    /**
     * Started inside the test rather than in a setup method, hence the null check when stopping.
     */
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
        System.clearProperty(StubServer.URL_PROPERTY);
        System.clearProperty(StubServer.CERT_PROPERTY);
    }

    @Test
    public void imageOnTheServerReachesImagensThroughTheQueuedWork() throws Exception {
        server = StubServer.start(0);
        server.applySystemProperties();
        // A few bytes that begin with the PNG signature; they are only compared byte for byte and
        // never decoded.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The state is changed under its own lock, because the server's handlers may read it from
        // other threads.
        synchronized (server.state()) {
            CloudState.AccountRec account = new CloudState.AccountRec();
            account.id = 7;
            account.email = "ana@example.com";
            account.senha = "hash7";
            account.ready = true;
            CloudState.TableRec images = new CloudState.TableRec();
            CloudState.RowRec row = new CloudState.RowRec();
            // Global id 41, also used as the map key, matches the ID_GLOBAL of the local row.
            row.globalId = 41;
            row.values.put("ID_UNICO", JsonNodeFactory.instance.textNode("img-41"));
            // The blob travels as base64 text inside the row's JSON values.
            row.values.put("IMAGEM", JsonNodeFactory.instance.textNode(Base64.getEncoder().encodeToString(png)));
            images.rows.put(41L, row);
            account.tables.put("IMAGENS", images);
            server.state().accounts.put("ana@example.com", account);
        }

        AppStart.launch();
        Context context = RuntimeEnvironment.getApplication();
        // WorkManager as androidx.startup sets it up on a device, running work on the calling thread.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context,
                new Configuration.Builder().setExecutor(Runnable::run).build(),
                new WorkManagerTaskExecutor(Runnable::run), true));
        SupportSQLiteDatabase db = DatabaseInitializer.getInstance(context).getWritableDatabase();
        // The account and the image row as a sync of account 7 leaves them: the row without its blob.
        db.execSQL("INSERT INTO CONTAS_USUARIOS (_id, NOME, EMAIL, SENHA, PRONTA_PARA_UTILIZACAO)"
                + " VALUES (7, 'Ana', 'ana@example.com', 'hash7', 1)");
        // The local row has the server row's identifiers and SINCRONIZAR 0, but no IMAGEM value
        // for the work to fill.
        db.execSQL("INSERT INTO IMAGENS (ID_UNICO, ID_GLOBAL, SINCRONIZAR, USUARIO_ID) VALUES ('img-41', 41, 0, 7)");

        new SyncClient(context).enqueueImageRequest(context, 7);
        // The network constraint is met: WorkManager's scheduler starts the queued work.
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(context);
        // Takes the first work under the unique name that enqueueImageRequest used.
        WorkInfo queued = workManager.getWorkInfosForUniqueWork("REQUEST_IMAGES").get().get(0);
        workManager.startWork(queued.getId().toString());
        AppStart.idle();
        // With both executors running inline, the work has finished by the time AppStart.idle
        // returns.
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(queued.getId()).get().getState());

        // Selects by global id and owner, the pair the server row was keyed by.
        try (Cursor c = db.query("SELECT IMAGEM FROM IMAGENS WHERE ID_GLOBAL = 41 AND USUARIO_ID = 7")) {
            c.moveToFirst();
            assertArrayEquals(png, c.getBlob(0));
        }
    }
}
