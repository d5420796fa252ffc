/*
 * Records one stamp for a client as the client's id, a stamp code and a Calendar date. It keeps
 * the client's id rather than a Cliente reference and defines no equality of its own.
 */
package br.com.sylalix.model;

import br.com.lannovik.model.DTO;
import java.util.Calendar;

public class ClienteSelo extends DTO {

	private Long idCliente;
	private String codigoSelo;
	private Calendar data;

	public Long getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Long idCliente) {
		this.idCliente = idCliente;
	}

	public String getCodigoSelo() {
		return codigoSelo;
	}

	public void setCodigoSelo(String codigoSelo) {
		this.codigoSelo = codigoSelo;
	}

	public Calendar getData() {
		return data;
	}

	public void setData(Calendar data) {
		this.data = data;
	}

}
