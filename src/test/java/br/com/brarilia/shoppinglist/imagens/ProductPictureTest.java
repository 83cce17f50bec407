/*
 * Robolectric tests give the product "Queijo" a picture from the item editor in two ways: by
 * choosing a result of the image search served by the stub server, or by picking a device file and
 * cropping it. Each test first runs editQueijo, which adds the item from the main screen, hands
 * the editor's result back to MainActivity and reopens the item by tapping its row. Every activity
 * is built by hand from the intent its caller recorded, and its result is fed back with
 * receiveResult, so the test sets the order of each screen change. After each flow the test checks
 * the database through LINKED and checks the bitmap the editor shows.
 */
package br.com.brarilia.shoppinglist.imagens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.dao2.ItemData;
import app.dao2.ItemListAdapter;
import br.com.brarilia.shoppinglist.AppStart;
import br.com.brarilia.shoppinglist.Db;
import br.com.brarilia.shoppinglist.MainActivity;
import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.base.CropImageActivity;
import br.com.brarilia.shoppinglist.itens.ItemActivity;
import stubserver.ImageSearch;
import stubserver.StubServer;

/** A product's picture set from the item editor: by the image search, or picked on the device and cropped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductPictureTest {

    /**
     * Counts products named Queijo whose IMAGEM_ID points at an IMAGENS row with a non-null blob,
     * so 1 means the picture was both stored and linked to the product.
     */
    private static final String LINKED = "SELECT COUNT(*) FROM PRODUTOS JOIN IMAGENS ON IMAGENS._id = PRODUTOS.IMAGEM_ID"
            + " WHERE PRODUTOS.NOME = 'Queijo' AND IMAGENS.IMAGEM IS NOT NULL";

    private StubServer server;
    private MainActivity main;

    /** The replacement server, and WorkManager recording (never running) the sync the editor queues. */
    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        // The server's address goes into system properties; stop() clears them, together with the
        // image search's own property, so the next test starts without them.
        server.applySystemProperties();
        // Installed before the main activity is built, so the screens it opens get this instance
        // from WorkManager.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(task -> { }).build(), new WorkManagerTaskExecutor(Runnable::run), true));
        main = AppStart.mainActivity();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(StubServer.URL_PROPERTY);
        System.clearProperty(StubServer.CERT_PROPERTY);
        System.clearProperty(ImageSearch.URL_PROPERTY);
    }

    /** Lets the clock run too: Picasso hands its results over in timed batches. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each round advances the main looper by 250 ms and then runs AppStart.idle, so 100 rounds
        // allow about 25 seconds of looper time before the assertion fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            AppStart.idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Encodes a bitmap of one solid colour as PNG; the colour later shows which picture reached
     * the editor.
     */
    private static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Returns null until the list's adapter holds a row named Queijo.
     */
    private ItemData row() {
        ItemListAdapter adapter = (ItemListAdapter) ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if ("Queijo".equals(adapter.getItem(i).getName())) return adapter.getItem(i);
        }
        return null;
    }

    /** Adds "Queijo" on the items screen, then taps its row: the editor of that item. */
    private ItemActivity editQueijo() throws Exception {
        // The fab asks for the editor of a new item; the test builds that editor from the recorded
        // intent.
        main.findViewById(R.id.fab).performClick();
        IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        ItemActivity editor = Robolectric.buildActivity(ItemActivity.class, add.intent).setup().get();
        ((EditText) editor.findViewById(R.id.itemNameEdit)).setText("Queijo");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.saveItemOption));
        await(editor::isFinishing);
        // The editor was built apart from main, so its result is handed back by hand.
        shadowOf(main).receiveResult(add.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        await(() -> row() != null);
        RecyclerView recycler = main.findViewById(R.id.recyclerView);
        // A row can be in the adapter before the RecyclerView has bound a view for it, and only a
        // bound view can be clicked.
        await(() -> recycler.findViewHolderForItemId(row().getItemId()) != null);
        recycler.findViewHolderForItemId(row().getItemId()).itemView.performClick();
        ItemActivity edit = Robolectric.buildActivity(ItemActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Returns only after the editor's picture layout is visible.
        await(() -> edit.findViewById(R.id.itemPictureLayout).getVisibility() == View.VISIBLE);
        return edit;
    }

    private static Bitmap picture(ItemActivity editor) {
        // Expects the ImageView to hold a BitmapDrawable; any other drawable makes the cast fail.
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.itemPictureImage)).getDrawable()).getBitmap();
    }

    @Test
    public void aSearchedPictureBecomesTheProductsPicture() throws Exception {
        // Two of the three titles contain Queijo, so a search for Queijo returns two results, with
        // Queijo prato at index 1 and the yellow Queijo minas at index 0.
        server.imageSearch().add("Queijo minas", png(40, 40, Color.YELLOW));
        server.imageSearch().add("Leite", png(40, 40, Color.WHITE));
        server.imageSearch().add("Queijo prato", png(40, 40, Color.RED));
        ItemActivity editor = editQueijo();
        editor.findViewById(R.id.itemPictureSearchButton).performClick();
        IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        InternetImageSearchActivity search = Robolectric.buildActivity(InternetImageSearchActivity.class, open.intent).setup().get();
        EditText field = search.findViewById(R.id.image_search_edit);
        GridView grid = search.findViewById(R.id.image_search_grid);
        // The search field starts filled with the item's name.
        assertEquals("Queijo", field.getText().toString());

        // A query of a single space is refused with the required-field error.
        field.setText(" ");
        search.findViewById(R.id.image_search_button).performClick();
        assertEquals(search.getString(R.string.image_search_required), field.getError().toString());

        field.setText("Queijo");
        search.findViewById(R.id.image_search_button).performClick();
        // Waits until the grid holds the two matching results, which arrive through an
        // asynchronous load.
        await(() -> grid.getCount() == 2);
        assertEquals("Queijo prato", ((ProductImageAdapter) grid.getAdapter()).getItem(1).getTitle());
        // Taps index 0, the yellow image, which opens the detail dialog looked up next by its tag.
        grid.performItemClick(null, 0, 0);
        AppStart.idle();
        ImageDetailDialog detail = (ImageDetailDialog) search.getFragmentManager().findFragmentByTag("ImageDetailDialog");
        // Waits for the dialog's image to load before the positive button is pressed.
        await(detail::isLoaded);
        ((AlertDialog) detail.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Confirming finishes the search screen, and its result is passed to the editor.
        assertTrue(search.isFinishing());
        shadowOf(editor).receiveResult(open.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());

        assertEquals(1, Db.number(LINKED));
        // Reads the centre pixel of the 40 by 40 source. For yellow (255, 255, 0), the bounds of
        // over 200 for red and green and under 60 for blue leave room for scaling and compression.
        int pixel = picture(editor).getPixel(20, 20);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) < 60);
        // The list row gets the image later, so the test waits for it.
        await(() -> row().getImage() != null);
    }

    @Test
    public void aPickedImageIsCroppedAndSaved() throws Exception {
        ItemActivity editor = editQueijo();
        editor.findViewById(R.id.itemPictureDeviceButton).performClick();
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // The device button asks the system for content; the test answers with a file URI of a 300
        // by 200 blue PNG.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File file = File.createTempFile("foto", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png(300, 200, Color.BLUE));
        }
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // Receiving the picked file makes the editor start the cropper next.
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        AppStart.idle();
        // The cropper's button panel is hidden, so saving goes through the menu item.
        assertEquals(View.GONE, cropper.findViewById(R.id.buttonPanel).getVisibility());
        shadowOf(cropper).clickMenuItem(R.id.menu_salvar);
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        assertEquals(1, Db.number(LINKED));
        // The saved picture is 160 by 160 although the source was 300 by 200.
        assertEquals(160, picture(editor).getWidth());
        assertEquals(160, picture(editor).getHeight());
    }
}
