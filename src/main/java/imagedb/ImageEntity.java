/*
 * A serializable holder for one image row: local and global ids, unique id, image bytes and a
 * default-image flag. ImageDao fills it from query cursors and from its build methods.
 */
package imagedb;

import java.io.Serializable;

public class ImageEntity implements Serializable {

    /**
     * id is the local _id and idGlobal the ID_GLOBAL column. Both are boxed, so unset means null.
     */
    private Long id, idGlobal;
    private String idUnico;
    private byte[] imagem;
    /**
     * Boxed, so an entity built without it holds null. Values read from the database are 0 or 1 in
     * ImageDao's queries.
     */
    private Integer imagemPadrao;

    public ImageEntity() {
        super();
    }

    public Long getId() {
        return this.id;
    }

    public Long getIdGlobal() {
        return this.idGlobal;
    }

    public String getIdUnico() {
        return this.idUnico;
    }

    public byte[] getImagem() {
        return this.imagem;
    }

    public Integer getImagemPadrao() {
        return this.imagemPadrao;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIdGlobal(Long idGlobal) {
        this.idGlobal = idGlobal;
    }

    public void setIdUnico(String idUnico) {
        this.idUnico = idUnico;
    }

    public void setImagem(byte[] imagem) {
        this.imagem = imagem;
    }

    public void setImagemPadrao(Integer imagemPadrao) {
        this.imagemPadrao = imagemPadrao;
    }
}
