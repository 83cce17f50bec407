/*
 * Adapts ListaRow entries for the lists screen, where type 0 rows are selectable lists and type 1
 * rows are separators. The selected list id is read once from ListRepository at construction. Each
 * list row shows its name, its done/total count, and either an order icon or a selected-list
 * marker, depending on the LIST_ORDER preference. Tapping a row's select button passes the id
 * stored in the button's tag to ListasActivity.instance.selectListAndFinish.
 */
package app.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui2.AppPreferences;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.listas.ListasActivity;

import java.util.List;

public class ListasAdapter extends BaseAdapter {
	private long selectedId;

	@Override
	public boolean hasStableIds() {
		// Stable ids come from getItemId, which unboxes each row id, so every row, separators
		// included, needs a unique non-null id.
		return true;
	}
	
	public long getSelectedId() {
		return selectedId;
	}

	public void setSelectedId(long selectedId) {
		this.selectedId = selectedId;
	}

	private List items;
	private Context context;
	
	public ListasAdapter(Context context, List items) {
		super();
		this.context = context;
		this.items = items;
		
		// selectedId is fetched only here. A later change of the selected list shows up only after
		// setSelectedId.
		ListRepository listRepository =new ListRepository(context);
		setSelectedId(listRepository.getOrCreateSelectedList());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int location) {
		return (ListaRow)items.get(location);
	}

	@Override
	public long getItemId(int location) {
		return ((ListaRow)items.get(location)).getId();
	}

	/**
	 * The row type doubles as the view type, so it must be 0 or 1 to stay below getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		return ((ListaRow) getItem(position)).getType();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		
		ListaRow row = (ListaRow)getItem(position);
		int type = row.getType();

		// A layout is inflated only when no recycled view is given. Recycling works per view type,
		// so a convertView already has the layout for this row's type.
		if (convertView == null) {
			switch (type) {
			case 0:
				//Setando layout
				convertView = inflater.inflate(R.layout.lista_listview_row, parent, false);
				ImageView botao_selecionar = (ImageView) convertView.findViewById(R.id.botao_selecionar);
				botao_selecionar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag holds the row id. It is read back as text and parsed with
						// Integer.parseInt before widening to long.
						long idLista = Integer.parseInt(((ImageView)v).getTag().toString());
						ListasActivity.instance.selectListAndFinish(idLista);
					}
				});
				//Armazeno id da lista em tag, para recuperar no onclick
				botao_selecionar.setTag(row.getId());
				break;
			case 1:
				//Setando layout
				convertView = inflater.inflate(R.layout.lista_listview_separador, parent, false);				
				break;
			default:
				break;
			}			
    	}	

		// Separators need no data binding.
		if (type != 0)
			return convertView;
		
		//Recuperando widgets
		TextView nome_lista = (TextView) convertView.findViewById(R.id.nome_lista);
		TextView contagem = (TextView) convertView.findViewById(R.id.contagem);
		ImageView ordem = (ImageView) convertView.findViewById(R.id.ordem);
		ImageView botao_selecionar = (ImageView) convertView.findViewById(R.id.botao_selecionar);
		ImageView ic_lista_selecionada = (ImageView) convertView.findViewById(R.id.ic_lista_selecionada);
		
		
		//Recuperando dados
		int total = row.getTotal();
		int checados = row.getDone();
		String contagem_lista = "("+String.valueOf(checados)+"/"+String.valueOf(total)+")";
		
		
		//Adicionando dados aos widgets
		nome_lista.setText(row.getName());
		contagem.setText(contagem_lista);
		
		//Order
		int reordenar = AppPreferences.getIntOr(context, "LIST_ORDER", 0);
		if (reordenar == 0){
			if (row.getId().longValue() == getSelectedId()) {
				ordem.setImageResource(R.drawable.ic_ordem_lista_selecionada);
			} else {
				ordem.setImageResource(R.drawable.ic_ordem_lista);
			}
			ordem.setVisibility(View.VISIBLE);
			//Indicador de lista selecionada
			ic_lista_selecionada.setVisibility(View.GONE);
		} else {
			//Indicador de lista selecionada
			if (row.getId().longValue() == getSelectedId()) {
				ic_lista_selecionada.setVisibility(View.VISIBLE);
			} else {
				ic_lista_selecionada.setVisibility(View.GONE);
			}
			ordem.setVisibility(View.GONE);
		}

		//Adicionando id da lista como tag no botão de seleção
		botao_selecionar.setTag(row.getId());
		
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only list rows, view type 0, respond to clicks.
		return (getItemViewType(position) == 0);
	}
}
