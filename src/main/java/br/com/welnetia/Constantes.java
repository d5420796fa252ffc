/*
 * Holds one shared integer constant, valor_credito, set to 5.
 */
package br.com.welnetia;

public class Constantes {

	public static final int valor_credito = 5;

}
