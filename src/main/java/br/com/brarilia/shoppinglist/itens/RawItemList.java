/*
 * Holds one list item as read from or written to JSON with Jackson 1 (org.codehaus). It has
 * nullable boxed numbers, strings and two photo byte arrays, each reached through a plain getter
 * and setter. The code here does no checks or conversion, so every value arrives exactly as the
 * JSON mapper sets it.
 */
package br.com.brarilia.shoppinglist.itens;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * JSON keys with no matching property are skipped instead of failing the whole read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RawItemList {
    /**
     * Boxed types let a key that is absent from the JSON stay null rather than become 0.
     */
    private Integer checado;
    /**
     * The field is capitalized, but Jackson names the property from getCoupon and setCoupon, so
     * the JSON key is "coupon".
     */
    private Double Coupon;
    private Integer couponType;
    /**
     * Jackson maps byte arrays to and from Base64 text by default.
     */
    private byte[] foto;
    private byte[] fotoAlternativa;
    private Integer haveCoupon;
    private Integer haveTax;
    private String imagemIdUnico;
    private Integer multiplicarValor;
    private String nomeCategoria;
    private String nomeProduto;
    private String nomeUnidade;
    private String observacao;
    private Integer ordem;
    private String priceUnitName;
    /**
     * Double, so fractional quantities such as 1.5 are kept.
     */
    private Double quantidade;
    private Double tax;
    private Integer tipo;
    private Double valor;

    public Integer getChecado() {
        return checado;
    }

    public Double getCoupon() {
        return Coupon;
    }

    public Integer getCouponType() {
        return couponType;
    }

    public byte[] getFoto() {
        return foto;
    }

    public byte[] getFotoAlternativa() {
        return fotoAlternativa;
    }

    public Integer getHaveCoupon() {
        return haveCoupon;
    }

    public Integer getHaveTax() {
        return haveTax;
    }

    public String getImagemIdUnico() {
        return imagemIdUnico;
    }

    public Integer getMultiplicarValor() {
        return multiplicarValor;
    }

    public String getNomeCategoria() {
        return nomeCategoria;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public String getNomeUnidade() {
        return nomeUnidade;
    }

    public String getObservacao() {
        return observacao;
    }

    public Integer getOrdem() {
        return ordem;
    }

    public String getPriceUnitName() {
        return priceUnitName;
    }

    public Double getQuantidade() {
        return quantidade;
    }

    public Double getTax() {
        return tax;
    }

    public Integer getTipo() {
        return tipo;
    }

    public Double getValor() {
        return valor;
    }

    public void setChecado(Integer checado) {
        this.checado = checado;
    }

    /**
     * Assigns the capitalized field directly; the parameter name differs only in case, so no this
     * prefix is needed.
     */
    public void setCoupon(Double coupon) {
        Coupon = coupon;
    }

    public void setCouponType(Integer couponType) {
        this.couponType = couponType;
    }

    public void setFoto(byte[] foto) {
        this.foto = foto;
    }

    public void setFotoAlternativa(byte[] fotoAlternativa) {
        this.fotoAlternativa = fotoAlternativa;
    }

    public void setHaveCoupon(Integer haveCoupon) {
        this.haveCoupon = haveCoupon;
    }

    public void setHaveTax(Integer haveTax) {
        this.haveTax = haveTax;
    }

    public void setImagemIdUnico(String imagemIdUnico) {
        this.imagemIdUnico = imagemIdUnico;
    }

    public void setMultiplicarValor(Integer multiplicarValor) {
        this.multiplicarValor = multiplicarValor;
    }

    public void setNomeCategoria(String nomeCategoria) {
        this.nomeCategoria = nomeCategoria;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public void setNomeUnidade(String nomeUnidade) {
        this.nomeUnidade = nomeUnidade;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public void setOrdem(Integer ordem) {
        this.ordem = ordem;
    }

    public void setPriceUnitName(String priceUnitName) {
        this.priceUnitName = priceUnitName;
    }

    public void setQuantidade(Double quantidade) {
        this.quantidade = quantidade;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    public void setTipo(Integer tipo) {
        this.tipo = tipo;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }
}
