/*
 * Describes an establishment: name, logo, address, phone, site and promotion URLs, abreAs text,
 * delivery and table-ordering flags, menu type, delivery time, average price and the ids of the
 * addresses it serves. It is plain state with no equals or hashCode override, so two copies with
 * the same id are different objects to collections.
 */
package br.com.sylalix.model;

import br.com.lannovik.model.DTO;
import java.util.List;

public class Estabelecimento extends DTO {

	/**
	 * Primitive long, so an establishment whose id was never set reads as 0 rather than null.
	 * PromocaoFidelidade uses the same type, while Brinde uses Long.
	 */
	private long id;
	private String nome;
	private String urlLogo;
	private String endereco;
	private String telefone;
	private String urlSite;
	private String abreAs;
	private String urlPromocao;
	/**
	 * The four boolean flags default to false when never set, while the Integer fields below stay
	 * null.
	 */
	private boolean possuiEntrega;
	private boolean possuiPedidoMesa;
	private boolean online;
	private boolean naoAtendido;
	/**
	 * tipoCardapio is a bare Integer code, and this class defines no constants for its values.
	 */
	private Integer tipoCardapio;
	private Integer tempoEntrega;
	private Integer precoMedio;
	/**
	 * Stored and returned without copying, and it may be either null or empty.
	 */
	private List<Long> idsEnderecosAtendidos;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getUrlLogo() {
		return urlLogo;
	}

	public void setUrlLogo(String urlLogo) {
		this.urlLogo = urlLogo;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public String getUrlSite() {
		return urlSite;
	}

	public void setUrlSite(String urlSite) {
		this.urlSite = urlSite;
	}

	public String getAbreAs() {
		return abreAs;
	}

	public void setAbreAs(String abreAs) {
		this.abreAs = abreAs;
	}

	public String getUrlPromocao() {
		return urlPromocao;
	}

	public void setUrlPromocao(String urlPromocao) {
		this.urlPromocao = urlPromocao;
	}

	public boolean isPossuiEntrega() {
		return possuiEntrega;
	}

	public void setPossuiEntrega(boolean possuiEntrega) {
		this.possuiEntrega = possuiEntrega;
	}

	public boolean isPossuiPedidoMesa() {
		return possuiPedidoMesa;
	}

	public void setPossuiPedidoMesa(boolean possuiPedidoMesa) {
		this.possuiPedidoMesa = possuiPedidoMesa;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isNaoAtendido() {
		return naoAtendido;
	}

	public void setNaoAtendido(boolean naoAtendido) {
		this.naoAtendido = naoAtendido;
	}

	public Integer getTipoCardapio() {
		return tipoCardapio;
	}

	public void setTipoCardapio(Integer tipoCardapio) {
		this.tipoCardapio = tipoCardapio;
	}

	public Integer getTempoEntrega() {
		return tempoEntrega;
	}

	public void setTempoEntrega(Integer tempoEntrega) {
		this.tempoEntrega = tempoEntrega;
	}

	public Integer getPrecoMedio() {
		return precoMedio;
	}

	public void setPrecoMedio(Integer precoMedio) {
		this.precoMedio = precoMedio;
	}

	public List<Long> getIdsEnderecosAtendidos() {
		return idsEnderecosAtendidos;
	}

	public void setIdsEnderecosAtendidos(List<Long> idsEnderecosAtendidos) {
		this.idsEnderecosAtendidos = idsEnderecosAtendidos;
	}

}
