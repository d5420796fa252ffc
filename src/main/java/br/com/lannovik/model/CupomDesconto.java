/*
 * Describes a coupon by its code, with a fixed amount as a Double and a whole-number percentage as
 * an Integer; nothing here says which one applies or stops both from being set.
 */
package br.com.lannovik.model;

public class CupomDesconto extends DTO {

	private String codigoCupom;
	private Double valorDesconto;
	private Integer valorDescontoPercentual;

	public String getCodigoCupom() {
		return codigoCupom;
	}

	public void setCodigoCupom(String codigoCupom) {
		this.codigoCupom = codigoCupom;
	}

	public Double getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(Double valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public Integer getValorDescontoPercentual() {
		return valorDescontoPercentual;
	}

	public void setValorDescontoPercentual(Integer valorDescontoPercentual) {
		this.valorDescontoPercentual = valorDescontoPercentual;
	}

}
