/*
 * Holds one shopping-list entry with its product, category, unit, quantity, value, multiplier,
 * position, checked flag and type, plus an optional picture. Entries sort by a text key built in
 * compareTo. getPath addresses an entry under its list as "/listId/itemId".
 */
package br.com.brarilia.shoppinglist.shared;

import android.graphics.Bitmap;

import common.BoolUtil;

import java.io.Serializable;

public class ItemList implements Comparable, Serializable {

    /**
     * A fixed serialization version lets entries serialized earlier still load while the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1443900010944052220L;

    /**
     * Transient, so the picture is not serialized. It stays null in a deserialized entry until
     * setBitmap is called again.
     */
    private transient Bitmap mBitmap;
    private long mListaId;
    private long id;
    private long mCategoriaId;
    private long mProdutoId;
    private String mNomeProduto;
    private String mNomeCategoria;
    private float mQuantidade;
    private float mValor;
    private int mMultiplicarValor;
    private long mUnidadeId;
    private String mNomeUnidade;
    private int mOrdem;
    private boolean mChecado;
    private int mTipo;

    public ItemList(long listaId, long id) {
        mListaId = listaId;
        this.id = id;
    }

    /**
     * Left-pads with zeros to exactly four characters, so 7 becomes "0007". Numbers with more than
     * four digits keep only their last four, so 12345 becomes "2345".
     */
    private String formataNumero(long p_Numero) {
        String numero = "0000" + p_Numero;
        return numero.substring(numero.length() - 4);
    }

    /**
     * Compares two text keys, each made of the checked flag, order, category id and a type flag
     * (each padded to four digits) followed by the product name. Unchecked entries (flag 0) come
     * first, and type 1 maps to 0 so it sorts before other types. For example, an unchecked entry
     * with order 2, category 15, type 1 and name "Rice" gives "0000000200150000Rice". An argument
     * that is not an ItemList throws ClassCastException, and a null name enters the key as "null".
     */
    @Override
    public int compareTo(Object p_Object) {
        int tipo = (getTipo() == 1) ? 0 : 1;
        ItemList itemList = (ItemList) p_Object;
        int tipoComparar = (itemList.getTipo() == 1) ? 0 : 1;
        String valor = formataNumero(BoolUtil.toInt(isChecado())) +
                formataNumero(getOrdem()) +
                formataNumero(getCategoriaId()) +
                formataNumero(tipo) +
                getNomeProduto();
        String valorComparar = formataNumero(BoolUtil.toInt(itemList.isChecado())) +
                formataNumero(itemList.getOrdem()) +
                formataNumero(itemList.getCategoriaId()) +
                formataNumero(tipoComparar) +
                itemList.getNomeProduto();
        return valor.compareTo(valorComparar);
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public long getListaId() {
        return mListaId;
    }

    public long getCategoriaId() {
        return mCategoriaId;
    }

    /**
     * Boxes the primitive id into a Long.
     */
    public Long getId() {
        return id;
    }

    public long getProdutoId() {
        return mProdutoId;
    }

    public String getNomeProduto() {
        return mNomeProduto;
    }

    public String getNomeCategoria() {
        return mNomeCategoria;
    }

    public float getQuantidade() {
        return mQuantidade;
    }

    public float getValor() {
        return mValor;
    }

    public int getMultiplicarValor() {
        return mMultiplicarValor;
    }

    public long getUnidadeId() {
        return mUnidadeId;
    }

    public String getNomeUnidade() {
        return mNomeUnidade;
    }

    public int getOrdem() {
        return mOrdem;
    }

    public int getTipo() {
        return mTipo;
    }

    public boolean isChecado() {
        return mChecado;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setListaId(long id) {
        mListaId = id;
    }

    public void setCategoriaId(long categoriaId) {
        this.mCategoriaId = categoriaId;
    }

    /**
     * Unboxes into the primitive field, so passing null throws NullPointerException.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setProdutoId(long produtoId) {
        mProdutoId = produtoId;
    }

    public void setNomeProduto(String nomeProduto) {
        mNomeProduto = nomeProduto;
    }

    public void setNomeCategoria(String nomeCategoria) {
        mNomeCategoria = nomeCategoria;
    }

    public void setQuantidade(float quantidade) {
        mQuantidade = quantidade;
    }

    public void setValor(float valor) {
        mValor = valor;
    }

    public void setMultiplicarValor(int multiplicarValor) {
        mMultiplicarValor = multiplicarValor;
    }

    public void setUnidadeId(long unidadeId) {
        mUnidadeId = unidadeId;
    }

    public void setNomeUnidade(String nomeUnidade) {
        mNomeUnidade = nomeUnidade;
    }

    public void setOrdem(int ordem) {
        mOrdem = ordem;
    }

    public void setChecado(boolean checado) {
        mChecado = checado;
    }

    public void setTipo(int tipo) {
        mTipo = tipo;
    }

    /**
     * For example, list 3 and entry 15 give "/3/15".
     */
    public String getPath() {
        return "/" + getListaId() + "/" + getId();
    }
}
