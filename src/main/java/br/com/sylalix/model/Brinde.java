/*
 * Holds a gift offered by an Estabelecimento, with its title, description, image URL and end date
 * (dataFim). Its identity comes from the id alone.
 */
package br.com.sylalix.model;

import br.com.lannovik.model.DTO;
import java.util.Calendar;

public class Brinde extends DTO {

	private Long id;
	private Estabelecimento estabelecimento;
	private String titulo;
	private String descricao;
	private String urlImagem;
	private Calendar dataFim;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Estabelecimento getEstabelecimento() {
		return estabelecimento;
	}

	public void setEstabelecimento(Estabelecimento estabelecimento) {
		this.estabelecimento = estabelecimento;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getUrlImagem() {
		return urlImagem;
	}

	public void setUrlImagem(String urlImagem) {
		this.urlImagem = urlImagem;
	}

	public Calendar getDataFim() {
		return dataFim;
	}

	public void setDataFim(Calendar dataFim) {
		this.dataFim = dataFim;
	}

	/**
	 * Two gifts are equal when they are the same instance or share the same non-null id. An
	 * unsaved gift with a null id equals only itself.
	 */
	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof Brinde && id != null && id.equals(((Brinde) o).id);
	}

	/**
	 * Matches equals, and every null-id gift hashes to 0. Set the id before putting a gift in a
	 * hashed collection, and do not change it there.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

}
