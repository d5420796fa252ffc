package br.com.norbetro;

public class Constantes {

	/**
	 * Variavel utilizada para definir o valor em creditos
	 */
	public static final int valor_credito = 5;
}
