package app.base;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.insets.ColorProtection;
import androidx.core.view.insets.ProtectionLayout;

import java.util.Arrays;

import br.com.brarilia.shoppinglist.R;

/**
 * Base for list screens. It binds android.R.id.list and android.R.id.empty, forwards item clicks
 * to onListItemClick, and styles the system bars like the toolbar base.
 */
public abstract class BaseListActivity extends AppCompatActivity implements ActivityResultListener {

    private ListView listView;
    private View emptyView;
    private ListAdapter adapter;
    private Toolbar toolbar;

    @Override
    public void onActivityResult3(int requestCode, int resultCode, Intent data) {}

    protected abstract int getBarColorRes();

    /**
     * Null until setContentView has run with a layout containing android.R.id.list.
     */
    public ListView getListView() {
        return listView;
    }

    public ListAdapter getListAdapter() {
        return adapter;
    }

    /**
     * Call only after setContentView. If the layout has no android.R.id.list, listView is null and
     * this throws NullPointerException.
     */
    public void setListAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    /**
     * Método de callback para manipular cliques nos itens da lista.
     * Deve ser sobrescrito no componente que usar este método.
     * @param l O ListView onde o clique ocorreu
     * @param v A vista específica que foi clicada
     * @param position A posição da vista no adaptador
     * @param id O ID de linha da vista clicada
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Implementar a lógica de clique do item lista.
    }

    @Override
    public void setContentView(int layoutResID) {

        //Habilita o modo edge-to-edge
        EdgeToEdge.enable(this);
        super.setContentView(layoutResID);

        //Inicializa a listView e a emptyView
        listView = (ListView) findViewById(android.R.id.list);
        emptyView = findViewById(android.R.id.empty);

        //Seta o listener para os eventos de clique na lista
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(
                        AdapterView<?> parent,
                        View view,
                        int position,
                        long id
                ) {
                    // The field is passed instead of parent; this listener is attached only to
                    // that list, so both are the same view.
                    onListItemClick(listView, view, position, id);
                }
            });
            // The empty view is attached only when the list exists. ListView then shows it
            // whenever the adapter has no items.
            if (emptyView != null)
                listView.setEmptyView(emptyView);
        }

        //Inicializa a toolbar
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) setSupportActionBar(toolbar);

        //Aplica o conteúdo abaixo das barras do sistema
        applyWindowInsets();
    }

    private void applyWindowInsets() {
        final ProtectionLayout protectionLayout = findViewById(R.id.protectionLayout);
        final View rootView = findViewById(R.id.rootView);

        if (protectionLayout == null || rootView == null) return;

        final View statusBarProtection = findViewById(R.id.statusBarProtection);

        int statusBarColor = ContextCompat.getColor(this, getBarColorRes());
        int navigationBarColor = ContextCompat.getColor(this, R.color.navigationBar);

        // Desativa o contraste automático da barra de navegação no Android 10+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // setNavigationBarContrastEnforced exists only from API 29 (Q), hence the version
            // check.
            getWindow().setNavigationBarContrastEnforced(false);
        }

        // Protege a barra de status com a cor definida
        protectionLayout.setProtections(Arrays.asList(
                new ColorProtection(WindowInsetsCompat.Side.TOP, statusBarColor)
        ));

        // Controlador de aparência das barras do sistema
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), protectionLayout);

        // A color counts as light only above 0.5; exactly 0.5 is treated as dark.
        boolean isStatusBarLight = ColorUtils.calculateLuminance(statusBarColor) > 0.5;
        boolean isNavBarLight = ColorUtils.calculateLuminance(navigationBarColor) > 0.5;

        // Ajusta os ícones das barras (claros/escuros) conforme a luminância das cores
        controller.setAppearanceLightStatusBars(isStatusBarLight);
        controller.setAppearanceLightNavigationBars(isNavBarLight);

        // Ajusta o padding do root view com base nos insets do sistema
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            // Only two inset types are combined here, one fewer than in BaseToolbarActivity, so
            // root padding can differ between the two bases.
            final Insets systemBars = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars() |
                            WindowInsetsCompat.Type.displayCutout()
            );
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        ViewCompat.requestApplyInsets(rootView);
    }
}
