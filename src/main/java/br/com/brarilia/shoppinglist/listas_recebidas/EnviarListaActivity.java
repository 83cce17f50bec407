package br.com.brarilia.shoppinglist.listas_recebidas;

import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.sqlite.db.SupportSQLiteDatabase;

import app.account.AccountManager;
import app.lists.ListRepository;
import app.lists.SharedListaPayload;
import app.sync.SyncClient;
import app.sync.SyncErrorHandler;
import app.sync.SyncRecipient;
import app.sync.SyncResult;
import app.ui.LabelValue;
import app.ui.WifiStateBaseActivity;
import app.ui2.AppUtils;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.base.ContactsCompletionView;
import br.com.brarilia.shoppinglist.database.DatabaseInitializer;
import br.com.brarilia.shoppinglist.itens.RawItemList;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Sends the selected list to other users: recipients typed as tokens (e-mails), a message, and the
 * list's items, which are shown below. The send runs off the main thread through
 * SyncClient.sendChanges; a negative result code is shown by SyncErrorHandler.
 */
public class EnviarListaActivity extends WifiStateBaseActivity {

    private ContactsCompletionView recipientsView;
    private EditText messageText;
    private Button sendButton;
    private ProgressBar progressBar;
    private String listName;
    private List<RawItemList> items = new ArrayList<RawItemList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enviar_lista);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recipientsView = (ContactsCompletionView) findViewById(R.id.enviar_lista_destinatarios);
        messageText = (EditText) findViewById(R.id.enviar_lista_mensagem);
        sendButton = (Button) findViewById(R.id.enviar_lista_enviar);
        progressBar = (ProgressBar) findViewById(R.id.enviar_lista_progresso);

        sendButton.setEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendList();
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                ListRepository lists = new ListRepository(EnviarListaActivity.this);
                final String name = lists.getListName();
                final List<RawItemList> loaded = loadItems(lists.getOrCreateSelectedList(), AccountManager.getLoggedUserId());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showItems(name, loaded);
                    }
                });
            }
        }).start();
    }

    /**
     * Products of the list (TIPO 0), in category and item order, with the names the receiver
     * stores.
     */
    private List<RawItemList> loadItems(long listId, long userId) {
        List<RawItemList> result = new ArrayList<RawItemList>();
        String user = String.valueOf(userId);
        String[] args = {user, user, user, user, user, String.valueOf(listId), user};
        String sql = "SELECT PRODUTOS.NOME AS PRODUTO_NOME, CATEGORIAS.NOME AS CATEGORIA_NOME, UNIDADES.NOME AS UNIDADE_NOME,"
                + " PRICE_UNIT.NOME AS PRICE_UNIT_NAME, UNIDADES.MULTIPLICAR_VALOR AS MULTIPLICAR_VALOR,"
                + " ITENS_LISTA.QUANTIDADE AS QUANTIDADE, ITENS_LISTA.TIPO AS TIPO, ITENS_LISTA.CHECADO AS CHECADO,"
                + " ITENS_LISTA.ORDEM AS ORDEM, ITENS_LISTA.VALOR AS VALOR, ITENS_LISTA.OBSERVACAO AS OBSERVACAO,"
                + " ITENS_LISTA.HAVE_TAX AS HAVE_TAX, ITENS_LISTA.TAX AS TAX, ITENS_LISTA.HAVE_COUPON AS HAVE_COUPON,"
                + " ITENS_LISTA.COUPON AS COUPON, ITENS_LISTA.COUPON_TYPE AS COUPON_TYPE,"
                + " ITENS_LISTA.FOTO_ALTERNATIVA AS FOTO_ALTERNATIVA, IMAGENS.IMAGEM AS PRODUTO_FOTO, IMAGENS.ID_UNICO AS ID_UNICO"
                + " FROM ITENS_LISTA"
                + " LEFT OUTER JOIN PRODUTOS ON (ITENS_LISTA.PRODUTO_ID = PRODUTOS._id AND ITENS_LISTA.USUARIO_ID = ?)"
                + " LEFT OUTER JOIN IMAGENS ON (PRODUTOS.IMAGEM_ID = IMAGENS._id AND IMAGENS.USUARIO_ID = ?)"
                + " LEFT OUTER JOIN CATEGORIAS ON (ITENS_LISTA.CATEGORIA = CATEGORIAS._id AND ITENS_LISTA.USUARIO_ID = ?)"
                + " LEFT OUTER JOIN UNIDADES UNIDADES ON (ITENS_LISTA.UNIDADE = UNIDADES._id AND ITENS_LISTA.USUARIO_ID = ?)"
                + " LEFT OUTER JOIN UNIDADES PRICE_UNIT ON (ITENS_LISTA.PRICE_UNIT_ID = PRICE_UNIT._id AND ITENS_LISTA.USUARIO_ID = ?)"
                + " WHERE ITENS_LISTA.LISTA_ID = ? AND ITENS_LISTA.USUARIO_ID = ? AND ITENS_LISTA.TIPO = 0"
                + " ORDER BY ITENS_LISTA.CATEGORIA, ITENS_LISTA.ORDEM";

        DatabaseInitializer init = DatabaseInitializer.getInstance(this);
        SupportSQLiteDatabase db = init.getReadableDatabase();
        Cursor cursor = db.query(sql, args);
        try {
            while (cursor.moveToNext()) {
                RawItemList item = new RawItemList();
                item.setNomeProduto(cursor.getString(cursor.getColumnIndex("PRODUTO_NOME")));
                item.setNomeCategoria(cursor.getString(cursor.getColumnIndex("CATEGORIA_NOME")));
                item.setNomeUnidade(cursor.getString(cursor.getColumnIndex("UNIDADE_NOME")));
                item.setPriceUnitName(cursor.getString(cursor.getColumnIndex("PRICE_UNIT_NAME")));
                item.setMultiplicarValor(cursor.getInt(cursor.getColumnIndex("MULTIPLICAR_VALOR")));
                item.setQuantidade(cursor.getDouble(cursor.getColumnIndex("QUANTIDADE")));
                item.setTipo(cursor.getInt(cursor.getColumnIndex("TIPO")));
                item.setChecado(cursor.getInt(cursor.getColumnIndex("CHECADO")));
                item.setOrdem(cursor.getInt(cursor.getColumnIndex("ORDEM")));
                item.setValor(cursor.getDouble(cursor.getColumnIndex("VALOR")));
                item.setObservacao(cursor.getString(cursor.getColumnIndex("OBSERVACAO")));
                item.setHaveTax(cursor.getInt(cursor.getColumnIndex("HAVE_TAX")));
                item.setTax(cursor.getDouble(cursor.getColumnIndex("TAX")));
                item.setHaveCoupon(cursor.getInt(cursor.getColumnIndex("HAVE_COUPON")));
                item.setCoupon(cursor.getDouble(cursor.getColumnIndex("COUPON")));
                item.setCouponType(cursor.getInt(cursor.getColumnIndex("COUPON_TYPE")));
                item.setFotoAlternativa(cursor.getBlob(cursor.getColumnIndex("FOTO_ALTERNATIVA")));
                item.setFoto(cursor.getBlob(cursor.getColumnIndex("PRODUTO_FOTO")));
                item.setImagemIdUnico(cursor.getString(cursor.getColumnIndex("ID_UNICO")));
                result.add(item);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private void showItems(String name, List<RawItemList> loaded) {
        listName = name;
        items = loaded;
        setTitle(name);
        NumberFormat numberFormat = NumberFormat.getInstance(getResources().getConfiguration().locale);
        List<String> lines = new ArrayList<String>();
        for (RawItemList item : loaded) {
            lines.add(item.getNomeProduto() + " (" + numberFormat.format(item.getQuantidade()) + " "
                    + (item.getNomeUnidade() == null ? "" : item.getNomeUnidade()) + ")");
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
        sendButton.setEnabled(true);
    }

    private void sendList() {
        // Text typed after the last token becomes a token too.
        recipientsView.performCompletion();
        List<SyncRecipient> recipients = new ArrayList<SyncRecipient>();
        for (LabelValue contact : recipientsView.getObjects()) {
            SyncRecipient recipient = new SyncRecipient();
            recipient.setNome(contact.toString());
            recipient.setEmail(contact.getValue());
            recipients.add(recipient);
        }
        if (recipients.isEmpty()) {
            recipientsView.setError(getString(R.string.enviar_lista_sem_destinatarios));
            return;
        }

        final SharedListaPayload payload = new SharedListaPayload();
        payload.setNome(listName);
        payload.setMensagem(messageText.getText().toString().trim());
        payload.setData(new Date());
        payload.setItens(items);
        payload.setDestinatarios(recipients);

        sendButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SyncResult result = new SyncClient(EnviarListaActivity.this).sendChanges(payload);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSendFinished(result);
                    }
                });
            }
        }).start();
    }

    private void onSendFinished(SyncResult result) {
        progressBar.setVisibility(View.GONE);
        sendButton.setEnabled(true);
        if (result.getCodigo() != null && result.getCodigo() < 0) {
            Toast.makeText(this, R.string.enviar_lista_falha, Toast.LENGTH_SHORT).show();
            new SyncErrorHandler(this).handleError(result.getCodigo());
        } else {
            Toast.makeText(this, R.string.enviar_lista_sucesso, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
