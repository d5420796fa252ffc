/*
 * Describes a delivery address: street, number, complement and neighbourhood as text, plus a
 * delivery fee, an active flag and the owning customer's id. Pedido holds one in its end field,
 * Cardapio and Cliente hold collections of them, and ApplicationContext keeps one as the main
 * address.
 */
package br.com.lannovik.model;

public class Endereco extends DTO {

	private Long id;
	private Double taxaEntrega;
	private String logradouro;
	private String numero;
	private String complemento;
	/**
	 * The neighbourhood is kept as a plain name string, not as a Bairro object.
	 */
	private String bairro;
	private Boolean ativo;
	private Long idCliente;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Double getTaxaEntrega() {
		return taxaEntrega;
	}

	public void setTaxaEntrega(Double taxaEntrega) {
		this.taxaEntrega = taxaEntrega;
	}

	public String getLogradouro() {
		return logradouro;
	}

	public void setLogradouro(String logradouro) {
		this.logradouro = logradouro;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

	public Long getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(Long idCliente) {
		this.idCliente = idCliente;
	}

}
