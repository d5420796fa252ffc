/*
 * Links a customer to an establishment by their ids alone, without holding either object; both ids
 * are boxed and may be null.
 */
package br.com.lannovik.model;

public class ClienteEstabelecimento extends DTO {

	private Long idCliente;
	private Long idEstabelecimento;

	public Long getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Long idCliente) {
		this.idCliente = idCliente;
	}

	public Long getIdEstabelecimento() {
		return idEstabelecimento;
	}

	public void setIdEstabelecimento(Long idEstabelecimento) {
		this.idEstabelecimento = idEstabelecimento;
	}

}
