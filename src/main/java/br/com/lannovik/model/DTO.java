/*
 * Gives every model class one serializable base with a shared message text field.
 */
package br.com.lannovik.model;

import java.io.Serializable;

/** Base dos objetos trocados com o web service. */
public class DTO implements Serializable {

	private String mensagem;

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

}
