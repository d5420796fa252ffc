/*
 * Holds one client's card for a PromocaoFidelidade: validity, status, redemption date, days to
 * expiry, collected ClienteSelo stamps and the Brinde tied to it. Equality and hashing use the id
 * only, as in Brinde.
 */
package br.com.sylalix.model;

import br.com.lannovik.model.DTO;
import java.util.Calendar;
import java.util.List;

public class CartelaCliente extends DTO {

	private Long id;
	private PromocaoFidelidade promocaoFidelidade;
	/**
	 * Validity is stored as a String while dataResgate is a Calendar. Nothing in this class parses
	 * or compares it.
	 */
	private String dataValidade;
	private Integer status;
	private Calendar dataResgate;
	private Integer diasExpiracao;
	/**
	 * setSelos stores the given list and getSelos returns that same reference, so changes made
	 * through either are seen by this card.
	 */
	private List<ClienteSelo> selos;
	private Brinde brinde;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public PromocaoFidelidade getPromocaoFidelidade() {
		return promocaoFidelidade;
	}

	public void setPromocaoFidelidade(PromocaoFidelidade promocaoFidelidade) {
		this.promocaoFidelidade = promocaoFidelidade;
	}

	public String getDataValidade() {
		return dataValidade;
	}

	public void setDataValidade(String dataValidade) {
		this.dataValidade = dataValidade;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Calendar getDataResgate() {
		return dataResgate;
	}

	public void setDataResgate(Calendar dataResgate) {
		this.dataResgate = dataResgate;
	}

	public Integer getDiasExpiracao() {
		return diasExpiracao;
	}

	public void setDiasExpiracao(Integer diasExpiracao) {
		this.diasExpiracao = diasExpiracao;
	}

	public List<ClienteSelo> getSelos() {
		return selos;
	}

	public void setSelos(List<ClienteSelo> selos) {
		this.selos = selos;
	}

	public Brinde getBrinde() {
		return brinde;
	}

	public void setBrinde(Brinde brinde) {
		this.brinde = brinde;
	}

	/**
	 * Equal only to itself or to a card with the same non-null id. A card without an id equals
	 * only itself.
	 */
	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof CartelaCliente && id != null && id.equals(((CartelaCliente) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

}
