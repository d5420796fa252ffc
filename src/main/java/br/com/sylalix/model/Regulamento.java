/*
 * Holds only the rule text as a String. PromocaoFidelidade carries it through getRegulamento().
 */
package br.com.sylalix.model;

import br.com.lannovik.model.DTO;

/** Regulamento de uma promoção de fidelidade. */
public class Regulamento extends DTO {

	private String texto;

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

}
