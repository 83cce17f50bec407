/*
 * Adapts ListaSummary entries for a spinner. The closed view always shows the current list's name
 * from ListRepository, plus the selected store in multi-store mode and a received-lists counter
 * taken from the entry at index 1. The drop-down renders each entry by type: 0 is a list with
 * done/total counts, 1 a separator, 2 a menu item with icon, and 3 a menu item with icon and
 * counter. Counter text and size come from applyCountStyle when received-list notifications are
 * enabled.
 */
package app.lists;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.store.StoreDao2;
import app.ui2.AppPreferences;
import app.ui2.AppUtils;

import br.com.brarilia.shoppinglist.R;

import java.util.List;

public class ListaSpinnerAdapter extends BaseAdapter {
    private Cursor cursor;
    Context context;
    
    private List items;
        
    public ListaSpinnerAdapter(Context context, List items) {
        super();
        this.context = context;
        this.items = items;
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Returns the index of the first entry whose id equals the repository's selected list id, or
     * -1 when none matches. Every entry must be a ListaSummary.
     */
    public int findSelectedPosition() {
        ListRepository listRepository =new ListRepository(context);
        long selectedId = listRepository.getOrCreateSelectedList();
        int resultado = -1;

        for (int position = 0; position < getCount(); position++) {
            ListaSummary lista = (ListaSummary) items.get(position);
            if (lista.getId() == selectedId) {
                resultado = position;
                break;
            }
        }

        return resultado;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // A new view is inflated on every call; convertView is not reused.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = null;
        ListaSummary lista = (ListaSummary)items.get(position);

        switch (lista.getType()) {
            case 0:
                view = inflater.inflate(R.layout.lista_spinner_dropdown_itens, parent, false);
                TextView contagem = (TextView) view.findViewById(R.id.contagem);
                TextView nome_lista = (TextView) view.findViewById(R.id.nome_lista);
                int total = lista.getCount();
                int checados = lista.getCompleted();
                int type = lista.getType();
                String nome = lista.getName();
                // For example, 3 checked of 10 shows (3/10).
                String contagem_lista = "("+String.valueOf(checados)+"/"+String.valueOf(total)+")";
                int priority = lista.getPriority();
                nome_lista.setText(nome);
                contagem.setText(contagem_lista);
                break;
            case 1:
                view = inflater.inflate(R.layout.lista_spinner_dropdown_separador, parent, false);
                nome_lista = (TextView) view.findViewById(R.id.nome_lista);
                nome = lista.getName();
                nome_lista.setText(nome);
                break;
            case 2:
                view = inflater.inflate(R.layout.drawer_menu_dropdown, parent, false);
                ImageView ic_menu = (ImageView) view.findViewById(R.id.ic_menu);
                nome_lista = (TextView) view.findViewById(R.id.nome_lista);
                nome = lista.getName();
                int drawableId = lista.getIcon();
                nome_lista.setText(nome);
                ic_menu.setImageResource(drawableId);
                break;

            case 3:
                view = inflater.inflate(R.layout.drawer_menu_dropdown_with_counter, parent, false);
                ic_menu = (ImageView) view.findViewById(R.id.ic_menu);
                nome_lista = (TextView) view.findViewById(R.id.nome_lista);
                contagem = (TextView) view.findViewById(R.id.contador_listas);
                nome = lista.getName();
                drawableId = lista.getIcon();
                nome_lista.setText(nome);
                ic_menu.setImageResource(drawableId);

            // With notifications on, the counter is sized by its count. Otherwise it shows the
            // plain count in white over the received-lists background.
            if (AppUtils.isNotificationListasRecebidasEnabled(context)) {
                applyCountStyle(contagem, lista);
            } else {
                contagem.setText(lista.getCount() + "");
                contagem.setTextColor(context.getResources().getColor(R.color.white));
                contagem.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.contador_listas_recebidas));
            }
                break;
            default:
                break;
        }

        return view;
    }

    @Override
    public Object getItem(int position) {
        return (ListaSummary)items.get(position);
    }

    @Override
    public long getItemId(int location) {
        return ((ListaSummary)items.get(location)).getId();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The closed view does not depend on position; it always reflects the repository's current
        // list.
        View view = inflater.inflate(R.layout.drawer_menu_closed, parent, false);
        TextView nome_lista = (TextView) view.findViewById(R.id.nome_lista);
        TextView contagem = (TextView) view.findViewById(R.id.contador_listas);
        TextView loja = (TextView) view.findViewById(R.id.loja);
        String nome = new ListRepository(context).getListName();

        // The store name is shown only in multi-store mode and is removed from layout otherwise.
        boolean shouldShowStoreName = AppPreferences.isMultiStore(context);

        if (shouldShowStoreName) {
            StoreDao2 storeDao = new StoreDao2(context);
            loja.setText(storeDao.getSelectedStore().getName());
            loja.setVisibility(View.VISIBLE);

        } else {
            loja.setVisibility(View.GONE);
        }

        if (AppUtils.isNotificationListasRecebidasEnabled(context)) {
            // This reads the entry at index 1, so items needs at least two entries here. The
            // counter is shown only when that entry has type 3.
            if (((ListaSummary)items.get(1)).getType() == 3) {
                applyCountStyle(contagem, (ListaSummary) items.get(1));
                contagem.setVisibility(View.VISIBLE);
            } else {
                contagem.setVisibility(View.GONE);
            }
        } else {
            contagem.setVisibility(View.GONE);
        }

        nome_lista.setText(nome);


        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Separators, type 1, are disabled so they cannot be picked; every other type is enabled.
        ListaSummary item = (ListaSummary) items.get(position);
        if (item.getType() == 1)
            return false;
        else
            return true;
    }

    /**
     * Sets the count text, and for a positive count sets width and height to one of three
     * dimensions: 1 to 9 uses at3, 10 to 99 uses at2, and 100 or more uses at1. For example, 42
     * picks at2. For 0 or less the text is set but the layout params stay unchanged.
     */
    private void applyCountStyle(TextView contagem, ListaSummary lista) {
        contagem.setText("" + lista.getCount());

        int tamanho = 0;

        if (lista.getCount() >= 1 && lista.getCount() < 10)
            tamanho = context.getResources().getDimensionPixelSize(R.dimen.contador_listas_recebidas_largura_at3);
        if (lista.getCount() >= 10 && lista.getCount() < 100)
            tamanho = context.getResources().getDimensionPixelSize(R.dimen.contador_listas_recebidas_largura_at2);
        if (lista.getCount() >= 100)
            tamanho = context.getResources().getDimensionPixelSize(R.dimen.contador_listas_recebidas_largura_at1);

        ViewGroup.LayoutParams params = contagem.getLayoutParams();

        if (lista.getCount() > 0) {
            params.height = tamanho;
            params.width = tamanho;
            contagem.setLayoutParams(params);
        }
    }
}
