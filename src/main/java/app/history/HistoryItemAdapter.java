/*
 * Supplies rows, a repeated header and a footer for a list of PurchaseEntry objects through the
 * PrintListAdapter hooks. Every view is inflated fresh. The layout variant depends on whether the
 * report for ItensHistoricoActivity.historicoId has tax or coupon data or the tax-coupon
 * preference is on, and for headers and rows also on whether ListPrintAdapter.dpiScale is 1 (40mm
 * layouts) or not (58mm). Header and footer text comes from strings the caller stores through the
 * setters before those views are requested. Each row shows its entry's values and a subtotal from
 * ItemMapper.calculatePrice.
 */
package app.history;

import app.dao2.ItemMapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.brarilia.shoppinglist.R;
import br.com.brarilia.shoppinglist.historico.ItensHistoricoActivity;

import app.print.ListPrintAdapter;
import app.print.PrintListAdapter;

import app.ui2.AppPreferences;
import app.ui2.AppUtils;

import java.text.NumberFormat;
import java.util.List;

public class HistoryItemAdapter extends PrintListAdapter {

	private Context context;
	/**
	 * Raw list: getView casts each element to PurchaseEntry, so any other type throws
	 * ClassCastException when its row is built.
	 */
	private List items;
    private String localName;
    private String priceText;
    /**
     * Queried for the tax/coupon flag on every header, footer and row build.
     */
    private HistoryReport prefs;
	/**
	 * Read once for the historicoId current at construction; layout choice re-reads that id on
	 * each call, so a later id change updates layouts but not this symbol.
	 */
	private String currencySymbol;
	private ItemMapper calculator;
    /**
     * These footer strings stay null until their setters are called.
     */
    private String unitText;
    private String quantityText;
    private String subtotalText;
    private String totalText;

	public HistoryItemAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		prefs = new HistoryReport(context);
		currencySymbol = prefs.getCurrencySymbol(ItensHistoricoActivity.historicoId);
		calculator = new ItemMapper(context);
	}

    /**
     * findViewById gives null when the row layout lacks item_descricao_text.
     */
    @Override
    public View findLabel(View view) {
        return view.findViewById(R.id.item_descricao_text);
    }

    @Override
    public boolean repeatsHeader() {
        return true;
    }

    @Override
    public View getHeaderView() {
        // Header views are inflated with no parent; local_text and data_preco_text are used
        // unchecked, so all four header layouts must contain them.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View headerView;
        if (prefs.hasTaxOrCoupon(ItensHistoricoActivity.historicoId) ||
                AppPreferences.isTaxCouponsEnabled(context)) {
            if (ListPrintAdapter.dpiScale == 1) {
                headerView = layoutInflater.inflate(R.layout.linha_cabecalho_desconto_40mm, null, false);
            } else {
                headerView = layoutInflater.inflate(R.layout.linha_cabecalho_desconto_58mm, null, false);
            }
        } else {
            if (ListPrintAdapter.dpiScale == 1) {
                headerView = layoutInflater.inflate(R.layout.linha_cabecalho_40mm, null, false);
            } else {
                headerView = layoutInflater.inflate(R.layout.linha_cabecalho_58mm, null, false);
            }
        }
        TextView localText = headerView.findViewById(R.id.local_text);
        TextView dataPrecoText = headerView.findViewById(R.id.data_preco_text);
        // Shows what setLocalName and setPriceText stored, or null if they were never called.
        localText.setText(getLocalName());
        dataPrecoText.setText(getPriceText());

        return headerView;
    }

    @Override
    public View getFooterView() {
        // Footers have no 40mm/58mm variant; only the tax/coupon flag picks between two layouts.
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View footerView;
        if (prefs.hasTaxOrCoupon(ItensHistoricoActivity.historicoId) ||
                AppPreferences.isTaxCouponsEnabled(context)) {
            footerView = layoutInflater.inflate(R.layout.linha_rodape_desconto, null, false);
        } else {
            footerView = layoutInflater.inflate(R.layout.linha_rodape, null, false);
        }
        TextView simboloCifraView = footerView.findViewById(R.id.simbolo_cifra_text);
        TextView totalPriceView = footerView.findViewById(R.id.total_preco_text);
        simboloCifraView.setText(currencySymbol);
        totalPriceView.setText(getTotalText());
        TextView totalText = footerView.findViewById(R.id.total_text);
        TextView simboloCifraUnit = footerView.findViewById(R.id.simbolo_cifra_text_unit);
        TextView quantityText = footerView.findViewById(R.id.quantity_text);
        TextView simboloCifraQuantity = footerView.findViewById(R.id.simbolo_cifra_text_quantity);
        TextView subtotalText = footerView.findViewById(R.id.subtotal_text);
        // these views exist only in some footer layouts
        if (totalText != null) {
            // total_text marks the whole group: when it is present, the four other views are
            // assumed present too. total_text receives unitText, and the other two texts go to
            // quantity_text and subtotal_text.
            totalText.setText(getUnitText());
            simboloCifraUnit.setText(currencySymbol);
            quantityText.setText(getQuantityText());
            simboloCifraQuantity.setText(currencySymbol);
            subtotalText.setText(getSubtotalText());
        }

        return footerView;
    }


	/**
	 * @return the priceText
	 */
	public String getPriceText() {
		return priceText;
	}

	/**
	 * @return the local
	 */
	public String getLocalName() {
		return localName;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so only positions tell rows apart.
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused; inflating against parent with attachToRoot false gives the
		// row the parent's layout params without adding it.
		LayoutInflater inflater = LayoutInflater.from(context);
		View itemView;
		if (prefs.hasTaxOrCoupon(ItensHistoricoActivity.historicoId) ||
				AppPreferences.isTaxCouponsEnabled(context)) {
			if (ListPrintAdapter.dpiScale == 1) {
				itemView = inflater.inflate(R.layout.linha_item_desconto_40mm, parent, false);
			} else {
				itemView = inflater.inflate(R.layout.linha_item_desconto_58mm, parent, false);
			}
		} else {
			if (ListPrintAdapter.dpiScale == 1) {
				itemView = inflater.inflate(R.layout.linha_item_40mm, parent, false);
			} else {
				itemView = inflater.inflate(R.layout.linha_item_58mm, parent, false);
			}
		}
		TextView descricaoProdutoView = itemView.findViewById(R.id.descricao_produto_text);
		TextView quantidadeView = itemView.findViewById(R.id.quantidade_text);
		TextView precoUnitView = itemView.findViewById(R.id.preco_text);
		TextView descontoText = itemView.findViewById(R.id.desconto_text);
		TextView impostoText = itemView.findViewById(R.id.imposto_text);
		TextView simboloCifra = itemView.findViewById(R.id.simbolo_cifra_text);
		TextView simboloCifraSubtotal = itemView.findViewById(R.id.simbolo_cifra_subtotal_text);
		TextView subtotalText = itemView.findViewById(R.id.total_preco_text);
		// Views checked for null are missing from some of the four row layouts;
		// descricao_produto_text and quantidade_text are used unchecked, so every row layout must
		// have them.
		if (simboloCifra != null) {
			simboloCifra.setText(currencySymbol);
		}
		PurchaseEntry item = (PurchaseEntry) items.get(position);
		String descricao = item.getDescription();
		double quantidadeDecimal = item.getAmount();
		String unidade = item.getTimezone();
		int flUnitarioInt = item.getQuantity();
		double precoUnitario = item.getPrice();
		double desconto = item.getDiscount();
		double impostoDecimal = item.getTax();
		int flImposto = item.getSortOrder();

		descricaoProdutoView.setText(descricao);
		NumberFormat nf = NumberFormat.getInstance(context.getResources().getConfiguration().locale);
		// Uses the resource locale's grouping and decimal mark, then the entry's getTimezone()
		// string; with comma decimals, 1.5 and "kg" give "1,5 kg".
		String quantidade = nf.format(quantidadeDecimal) + " " + unidade;
		quantidadeView.setText(quantidade);
		// A getQuantity() value of 0 gives verm_escuro; any other value, such as 2 or -1, gives
		// azul_escuro.
		if (flUnitarioInt == 0) {
			quantidadeView.setTextColor(context.getResources().getColor(R.color.verm_escuro));
		} else {
			quantidadeView.setTextColor(context.getResources().getColor(R.color.azul_escuro));
		}
		if (precoUnitView != null) {
			// %,6.2f groups thousands, pads to six characters and rounds to two decimals, and trim
			// drops the padding: 3.5 becomes "3.50". String.format uses the default locale here,
			// not the resource locale used above.
			precoUnitView.setText(String.format("%,6.2f", precoUnitario).trim());
		}
		// Layouts with desconto_text must also contain imposto_text, which is set without its own
		// check.
		if (descontoText != null) {
			String impostoString;
			// A getSortOrder() value of 1 shows the tax as a two-decimal amount; any other value
			// goes through AppUtils.formatPercent.
			if (flImposto == 1) {
				impostoString = String.format("%,6.2f", impostoDecimal).trim();
				impostoText.setText(impostoString);
			} else {
				impostoString = AppUtils.formatPercent(impostoDecimal, null);
				impostoText.setText(impostoString);
			}
			String descontoString = AppUtils.formatPercent(desconto, null);
			descontoText.setText(descontoString);
		}
		// The getQuantity() flag that chose the colour is passed as descontoEmPercentual, true
		// only when it equals 1. Tax and discount flags are true only above zero.
		boolean descontoEmPercentual = flUnitarioInt == 1;
		double subtotalDecimal = calculator.calculatePrice(quantidadeDecimal, precoUnitario, descontoEmPercentual, impostoDecimal > 0, impostoDecimal, flImposto, desconto > 0, desconto);
		// The subtotal is computed for every row but shown only when the layout has
		// total_preco_text.
		if (subtotalText != null) {
			if (simboloCifraSubtotal != null) {
				simboloCifraSubtotal.setText(currencySymbol);
			}
			subtotalText.setText(String.format("%,6.2f", subtotalDecimal).trim());
		}

		return itemView;
	}

    /**
     * @return the quantityText
     */
    public String getQuantityText() {
        return quantityText;
    }

    /**
     * @return the unitText
     */
    public String getUnitText() {
        return unitText;
    }

    /**
     * @return the subtotalText
     */
    public String getSubtotalText() {
        return subtotalText;
    }

    /**
     * @return the totalText
     */
    public String getTotalText() {
        // Shown in the footer's total_preco_text, beside currencySymbol.
        return totalText;
    }

    /**
     * @param dateText the priceText to set
     */
    public void setPriceText(String dateText) {
        // Stored for the header's data_preco_text.
        this.priceText = dateText;
    }

    /**
     * @param local the local to set
     */
    public void setLocalName(String local) {
        this.localName = local;
    }

    /**
     * @param quantityText the quantityText to set
     */
    public void setQuantityText(String quantityText) {
        this.quantityText = quantityText;
    }

    /**
     * @param unitText the unitText to set
     */
    public void setUnitText(String unitText) {
        this.unitText = unitText;
    }

    /**
     * @param footerText the subtotalText to set
     */
    public void setSubtotalText(String footerText) {
        // Stored for the footer's subtotal_text.
        this.subtotalText = footerText;
    }

    /**
     * @param titlePriceText the totalText to set
     */
    public void setTotalText(String titlePriceText) {
        this.totalText = titlePriceText;
    }
}
