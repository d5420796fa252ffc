/*
 * Describes a notification by id, titulo, urlAndroid and tela. NotificacaoCliente links it to a
 * client. With no equals override, identity is by reference.
 */
package br.com.sylalix.model;

import br.com.lannovik.model.DTO;

public class Notificacao extends DTO {

	private Long id;
	private String urlAndroid;
	private String titulo;
	private String tela;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUrlAndroid() {
		return urlAndroid;
	}

	public void setUrlAndroid(String urlAndroid) {
		this.urlAndroid = urlAndroid;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getTela() {
		return tela;
	}

	public void setTela(String tela) {
		this.tela = tela;
	}

}
