package br.com.sylalix.model;

import br.com.lannovik.model.DTO;

public class ClienteSelo extends DTO {

	private Long idCliente;
	private String codigoSelo;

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

}
