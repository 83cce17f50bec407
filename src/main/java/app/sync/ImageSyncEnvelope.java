/*
 * An envelope that extends EnvelopeBase and adds a list of image entities and three flags. The
 * flags are Boolean objects, so a flag never set stays null rather than false and is told apart
 * from an explicit false.
 */
package app.sync;

import br.com.brarilia.shoppinglist.webservices.EnvelopeBase;

import imagedb.ImageEntity;

import java.util.List;

public class ImageSyncEnvelope extends EnvelopeBase {

	private Boolean blob;

	private Boolean ignorarFiltros;
	
	private List<ImageEntity> imagens;

	private Boolean padrao;

	public Boolean getBlob() {
		return blob;
	}

	public Boolean getIgnorarFiltros() {
		return ignorarFiltros;
	}

	public List<ImageEntity> getImagens() {
		return imagens;
	}

	public Boolean getPadrao() {
		return padrao;
	}

	public void setBlob(Boolean blob) {
		this.blob = blob;
	}

	public void setIgnorarFiltros(Boolean ignorarFiltros) {
		this.ignorarFiltros = ignorarFiltros;
	}

	public void setImagens(List<ImageEntity> imagens) {
		this.imagens = imagens;
	}

	public void setPadrao(Boolean padrao) {
		this.padrao = padrao;
	}

}
