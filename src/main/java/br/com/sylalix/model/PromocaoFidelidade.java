/*
 * Defines a loyalty promotion of an Estabelecimento: the required quantity, the prize as text and
 * its Regulamento. Each CartelaCliente points to one. The id is a primitive long that reads 0 when
 * unset, and there is no equals override.
 */
package br.com.sylalix.model;

import br.com.lannovik.model.DTO;

public class PromocaoFidelidade extends DTO {

	private long id;
	private Estabelecimento estabelecimento;
	/**
	 * Boxed Integer, so it can be null, and nothing here checks that it is positive.
	 */
	private Integer quantidadeNecessaria;
	private String premio;
	private Regulamento regulamento;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Estabelecimento getEstabelecimento() {
		return estabelecimento;
	}

	public void setEstabelecimento(Estabelecimento estabelecimento) {
		this.estabelecimento = estabelecimento;
	}

	public Integer getQuantidadeNecessaria() {
		return quantidadeNecessaria;
	}

	public void setQuantidadeNecessaria(Integer quantidadeNecessaria) {
		this.quantidadeNecessaria = quantidadeNecessaria;
	}

	public String getPremio() {
		return premio;
	}

	public void setPremio(String premio) {
		this.premio = premio;
	}

	public Regulamento getRegulamento() {
		return regulamento;
	}

	public void setRegulamento(Regulamento regulamento) {
		this.regulamento = regulamento;
	}

}
